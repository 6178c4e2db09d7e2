/*
 * Runs Google Sign-In for an activity through the Activity Result API, then turns the signed-in
 * account into the app's Google user info by exchanging a server auth code for tokens.
 * registerGoogleForActivityResult stores a GoogleLoginCallback in this singleton and returns a
 * launcher. Launching it opens Google's sign-in intent, and the resulting Task goes to dealTask.
 * dealTask reads the account, requests tokens and then user info through GoogleManager, and
 * reports every outcome to the stored callback. All sign-in calls share one GoogleSignInOptions,
 * so signOut and the sign-in flow act on the same client setup.
 */
package com.obtafen.platformapi.sociallogin.google

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.obtafen.platformapi.ThirdLoginProvider
import com.obtafen.platformapi.define.LoginType
import com.obtafen.serviceApi.GoogleUserinfo as GoogleUserInfo
import com.talbelia.fastdev.rx.RxSchedulersHelper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task

object GoogleThirdLogin {
    private const val TAG = "GoogleThirdLogin"
    /**
     * The client is built with requestServerAuthCode for the configured server client ID, so the
     * returned account carries the serverAuthCode that dealTask later exchanges for tokens.
     */
    private val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestScopes(Scope("https://www.googleapis.com/auth/drive.appdata"))
        .requestServerAuthCode(ThirdLoginProvider.serverClientId)
        .requestEmail()
        .build()

    /**
     * The Int given to the launcher only travels as the "input" extra of the sign-in intent and is
     * never read back.
     */
    private val activityResultContract = object : ActivityResultContract<Int, Task<GoogleSignInAccount>?>() {
        override fun createIntent(context: Context, input: Int): Intent {
            return GoogleSignIn.getClient(context, googleSignInOptions)
                    .signInIntent.putExtra("input", input)
        }

        // resultCode is only logged, so cancellations and errors surface later, when dealTask
        // calls task.getResult.
        override fun parseResult(resultCode: Int, intent: Intent?): Task<GoogleSignInAccount> {
            Log.i("Google登录", "data resultCode :$resultCode")
            return GoogleSignIn.getSignedInAccountFromIntent(intent)
        }
    }


    /**
     * Holds one callback for the whole process, so the most recent registerGoogleForActivityResult
     * call replaces any earlier one.
     */
    private var googleLoginCallback: GoogleLoginCallback? = null
    /**
     * Trims characters up to and including space from both ends, as String.trim does, then
     * requires the ".apps.googleusercontent.com" suffix. An empty or all-whitespace ID trims to ""
     * and throws.
     */
    fun checkServerId() {
        val str = ThirdLoginProvider.serverClientId
        var st = 0
        var et = str.length - 1
        var startSearch = true
        // The first phase moves st forward past leading whitespace. The second moves et back past
        // trailing whitespace. For "  a.apps.googleusercontent.com\n", st ends at 2 and et at
        // length minus 2.
        while (st <= et) {
            val checkedVal = if (startSearch) st else et
            val isWhitespace = str[checkedVal] <= ' '
            if (startSearch) {
                if (!isWhitespace) {
                    startSearch = false
                } else {
                    st++
                }
            } else {
                if (!isWhitespace) {
                    break
                }
                et--
            }
        }
        val realServerClientId = str.subSequence(st, et + 1).toString()
        if (!realServerClientId.endsWith(".apps.googleusercontent.com")) {
            val errorMessage = "Invalid server client ID in strings.xml, must end with ${".apps.googleusercontent.com"}"
            Log.e(TAG, errorMessage)
            throw RuntimeException(errorMessage)
        }
    }

    /**
     * Signs out through a client built with the same options used for sign-in.
     */
    fun signOut(context: Context) {
        GoogleSignIn.getClient(context, googleSignInOptions).signOut()
    }

    /**
     * 检查是否已经登录
     * @param context
     * @return
     */
    fun checkLoginStatus(context: Context): Boolean {
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        GoogleSignIn.getLastSignedInAccount(context)?.apply {
            Log.i(TAG, "displayName == $displayName")
            Log.i(TAG, "email == $email")
            // The return inside apply leaves checkLoginStatus itself, so any cached account yields
            // true.
            return true
        }

        return false
    }

