/*
 * Hands a selected Param to a registered consumer and streams that setting's progress back to the
 * caller. sendSelectParam sends through a channel read by collectSelectParam, then collects a
 * LiveData that sendSettingStart, sendSettingSuccess and sendSettingFailed write, until SUCCESS or
 * ERROR arrives.
 */
package com.solvafen.core.settings

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.solvafen.core.base.CameraDataStoreTaskViewModelProxy
import com.obtafen.chipCorefactory.model.PreferenceItem.Param
import com.obtafen.frame.Response
import com.obtafen.frame.Status
import java.io.Serializable
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

abstract class BaseSettingViewModel(
    lifecycleOwner: LifecycleOwner,
    context: Context
) : CameraDataStoreTaskViewModelProxy(lifecycleOwner, context), Serializable {
    private val TAG = BaseSettingViewModel::class.java.simpleName
    /**
     * Created with no buffer, so each send suspends until the collector started by
     * collectSelectParam takes the value; without that collector sendSelectParam waits forever.
     */
    private val selectChannel: Channel<Param> = Channel()
    private var doSettingResponse = MutableLiveData<Response<Param>>()
    var job: Job? = null

    fun sendSelectParam(param: Param, block: (Response<Param>) -> Unit) {
        var sendSelectParamJob: Job? = null
        sendSelectParamJob = scope.launch {
            selectChannel.send(param)
            Log.i(TAG, "发送选择参数：${param}")
            // Replacing the LiveData before posting LOADING means the flow below starts from
            // LOADING rather than from the previous setting's final status.
            this@BaseSettingViewModel.resetDoSettingResponseLiveData()
            this@BaseSettingViewModel.sendSettingStart()
            doSettingResponse.asFlow()
                .onStart { Log.i(TAG, "onStart开始收集flowStatus") }
                .onCompletion { data -> Log.i(TAG, "onCompletion收集完成flowStatus - data=$data") }
                .collect { response ->
                    Log.i(TAG, "collect进行收集设置状态：${response.status}")
                    block(response)
                    // Stop collecting once the setting has finished
                    when (response.status) {
                        Status.SUCCESS, Status.ERROR -> {
                            // Cancelling its own job ends the collect, so block sees, for example,
                            // LOADING then SUCCESS and nothing after.
                            sendSelectParamJob?.cancel()
                        }
                        else -> {}
                    }
                }
        }
    }

    fun resetDoSettingResponseLiveData() {
        // Observers registered against lifecycleOwner are dropped before the instance is replaced.
        doSettingResponse.removeObservers(lifecycleOwner)
        doSettingResponse = MutableLiveData<Response<Param>>()
    }

    fun sendSettingStart() {
        doSettingResponse.value = Response<Param>(Status.LOADING)
    }

    fun sendSettingSuccess(data: Param) {
        doSettingResponse.value = com.obtafen.frame.Response.success(data)
    }

    fun sendSettingFailed(
        failedData: Param, error: Int = -1, msg: String = "", exception: Exception?
    ) {
        doSettingResponse.value = Response<Param>(Status.ERROR, null, error, msg)
    }

    fun collectSelectParam(block: (Param) -> Unit) {
        // Keeps a single collector on the channel, so each Param reaches only the most recently
        // passed block.
        job?.cancel()
        job = viewModelScope.launch {
            selectChannel.receiveAsFlow().collect { block(it) }
        }
    }

    override fun onLifeDestroy() {
        super.onLifeDestroy()
        // Stops the channel collector; a later sendSelectParam would then suspend at send until
        // collectSelectParam runs again.
        job?.cancel()
        job = null
        Log.i(
            TAG,
            "-------- ${BaseSettingViewModel::class.java.simpleName} onLifeDestroy ----------------context=$context "
        )
    }
}
