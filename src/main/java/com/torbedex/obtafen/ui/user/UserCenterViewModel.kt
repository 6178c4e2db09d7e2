package com.torbedex.obtafen.ui.user

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.android.utilkit.DisplayHelper
import com.obtafen.platformapi.define.PushSupportType
import com.obtafen.platformapi.message.MessageLocalManager
import com.obtafen.platformapi.message.MessageManager
import com.obtafen.platformapi.user.UserManager
import com.obtafen.platformapi.warranty.WarrantyManager
import com.obtafen.usermodule.absViewModel.BaseMineViewModel
import java.util.Locale

/**
 * Login state of the user centre: whether a user is signed in and the account shown. It is read
 * again on every resume, so signing in or out on another screen shows on return; while signed in,
 * each resume also refreshes the warranty cards and puts this phone's FCM token to the platform.
 */
class UserCenterViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseMineViewModel(lifecycleOwner, context) {

    val loginState = MutableLiveData<Boolean>()
    val account = MutableLiveData<String>()

    override fun onLifeResume() {
        refreshLoginState()
        if (loginState.value == true) {
            // the cards page shows the cached list, as Program A's user tab refreshes it
            addDispose(WarrantyManager.getInstance().getWarranty(null))
            // 2: the FCM push platform
            MessageLocalManager.getInstance().isAllowRegisterFCMPush(false, object : MessageLocalManager.CallbackDisposable {
                override fun firebaseTaskSuccess(token: String?) {
                    addDispose(MessageManager.getInstance().userPutPushToken(Locale.getDefault().language,
                        DisplayHelper.getScreenWidth(context).toString() + "*" + DisplayHelper.getScreenHeight(context), PushSupportType.FCM, token, null))
                }

                override fun firebasTaskFail() {
                }
            })
        }
    }

    fun refreshLoginState() {
        val users = UserManager.getInstance()
        val login = users.isLogin
        // the account first: the page shows it when loginState changes
        account.value = if (login) users.userAccount ?: "" else ""
        loginState.value = login
    }
}
