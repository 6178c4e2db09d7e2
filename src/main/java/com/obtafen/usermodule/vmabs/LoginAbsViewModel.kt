/*
 * Runs email login and reports the result on loginStatus. It uses the nested Status class declared
 * below, not the shared bean. emailLogin registers the request's Disposable with addDispose so the
 * base class can dispose it. Success maps to code 1000, and failures keep the server's or the
 * exception's code.
 */
package com.obtafen.usermodule.vmabs

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.solvafen.core.base.BaseAppViewModel
import com.obtafen.serviceApi.UserInfo
import com.obtafen.platformapi.user.UserApiManager
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException
import io.reactivex.disposables.Disposable

open class LoginAbsViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseAppViewModel(lifecycleOwner,context) {

    var loginStatus: MutableLiveData<Status> = MutableLiveData()

    fun emailLogin(account: String, password: String) {
        val disposable: Disposable = UserApiManager.getInstance().login(account,password, object :
            RequestCallback<UserInfo> {
            override fun requestSuccess(userInfo: UserInfo) {
                loginStatus.value = Status(1000, "")
            }

            override fun requestFailed(code: Int, msg: String) {
                // Only this path posts to the main looper. The success and exception paths set the
                // value directly on the callback's thread.
                Handler(Looper.getMainLooper()).post { loginStatus.value = Status(code, msg)
                }
            }

            override fun requestException(apiException: ApiException) {

                loginStatus.value =
                    Status(
                        apiException.code,
                        apiException.message ?: ""
                    )
            }

            override fun completeRequest() {
            }

            override fun startRequesting() {}
        })
        addDispose(disposable)
    }

    fun googleLogin() {
    }

    class Status(val code: Int, val msg: String)

}