    /**
     * 处理google账号登录
     *
     * @param task
     */
    private fun dealTask(context: Context, task: Task<GoogleSignInAccount>) {
        // Any ApiException from getResult skips the whole token chain and goes straight to the
        // status-code handling below.
        try {
            googleLoginCallback?.socialLoginStart(LoginType.GOOGLE_LOGIN_TYPE)
            Log.i("Google登录", "data get task :$task")
            // This throws ApiException when sign-in did not produce an account, including when the
            // user backs out.
            val account = task.getResult(ApiException::class.java)
            if (account != null) {
                val photoUri = account.photoUrl
                if (photoUri != null) Log.e(TAG, "Sign-in photoUri:$photoUri")
                val serverAuthCode = account.serverAuthCode
                Log.i(TAG, "Sign-in OpenID:${account.id} 用户名为:${account.displayName} 邮箱为:${account.email} GrantedScopes为:${account.grantedScopes} 头像地址为:${account.photoUrl}")

                val serverClientId = ThirdLoginProvider.serverClientId
                val clientSecret = ThirdLoginProvider.client_secret
                val grantType = "authorization_code"
                val redirectUri = ThirdLoginProvider.redirect_uri

                // 先用authCode换取access_token 等数据,再通过access_token换取用户数据
                val result = GoogleManager.getInstance().requestGoogleAccessToken(serverClientId, clientSecret, serverAuthCode, redirectUri, grantType)

                // If id_token is empty, failure and finish are reported here, and takeWhile
                // completes the stream without an item, so the subscribe success handler never
                // runs.
                result.takeWhile { googleTokenBean ->
                    val idToken = googleTokenBean.id_token
                    if (TextUtils.isEmpty(idToken)) {
                        googleLoginCallback?.socialSignFailed(LoginType.GOOGLE_LOGIN_TYPE, "Empty IdToken")
                        googleLoginCallback?.socialLoginFinish(LoginType.GOOGLE_LOGIN_TYPE)
                        return@takeWhile false
                    }
                    Log.i(TAG, "获取用户idToken成功")
                    Log.i(TAG, "获取用户access_token成功")
                    return@takeWhile true
                }.flatMap<GoogleUserInfo> {
                    // Only the access_token of the passed token result is used to fetch the user
                    // profile.
                    GoogleManager.getInstance().requestGoogleUserInfo(it.access_token)
                }
                        .compose(RxSchedulersHelper.io_main())
                        .subscribe({
                            // On success, googleLoginSuccess is always followed by
                            // socialLoginFinish, matching the order used on the error paths.
                            Log.i(TAG, "获取用户信息结束 googleUserInfo = $it")
                            googleLoginCallback?.googleLoginSuccess(it)
                            googleLoginCallback?.socialLoginFinish(LoginType.GOOGLE_LOGIN_TYPE)
                        }, { it ->
                            val message = if (it != null) it.message.toString() else ""
                            Log.i(TAG, "获取用户信息异常 --> 捕获到Rxjava Throwable:${it}")
                            // A null throwable gives an empty message rather than the text "null".
                            googleLoginCallback?.socialSignFailed(LoginType.GOOGLE_LOGIN_TYPE, message)
                            googleLoginCallback?.socialLoginFinish(LoginType.GOOGLE_LOGIN_TYPE)
                        })
            }
        } catch (e: ApiException) {
            var errorCode = e.statusCode
            Log.i(TAG, "Google登录failed StatusCode:$errorCode | apiException :$e")
            // Codes 7, 14, 5 and 481 each have their own callback. 12500 and 12501 are handled in
            // the nested when, and any other code passes the exception to googleLoginFailed.
            when (errorCode) {
                7 ->
                    googleLoginCallback?.socialLoginNetworkError(LoginType.GOOGLE_LOGIN_TYPE)
                14 -> googleLoginCallback?.socialLoginInterrupted(LoginType.GOOGLE_LOGIN_TYPE)
                5, 481 -> googleLoginCallback?.socialLoginInvalidAccount(LoginType.GOOGLE_LOGIN_TYPE)
                else -> {
                    errorCode = e.statusCode
                    when (errorCode) {
                        12500 -> googleLoginCallback?.socialSignCancel(LoginType.GOOGLE_LOGIN_TYPE)
                        12501 -> {
                            googleLoginCallback?.socialSignFailed(LoginType.GOOGLE_LOGIN_TYPE, e.message?:"")
                        }
                        else ->
                            googleLoginCallback?.googleLoginFailed(e)
                    }
                }
            }
            // Runs after every status-code branch, so each ApiException path ends with
            // socialLoginFinish.
            googleLoginCallback?.socialLoginFinish(LoginType.GOOGLE_LOGIN_TYPE)
        }
    }

    /**
     * 注册google回调
     */
    fun registerGoogleForActivityResult(activity: AppCompatActivity, googleLoginCallback: GoogleLoginCallback): ActivityResultLauncher<Int> {
        // Store the callback before registering so a result that arrives for this launcher has a
        // receiver.
        this.googleLoginCallback = googleLoginCallback
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // Clears the field only if it still holds this activity's callback, so a newer
                // activity's registration is not wiped when an older activity is destroyed.
                if (this@GoogleThirdLogin.googleLoginCallback === googleLoginCallback) {
                    this@GoogleThirdLogin.googleLoginCallback = null
                }
            }
        })
        // registerForActivityResult must run before the activity reaches STARTED, so call this
        // from onCreate or during initialization.
        return activity.registerForActivityResult(activityResultContract) { task ->
            task?.let {
                // The activity is passed as the Context, though dealTask does not use it.
                dealTask(activity, task)
            }
        }
    }
}
