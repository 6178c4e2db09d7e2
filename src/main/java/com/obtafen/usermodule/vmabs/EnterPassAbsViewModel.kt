/*
 * Registers a new account or resets a password and reports each outcome as a Status on LiveData
 * for the UI to observe. register and passwordReset each call UserApiManager and hand the returned
 * subscription to addDispose. Each callback path posts a Status: 1000 on success, otherwise the
 * server's or the exception's code. If UMUtil.thirdPartyUserInfo is set, a successful register
 * goes on into thirdPartyBind, and registerStatus is only posted when that bind finishes, so
 * observers get one result for both steps.
 */
package com.obtafen.usermodule.vmabs

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.solvafen.core.base.BaseAppViewModel
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.serviceApi.PasswdResetBody
import com.obtafen.platformapi.sociallogin.ThirdPartyManager
import com.obtafen.platformapi.tools.MD5Util
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.platformapi.user.UserManager
import com.obtafen.serviceApi.UserToken
import com.obtafen.usermodule.bean.Status
import com.obtafen.usermodule.util.UMUtil
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException

open class EnterPassAbsViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseAppViewModel(lifecycleOwner,context) {

    /**
     * Carries the result of register, or of the thirdPartyBind that follows it when a third-party
     * identity is pending.
     */
    var registerStatus: MutableLiveData<Status> = MutableLiveData()
    /**
     * Carries the result of passwordReset only.
     */
    var passRestStatus: MutableLiveData<Status> = MutableLiveData()

    /**
     * Account, password and code are passed to UserApiManager.register as given.
     */
    fun register(account: String, password: String, code: String) {
        addDispose(
            UserApiManager.getInstance().register(account,password,code, object :
                RequestCallback<BaseResponse<UserToken>> {
                override fun requestSuccess(t: BaseResponse<UserToken>?) {
                    // The account name doubles as the initial nickname
                    val user = UserManager.getInstance().getUser()
                    user?.nickname = account
                    UserManager.getInstance().updateUser(user)
                    // LoginSelectAbsViewModel.openBaseRequest sets this identity. While it is set,
                    // the success status is held back until thirdPartyBind reports.
                    if (UMUtil.thirdPartyUserInfo != null) {
                        thirdPartyBind()
                    } else {
                        registerStatus.value =
                            Status(1000, "")
                    }

                }

                override fun requestFailed(code: Int, msg: String?) {
                    // Example: requestFailed(1003, null) posts Status(1003, ""), so Status gets an
                    // empty string rather than a null message.
                    registerStatus.value =
                        Status(code, msg ?: "")
                }

                override fun requestException(apiException: ApiException) {
                    registerStatus.value =
                        Status(
                            apiException.code,
                            apiException.message ?: ""
                        )
                }

                override fun completeRequest() {
                }

                override fun startRequesting() {
                }

            })
        )

    }

    fun passwordReset(account: String, password: String, code: String) {
        val body = PasswdResetBody()
        body.account = account
        body.code = code
        // The body carries the MD5Util digest of the new password, not the plain text.
        body.password = MD5Util.md5Encode(password)
        addDispose(
            UserApiManager.getInstance().passwdReset(
                body, object : RequestCallback<BaseResponse<Any?>> {
                    override fun requestSuccess(t: BaseResponse<Any?>) {
                        passRestStatus.value = Status(1000, "")
                    }

                    override fun requestFailed(code: Int, msg: String?) {
                        passRestStatus.value =
                            Status(code, msg ?: "")
                    }

                    override fun requestException(apiException: ApiException) {
                        passRestStatus.value =
                            Status(
                                apiException.code,
                                apiException.message ?: ""
                            )
                    }

                    override fun completeRequest() {
                    }

                    override fun startRequesting() {
                    }
                })
        )
    }

    /**
     * Reports through registerStatus rather than through a status of its own. It posts nothing at
     * all when UMUtil.thirdPartyUserInfo is null, so a direct caller gets no result in that case.
     */
    fun thirdPartyBind() {
        if (UMUtil.thirdPartyUserInfo != null) {
                Log.i("login", "开始绑定 id = " + UMUtil.thirdPartyUserInfo!!.open_id)
                // Each !! depends on the null check above still holding, which means nothing may
                // clear UMUtil.thirdPartyUserInfo between the check and these reads.
                ThirdPartyManager.getInstance()
                    .thirdPartyBind(
                        UMUtil.thirdPartyUserInfo!!,
                        object : RequestCallback<BaseResponse<Any?>> {
                            override fun requestSuccess(t: BaseResponse<Any?>?) {
                                Log.i("login", "第三方绑定成功")
                                // The update goes through the base class's handler instead of
                                // being set on the thread that runs the callback.
                                handler.post {
                                    registerStatus.value =
                                        Status(1000, "")
                                }
                            }

                            override fun requestFailed(code: Int, msg: String?) {
                                Log.i("login", "第三方绑定失败")
                                handler.post {
                                    registerStatus.value =
                                        Status(code, msg ?: "")
                                }
                            }

                            override fun requestException(apiException: ApiException) {
                                handler.post {
                                    registerStatus.value =
                                        Status(
                                            apiException.code,
                                            apiException.message ?: ""
                                        )
                                }
                            }


                            override fun completeRequest() {
                            }

                            override fun startRequesting() {}
                        })
            }

    }


}
