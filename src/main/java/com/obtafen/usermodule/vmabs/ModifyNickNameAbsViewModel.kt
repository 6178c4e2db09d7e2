/*
 * Sends a new nickname to the user API and reports the result through modifuNickNameStatus as a
 * nested Status holding a code and a message. The caller gets no return value.
 */
package com.obtafen.usermodule.vmabs

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.solvafen.core.base.BaseAppViewModel
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.serviceApi.UpdateUserinfoBody
import com.obtafen.platformapi.user.UserApiManager
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException

open class ModifyNickNameAbsViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseAppViewModel(lifecycleOwner, context) {
    var modifuNickNameStatus = MutableLiveData<Status>()

    fun modifyNickName(nickName: String) {

        // Only nickname is set, so the body's other fields keep the values its constructor gives
        // them.
        val body = UpdateUserinfoBody().apply {
            nickname = nickName
        }

        UserApiManager.getInstance().updateUserInfo(body, object : RequestCallback<BaseResponse<Any?>> {
            override fun startRequesting() {

            }

            override fun requestSuccess(t: BaseResponse<Any?>) {
                // Success is always posted as code 1000 with an empty message, without reading the
                // response body.
                modifuNickNameStatus.value = Status(1000, "")
            }

            override fun requestFailed(code: Int, msg: String?) {
                modifuNickNameStatus.value = Status(code, msg ?: "")
            }

            override fun requestException(apiException: ApiException) {
                modifuNickNameStatus.value = Status(apiException.code, apiException.message ?: "")
            }

            override fun completeRequest() {

            }

        })
    }

    /**
     * The callbacks here pass an empty string in place of a null message.
     */
    class Status(
            val code: Int,
            val msg: String
    )
}
