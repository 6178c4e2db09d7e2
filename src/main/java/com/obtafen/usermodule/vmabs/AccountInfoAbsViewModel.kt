/*
 * Sends a logout request through UserApiManager and reports the outcome by posting a Status to
 * logOutStatus for observers. Success posts code 1000 with an empty message. A failure or
 * exception posts its own code and message, and a null message becomes an empty string.
 */
package com.obtafen.usermodule.vmabs

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.solvafen.core.base.BaseAppViewModel
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.platformapi.user.UserApiManager
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException

open class AccountInfoAbsViewModel(lifecycleOwner: LifecycleOwner, context: Context): BaseAppViewModel(lifecycleOwner, context) {


    var logOutStatus = MutableLiveData<Status>()
    class Status(val code: Int, val msg: String)
    fun logOut(){

        UserApiManager.getInstance().logout(object : RequestCallback<BaseResponse<Any?>>{
            override fun requestSuccess(t: BaseResponse<Any?>) {
                logOutStatus.value = Status(1000,"")
            }

            override fun requestFailed(code: Int, msg: String?) {
                logOutStatus.value = Status(code,msg ?: "")
            }

            override fun requestException(apiException: ApiException) {
                logOutStatus.value = Status(apiException.code,apiException.message ?: "")
            }

            // No status is posted on start or completion; only the three outcome callbacks write
            // logOutStatus.
            override fun completeRequest() {

            }

            override fun startRequesting() {

            }
        })
    }
}
