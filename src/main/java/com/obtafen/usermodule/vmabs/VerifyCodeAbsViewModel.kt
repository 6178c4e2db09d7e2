/*
 * Requests and checks account verification codes through UserApiManager, turning every callback
 * outcome into a Status on LiveData, and runs a 60-second resend countdown. requestResetCode and
 * requestRegisterCode both report to registerStatus and, on success, start the countdown with the
 * caller's block. verifyCode reports to verifyCodeStatus. The countdown posts the remaining
 * seconds to secLiveData and runs block on the main thread when it finishes. stopTimer clears
 * timing and cancels the running job.
 */
package com.obtafen.usermodule.vmabs

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.solvafen.core.base.BaseAppViewModel
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.platformapi.user.UserApiManager
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class VerifyCodeAbsViewModel (lifecycleOwner: LifecycleOwner, context: Context) :
    BaseAppViewModel(lifecycleOwner, context) {

    /**
     * The success callbacks here use code 1000 with an empty message; failures carry the server or
     * exception code, with a null message turned into "".
     */
    class Status(val code: Int, val msg: String)

    var verifyCodeStatus = MutableLiveData<Status>()
    var registerStatus = MutableLiveData<Status>()


    private var timerJob: Job? = null

    /**
     * Read by the countdown loop after each tick; once it is false, the loop breaks at the next
     * check.
     */
    internal var timing = false

    var secLiveData = MutableLiveData<Int>()

    internal var sec = 60

    fun requestResetCode(account: String, block: () -> Unit) {
        UserApiManager.getInstance().loginSend(
            account,
            object : RequestCallback<BaseResponse<Any?>> {
                override fun startRequesting() {
                }

                override fun completeRequest() {
                }

                // The status is posted before the countdown starts, so observers see success
                // before the first tick.
                override fun requestSuccess(t: BaseResponse<Any?>) {
                    registerStatus.value = Status(1000, "")
                    startTimer(block)
                }

                override fun requestFailed(code: Int, msg: String?) {
                    registerStatus.value = Status(code, msg ?: "")
                }

                override fun requestException(apiException: ApiException) {
                    registerStatus.value =
                        Status(apiException.code, apiException.message ?: "")
                }
            })
    }

    fun requestRegisterCode(account: String, block: () -> Unit) {
        addDispose(UserApiManager.getInstance().requestRegisterEmailVerifyCode(
            account,
            object : RequestCallback<BaseResponse<Any?>> {
                override fun startRequesting() {
                }

                override fun completeRequest() {
                }

                override fun requestSuccess(t: BaseResponse<Any?>) {
                    registerStatus.value = Status(1000, "")
                    startTimer(block)
                }

                override fun requestFailed(code: Int, msg: String?) {
                    registerStatus.value = Status(code, msg ?: "")
                }

                override fun requestException(apiException: ApiException) {
                    registerStatus.value =
                        Status(apiException.code, apiException.message ?: "")
                }
            }))
    }

    /**
     * The callback is built once so both branches share it; any type other than 0 or 1 sends
     * nothing and leaves verifyCodeStatus unchanged.
     */
    fun verifyCode(type: Int, account: String, code: String) {
        val requestCallback = object : RequestCallback<BaseResponse<Any?>> {
            override fun startRequesting() {
            }

            override fun completeRequest() {
            }

            override fun requestSuccess(t: BaseResponse<Any?>) {
                verifyCodeStatus.value = Status(1000, "")
            }

            override fun requestFailed(code: Int, msg: String?) {
                verifyCodeStatus.value = Status(code, msg ?: "")
            }

            override fun requestException(apiException: ApiException) {
                verifyCodeStatus.value = Status(apiException.code, apiException.message ?: "")
            }
        }
        // 0: registration code, 1: code for changing or resetting the password
        when (type) {
            0 -> {
                UserApiManager.getInstance().verifyRegisterEmailCode(account, code, requestCallback)
            }
            1 -> {
                UserApiManager.getInstance().verifyCodeForChangeOrForgetpasswd(
                    account, code, requestCallback
                )
            }
            else -> {
            }
        }
    }

    fun startTimer(block: () -> Unit) {
        // Stopping first means a resend restarts at 60 instead of leaving two coroutines
        // decrementing the same sec.
        stopTimer()
        timing = true
        sec = 60
        timerJob = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (timing) {
                    // The first decrement comes after one second, so observers see 59, 58, down to
                    // 0, about one value per second.
                    delay(1000)
                    while (true) {
                        sec--
                        withContext(Dispatchers.Main) {
                            // LiveData.value must be set on the main thread, hence the switch from
                            // the IO dispatcher for each tick.
                            secLiveData.value = sec
                        }
                        // Reaching zero ends the loop before timing is checked, so a full run
                        // always posts 0 before block runs.
                        if (sec == 0) {
                            break
                        }
                        if (!timing) {
                            break
                        }
                        delay(1000)
                    }
                }
                // A cancelled job never reaches this point, because delay throws on cancellation;
                // block runs only after the loop breaks normally.
                withContext(Dispatchers.Main) {
                    block.invoke()
                }
            }
        }
    }

    fun stopTimer() {
        timing = false
        // timerJob is null until the first startTimer, so nothing is cancelled before then.
        timerJob?.run {
            if (this.isActive) {
                this.cancel()
            }
        }
    }

}
