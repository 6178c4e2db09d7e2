package com.obtafen.actioncamera.push

import android.content.Context
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UHandler
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers

/*
 * The host's part of Umeng push for Program A's tests: the Umeng SDK's own set-up and its delivery
 * (which talk to Umeng's servers) are plain stand-ins, so CameraApplication's UmengPushManager runs
 * as written and installs its message handler; the test hands that handler a message as Umeng's
 * delivery would. (The SDK's classes load only instrumented: instrumentedPackages "com.umeng".)
 */

@Implements(UMConfigure::class)
class ShadowUMConfigure {
    companion object {
        @JvmStatic @Implementation fun __staticInitializer__() {}
        @JvmStatic @Implementation fun setLogEnabled(enabled: Boolean) {}
        @JvmStatic @Implementation fun init(context: Context, appKey: String?, channel: String?, deviceType: Int, secret: String?) {}
    }
}

@Implements(PushAgent::class)
class ShadowPushAgent {
    companion object {
        /** The message handler the app installed. */
        var messageHandler: UHandler? = null
        private var agent: PushAgent? = null

        @JvmStatic @Implementation fun __staticInitializer__() {}

        @JvmStatic @Implementation
        fun getInstance(context: Context): PushAgent =
            agent ?: ReflectionHelpers.callConstructor(PushAgent::class.java).also { agent = it }
    }

    @Implementation fun __constructor__() {}
    @Implementation fun setMessageHandler(handler: UHandler) { messageHandler = handler }
    @Implementation fun setNotificationClickHandler(handler: UHandler) {}
    @Implementation fun setNotificationPlaySound(mode: Int) {}
    @Implementation fun register(callback: IUmengRegisterCallback) {}
}

@Implements(UmengMessageHandler::class)
class ShadowUmengMessageHandler {
    companion object {
        @JvmStatic @Implementation fun __staticInitializer__() {}
    }
    @Implementation fun __constructor__() {}
}

@Implements(UmengNotificationClickHandler::class)
class ShadowUmengNotificationClickHandler {
    companion object {
        @JvmStatic @Implementation fun __staticInitializer__() {}
    }
    @Implementation fun __constructor__() {}
}

/** A message as Umeng's delivery builds it; the test fills in its fields. */
@Implements(UMessage::class)
class ShadowUMessage {
    @Implementation fun __constructor__(json: JSONObject) {}
}
