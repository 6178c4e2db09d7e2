/*
 * Builds a screen for choosing a login method: Google, Facebook or email, plus links to register
 * and to reset a password. On view creation it registers a Facebook callback manager and a Google
 * activity-result launcher, both bound to this activity. Their success callbacks copy the
 * provider's profile into a ThirdPartyUserInfo and pass it to viewModel.openBaseRequest. The view
 * model's otherLoginStatus then either finishes the activity or, for certain codes, shows a toast
 * and hands off to registerBindThird. Facebook results reach the SDK through onActivityResult, and
 * the Google launcher is unregistered on destroy.
 */
package com.obtafen.usermodule.uiabs

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import com.obtafen.serviceApi.GoogleUserinfo as GoogleUserInfo
import com.obtafen.platformapi.bean.ThirdPartyUserInfo
import com.obtafen.platformapi.sociallogin.facebook.FBLoginCallback
import com.obtafen.platformapi.sociallogin.facebook.FacebookLogin
import com.obtafen.platformapi.sociallogin.google.GoogleLoginCallback
import com.obtafen.platformapi.sociallogin.google.GoogleThirdLogin
import com.obtafen.usermodule.R
import com.obtafen.usermodule.imp.ILoginSelect
import com.obtafen.usermodule.util.UserConstant
import com.obtafen.usermodule.vmabs.LoginSelectAbsViewModel
import com.facebook.FacebookException
import com.google.android.gms.common.api.ApiException

abstract class LoginSelectAbsActivity<VM : LoginSelectAbsViewModel> :
    UMBaseActivity<VM>(),
    ILoginSelect, FBLoginCallback, GoogleLoginCallback {

    /**
     * This lateinit field is assigned in onViewCreated, so googleClick or onActivityDestroy before
     * then throws UninitializedPropertyAccessException.
     */
    private lateinit var googleSignLauncher: ActivityResultLauncher<Int>

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        initView()
        // The chain creates the callback manager, attaches this activity as the receiver and then
        // registers it, so later login results come back to fbLoginSuccessCallback or
        // fbLoginFailed.
        FacebookLogin.initCallbackManager()
            .bindFBLoginCallback(this)
            .registerLoginCallback()
        googleSignLauncher =
            GoogleThirdLogin.registerGoogleForActivityResult(this, this)
    }

    private fun initView() {
        findViewById<View>(R.id.ll_login_google).setOnClickListener { googleClick() }
        findViewById<View>(R.id.ll_login_facebook).setOnClickListener { facebookClick() }
        findViewById<View>(R.id.ll_login_email).setOnClickListener { emailClick() }
        findViewById<View>(R.id.tv_register).setOnClickListener { register() }
        findViewById<View>(R.id.tv_forgot).setOnClickListener { forgetPassword() }

        // The observer is attached once here and reacts to results of openBaseRequest from either
        // provider.
        viewModel.otherLoginStatus.observe(this) {
            Log.e("TAG", "initViewModel: " + it.code)
            handler.post { dismissLoading() }
            // Codes other than those listed only dismiss loading, and the screen stays open.
            when (it.code) {
                1000 -> {
                    Log.i("login", "第三方的登录成功")
                    finish()
                }
                // All three codes share one branch: tell the user, then let the subclass start
                // registration bound to the third-party account.
                1076,
                1055,
                1056 -> {
                    Toast.makeText(
                        this,
                        "Account not bind,please first register",
                        Toast.LENGTH_LONG
                    )
                        .show()
                    registerBindThird()
                }
            }
        }
    }

    abstract fun registerBindThird()

    override fun onActivityDestroy() {
        super.onActivityDestroy()
        googleSignLauncher.unregister()
    }

    override fun googleClick() {
        // The result comes back through the GoogleLoginCallback methods of this activity.
        googleSignLauncher.launch(200)
    }

    override fun facebookClick() {
        FacebookLogin.starLogin(this)
    }

    /**
     * Only id, name, locale and email go into the request, and user_type marks it as a Facebook
     * login.
     */
    override fun fbLoginSuccessCallback(
        id: String,
        name: String,
        gender: String,
        email: String,
        locale: String,
        photoAddress: String,
    ) {
        val info: ThirdPartyUserInfo = ThirdPartyUserInfo()
        info.open_id = id
        info.user_type = UserConstant.LOGIN_TYPE_FACEBOOK
        info.nickname = name
        info.locale = locale
        info.email = email
        viewModel.openBaseRequest(info)
    }

    /**
     * Mirrors the Facebook path except for the user_type tag, so the view model treats both
     * providers through one request.
     */
    override fun googleLoginSuccess(googleUserInfo: GoogleUserInfo) {
        val info: ThirdPartyUserInfo = ThirdPartyUserInfo()
        info.open_id = googleUserInfo.id
        info.user_type = UserConstant.LOGIN_TYPE_GOOGLE
        info.nickname = googleUserInfo.name
        info.locale = googleUserInfo.locale
        info.email = googleUserInfo.email
        viewModel.openBaseRequest(info)
    }

    override fun socialLoginStart(loginType: Int) {
    }

    override fun socialLoginInterrupted(loginType: Int) {
    }

    override fun socialLoginFinish(loginType: Int) {
    }

    override fun socialLoginSuccess(loginType: Int) {
    }

    override fun socialLoginNetworkError(loginType: Int) {
    }

    override fun socialLoginInvalidAccount(loginType: Int) {
    }

    override fun socialSignCancel(loginType: Int) {
    }

    override fun socialSignFailed(loginType: Int, msg: String) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result is forwarded to the Facebook SDK before super, so its callback manager sees
        // every activity result.
        FacebookLogin.handleOnActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun fbLoginFailed(facebookException: FacebookException) {

    }

    override fun googleLoginFailed(apiException: ApiException) {

    }
}
