/*
 * Starts a chip-specific preview control data request task through one of several task managers
 * and keeps the returned coroutine Job so terminationTaskJob can cancel it. Each start method
 * passes callbacks to its manager. The start and finish callbacks post Loading(false) and
 * Success(true) to taskLoadingLiveData through handler. The recording and working callbacks are
 * forwarded to the optional onRecording and onWorking handlers. The AllWinner, MStar and iCatch
 * variants also route a manager-requested mode through setWorkMode.
 */
package com.solvafen.core.base

import android.content.Context
import android.util.Log

import androidx.lifecycle.LifecycleOwner

import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.DataLoadResponse
import com.obtafen.chipCorefactory.model.WorkingMode
import com.obtafen.deviceproxycenter.AllwDataTaskManager
import com.obtafen.deviceproxycenter.HisiDataTaskManager
import com.obtafen.deviceproxycenter.ICatchDataTaskManager
import com.obtafen.deviceproxycenter.MStarDataTaskManager
import com.obtafen.frame.LoadResponse

import kotlinx.coroutines.Job

abstract class CameraDataStoreTaskViewModelProxy(lifecycleOwner: LifecycleOwner, context: Context) :
    CompatCameraViewMode(lifecycleOwner, context) {

    private val TAG = "CameraDataStoreTaskViewModelProxy"
    /**
     * Holds only the most recently started task's Job; each start method overwrites it, and it is
     * null before any start or after terminationTaskJob.
     */
    private var requestDataTaskFlowJob: Job? = null

    fun startHisiDataRequestTask(){
        // The Hisi manager takes its finish callback as the trailing lambda and receives no
        // setWorkMode callback.
        requestDataTaskFlowJob = HisiDataTaskManager.startPreViewControlDataRequestTask(scope, startTask = {
            handler.post {
            // LiveData.value may only be set on the main thread, so the update is posted through
            // handler rather than assigned from the task's coroutine context.
            taskLoadingLiveData.value = LoadResponse.Loading(false)
            }
        }, onRecording = {
            onRecording?.invoke(it)
        }, onWorking = {
            onWorking?.invoke(it)
        }) {
            handler.post {
            taskLoadingLiveData.value = LoadResponse.Success(true)
            }
        }
    }

    fun terminationTaskJob() {
        // With no stored Job, run is skipped and nothing happens.
        requestDataTaskFlowJob?.run {
            // Cancels a job that is active or not yet cancelled; a job already cancelled and
            // inactive is left untouched.
            if (isActive || (!isActive && !isCancelled)) {
                cancel()
            }
            // The reference is cleared whether or not cancel ran, so a second call does nothing.
            requestDataTaskFlowJob = null
        }
    }

    fun startAmbaPreViewControlDataRequestTask() {}

    fun startAllWinnerDataRequestTask(){
        // Same callback wiring as MStar, with named start and finish callbacks and a setWorkMode
        // step.
        requestDataTaskFlowJob = AllwDataTaskManager.startPreViewControlDataRequestTask(
            scope,
            startTask = {
                handler.post {
                taskLoadingLiveData.value = LoadResponse.Loading(false)
                }
            }, finishTask = {
                handler.post {
                taskLoadingLiveData.value = LoadResponse.Success(true)
                }
            }, setWorkMode = {
                setWorkMode(it) {
                    // Runs as setWorkMode's trailing lambda and only logs the mode.
                    Log.i(
                        TAG,
                        "Step final\uff1aMStar\u65b9\u6848\u786e\u4fdd\u8bbe\u7f6e\u5f53\u524d\u6a21\u5f0f setWorkMode\uff1a$it"
                    )
                }
            }, onRecording = {
                onRecording?.invoke(it)
            },
            onWorking = {
                onWorking?.invoke(it)
            }
        )
    }

    fun startMStarDataRequestTask(){
        // A new call replaces requestDataTaskFlowJob, so terminationTaskJob reaches only this
        // latest task.
        requestDataTaskFlowJob = MStarDataTaskManager.startPreViewControlDataRequestTask(
            scope,
            startTask = {
                handler.post {
                    taskLoadingLiveData.value = LoadResponse.Loading(false)
                }
            }, finishTask = {
                handler.post {
                    taskLoadingLiveData.value = LoadResponse.Success(true)
                }
            }, setWorkMode = {
                setWorkMode(it) {
                    Log.i(
                        TAG,
                        "Step final\uff1aMStar\u65b9\u6848\u786e\u4fdd\u8bbe\u7f6e\u5f53\u524d\u6a21\u5f0f setWorkMode\uff1a$it"
                    )
                }
            }, onRecording = {
                onRecording?.invoke(it)
            },
            onWorking = {
                onWorking?.invoke(it)
            }
        )
    }

    fun requestICatchPreviewData() {
        requestDataTaskFlowJob = ICatchDataTaskManager.startPreViewControlDataRequestTask(
            scope,
            startTask = {
                Log.i(TAG, "requestICatchPreviewData startTask")
                handler.post {
                taskLoadingLiveData.value = LoadResponse.Loading(false)
                }
            }, finishTask = {
                Log.i(TAG, "requestICatchPreviewData finishTask")
                handler.post {
                taskLoadingLiveData.value = LoadResponse.Success(true)
                }
            }, setWorkMode = { workModeValue ->
                setWorkMode(workModeValue) {
                    // Beyond logging, this variant also publishes the mode it was asked to set.
                    Log.i(
                        TAG,
                        "Step final\uff1a\u51cc\u9633\u65b9\u6848\u786e\u4fdd\u8bbe\u7f6e\u5f53\u524d\u6a21\u5f0f workModeValue = $workModeValue | " +
                                " setWorkMode\uff1a$it"
                    )
                    // Wraps the requested value with the second flag false, so observers see the
                    // mode as a WorkingMode object.
                    val workingMode = WorkingMode(workModeValue, false)
                    handler.post {
                    // Writes to the shared CameraALiveDataManager LiveData on the main thread, so
                    // observers outside this view model also see the new active mode.
                    CameraALiveDataManager.activeWorkModeLiveDataResponse.value =
                        DataLoadResponse.Success(data = workingMode)
                    }
                }
            }, onRecording = {
                onRecording?.invoke(it)
            },
            onWorking = {
                onWorking?.invoke(it)
            }
        )
    }
}
