/*
 * Requests an email verification code for registration, or a reset code through loginSend, and
 * reports both through registerStatus. Registration is a two-step chain. The base URL for the
 * region is fetched first, and the verification-code request is sent only when that fetch
 * succeeds. Both requests in the chain are passed to addDispose.
 */
package com.obtafen.usermodule.vmabs

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.solvafen.core.base.BaseAppViewModel
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.platformapi.bean.RegionNodeBaseUrlBean
import com.obtafen.platformapi.user.UserApiManager
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException

open class RegisterAbsViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseAppViewModel(lifecycleOwner, context) {
    var registerStatus = MutableLiveData<Status>()

    /**
     * If the region lookup fails, its error is posted and the code request is never sent.
     */
    fun requestRegisterCode(account: String) {
        val regionRequest = UserApiManager.getInstance().requestBaseUrlByCountry(object : RequestCallback<RegionNodeBaseUrlBean> {
            override fun startRequesting() {

            }

            override fun requestSuccess(t: RegionNodeBaseUrlBean) {
                // The region bean t is not passed on; this request receives only account and its
                // callback.
                val request = UserApiManager.getInstance().requestRegisterEmailVerifyCode(account, object : RequestCallback<BaseResponse<Any?>> {
                    override fun startRequesting() {

                    }

                    override fun requestSuccess(t: BaseResponse<Any?>) {
                        registerStatus.value = Status(1000, "")
                    }

                    override fun requestFailed(code: Int, msg: String?) {
                        registerStatus.value = Status(code, msg ?: "")
                    }

                    override fun requestException(apiException: ApiException) {
                        registerStatus.value = Status(apiException.code, apiException.message ?: "")
                    }

                    override fun completeRequest() {

                    }

                })
                addDispose(request)
            }

            override fun requestFailed(code: Int, msg: String?) {
                registerStatus.value = Status(code, msg ?: "")
            }

            override fun requestException(apiException: ApiException?) {
                // This override takes a nullable exception, and a null one posts nothing, so
                // observers get no result.
                apiException?.let { registerStatus.value = Status(it.code, it.message ?: "") }
            }

            override fun completeRequest() {

            }

        })
        addDispose(regionRequest)
    }

    /**
     * Posts to the same registerStatus as registration, so the Status alone does not show which
     * flow produced it.
     */
    fun requestResetCode(account: String) {
        UserApiManager.getInstance().loginSend(account, object : RequestCallback<BaseResponse<Any?>> {
            override fun startRequesting() {

            }

            override fun requestSuccess(t: BaseResponse<Any?>) {
                registerStatus.value = Status(1000, "")
            }

            override fun requestFailed(code: Int, msg: String?) {
                registerStatus.value = Status(code, msg ?: "")
            }

            override fun requestException(apiException: ApiException) {
                registerStatus.value = Status(apiException.code, apiException.message ?: "")
            }

            override fun completeRequest() {

            }

        })
    }

    /**
     * A separate class from the Status in ModifyNickNameAbsViewModel, although both hold the same
     * two fields.
     */
    class Status(
            val code: Int,
            val msg: String
    )
}
