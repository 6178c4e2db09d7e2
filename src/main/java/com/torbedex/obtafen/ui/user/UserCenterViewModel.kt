package com.torbedex.obtafen.ui.user

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.obtafen.platformapi.user.UserManager
import com.obtafen.usermodule.absViewModel.BaseMineViewModel

/**
 * Login state of the user centre: whether a user is signed in and the account shown. It is read
 * again on every resume, so signing in or out on another screen shows on return.
 */
class UserCenterViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseMineViewModel(lifecycleOwner, context) {

    val loginState = MutableLiveData<Boolean>()
    val account = MutableLiveData<String>()

    override fun onLifeResume() {
        refreshLoginState()
    }

    fun refreshLoginState() {
        val users = UserManager.getInstance()
        val login = users.isLogin
        // the account first: the page shows it when loginState changes
        account.value = if (login) users.userAccount ?: "" else ""
        loginState.value = login
    }
}
