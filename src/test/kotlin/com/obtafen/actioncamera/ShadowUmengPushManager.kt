package com.obtafen.actioncamera

import android.content.Context
import com.obtafen.actioncamera.push.UmengPushManager
import com.umeng.message.IUmengRegisterCallback
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * A plain stand-in of the push service's set-up for Program A under Robolectric: the Umeng SDK's
 * bytecode does not load on this JVM, so registering with it is skipped.
 */
@Implements(UmengPushManager::class)
class ShadowUmengPushManager {
    @Implementation
    fun initSDKRegistush(context: Context, isDebug: Boolean, callback: IUmengRegisterCallback?) {
    }
}
