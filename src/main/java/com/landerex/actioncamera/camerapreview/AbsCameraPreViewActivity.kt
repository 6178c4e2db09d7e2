/*
 * Abstract base for a live camera preview screen. When the view is created, it routes Wi-Fi signal
 * changes, broadcast channel events, view-model observers and many shared CameraALiveDataManager
 * LiveData values into hook methods such as onBatteryChange, renderWorkModeList and
 * showStreamPreview. It then starts a data request chosen by the connected chip type. The work
 * mode list response fills workModeList, which the active-work-mode observer later searches by
 * key, so the list must arrive first for refreshWorkMode to run. Disconnect and destroy clear the
 * stream-preview flag. Subclasses supply the concrete view model through provideViewModel.
 */
package com.landerex.actioncamera.camerapreview

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import com.solvafen.core.EventToRefreshSpacePhotoNumbers
import com.solvafen.core.EventToRefreshSpaceRecordTime
import com.solvafen.core.base.BaseCameraActivity
import com.solvafen.core.base.CameraDataStoreTaskViewModelProxy
import com.solvafen.core.utils.DateConvert
import com.android.utilkit.extensions.click
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.DataLoadResponse
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.chipCorefactory.player.AbsLivePreviewSurface
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.LoadResponse
import com.obtafen.frame.channel.ChannelScope
import com.obtafen.frame.channel._channel
import com.obtafen.wifiobserver.WifiObserver
import com.landerex.actioncamera.cameraevent.SDCardAction
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.consumeEach

abstract class AbsCameraPreViewActivity<VM: CameraDataStoreTaskViewModelProxy> : BaseCameraActivity<VM>(),
    IPreviewActivity
    ,AbsLivePreviewSurface.PlayerEvent
{
    private val TAG = "AbsCameraPreViewActivity"

    // Delegates to the abstract provideViewModel, so each subclass decides which concrete VM backs
    // the screen.
    override fun bindViewModel(): VM {
        return provideViewModel()
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        // Swipe-back starts enabled; the observeOnWorking observer below turns it off while the
        // camera is working and back on afterwards.
        swipeBack(true)
        // Only RSSI changes are acted on. The level goes into the shared rssiLevel LiveData on the
        // main thread, because LiveData's value setter must run there. The observer registered
        // further down then passes it to onWifiSignalLevelChange.
        WifiObserver(context,this,object :WifiObserver.Event{
            override fun onAvailable() {

            }

            override fun onLost() {

            }

            override fun wifiRSSILevelChange(rssiLevel: Int) {
                viewModel.launchMain {
                    CameraALiveDataManager.rssiLevelLiveDataResponse.value = rssiLevel
                }
            }

        })
        // Runs before the showStreamPreviewLiveData observer below is registered, and runs again
        // in onActivityDestroy.
        CameraALiveDataManager.resetShowStreamPreviewLiveData()

        // Each launch opens its own subscription to _channel, so both loops see every event and
        // each reacts only to its own event type. This one refreshes free photo space for the
        // current main work mode.
        ChannelScope(this).launch {
            _channel.openSubscription().consumeEach { data ->
                when(data.event){
                    is EventToRefreshSpacePhotoNumbers ->{
                        if(data.tag.isNullOrEmpty() || data.tag.any {
                                it in data.tag
                            }){
                            viewModel.getFreeSpaceInImages(DeviceProxy.getAliveMainWorkmodeValue())
                        }
                    }
                }
            }
        }
        // This loop refreshes the remaining recording time for the current main work mode when an
        // EventToRefreshSpaceRecordTime arrives.
        ChannelScope(this).launch {
            _channel.openSubscription().consumeEach { data ->
                when(data.event){
                    is EventToRefreshSpaceRecordTime ->{
                        if(data.tag.isNullOrEmpty() || data.tag.any {
                                it in data.tag
                            }){
                            viewModel.getRecordingFreeRemainTime(DeviceProxy.getAliveMainWorkmodeValue())
                        }
                    }
                }
            }
        }
        CameraALiveDataManager.rssiLevelLiveDataResponse.observe(this){rssiLevel->
            onWifiSignalLevelChange(rssiLevel)
        }
        // Only a Success carrying non-null battery data reaches onBatteryChange. Loading, failure
        // and null data are ignored.
        CameraALiveDataManager.batteryLiveDataResponse.observe(this){response->
            when(response){
                is DataLoadResponse.Success->{
                    val battery = response.data
                    battery?.apply {
                        onBatteryChange(capacity, this.charge)
                    }
                }
                else ->{

                }
            }
        }
        // Only the card's existence is reported, and it is always tagged with
        // SDCardAction.EXISTED_ACTION.
        CameraALiveDataManager.sdcardLiveDataResponse.observe(this){response->

            when(response){
                is DataLoadResponse.Success->{
                    val sdCard = response.data
                    sdCard?.apply {
                        onSDCardChange(this.exist,SDCardAction.EXISTED_ACTION)
                    }
                }
                else ->{

                }
            }

        }
        viewModel.observeOnTimerTakePhoto {
            //监听到定时拍照中
            onWaitTimerPhoto(it)
        }
        viewModel.observeOnBurstTakePhoto {
            //监听到正在连拍
            onWaitBurstPhotoOver(it)
        }
        // Sets the shared recording flag to true before notifying the hook. Nothing in this class
        // sets it back to false.
        viewModel.observeOnRecording {
            CameraALiveDataManager.setRecording(true)
            Log.i(TAG, "CameraLiveDataManager.recordingTimeLiveData 监听到相机正在录像--")
            onNotifyIsRecording(it)
        }
        // Blocks the swipe-back gesture while a camera task is working, so the user cannot leave
        // the screen in the middle of it.
        viewModel.observeOnWorking {
            if(it){
                swipeBack(false)
            }else{
                swipeBack(true)
            }
        }
        // Only Loading shows the spinner. Success, Failed and any other state all dismiss it.
        viewModel.taskLoadingLiveData.observe(this){taskLoadResponse->
            when(taskLoadResponse){
                is LoadResponse.Loading->{
                    Log.i(TAG, " viewModel.taskLoadingLiveData Loading -> showLoading Loading状态")
                    showLoading()
                }
                is LoadResponse.Success->{
                    Log.i(TAG, " viewModel.taskLoadingLiveData Success -> dismiss Loading状态")
                    dismissLoading()
                }
                is LoadResponse.Failed->{
                    Log.i(TAG, " viewModel.taskLoadingLiveData Failed -> dismiss Loading状态")
                    dismissLoading()
                }
                else ->{
                    Log.i(TAG, " viewModel.taskLoadingLiveData  else -> dismiss Loading状态")
                    dismissLoading()
                }
            }
        }
        // true starts the stream and false terminates it. The AllWV5 start branch and
        // deviceLostConnected both write this value.
        CameraALiveDataManager.showStreamPreviewLiveData.observe(this){show->
            if(show){
                Log.i(TAG, "showStreamPreviewLiveData请求显示视频流showStreamPreview")
                showStreamPreview()
            }else{
                Log.i(TAG, "showStreamPreviewLiveData请求停止视频流terminationStreamPreview")
                terminationStreamPreview()
            }

        }
        // Only true resumes playback; false is ignored.
        CameraALiveDataManager.resumeStreamPreviewLiveData.observe(this){resume->
            if(resume){
                Log.i(TAG, "resumeStreamPreviewLiveData 请求恢复播放")
                resumeStreamPreview()
            }
        }
        CameraALiveDataManager.opticalMenuParamsLiveDataResponse.observe(this){response->
            when(response){
                is DataLoadResponse.Success->{
                    response.data?.apply {
                        renderOpticalMenu(this)
                    }
                }
                else ->{

                }
            }
        }
        // Caches the list in workModeList before rendering it. The active-mode observer searches
        // this cache.
        CameraALiveDataManager.workModeListLiveDataResponse.observe(this){response->
            when(response){
                is DataLoadResponse.Success->{
                    response.data?.apply {
                        workModeList = this
                        renderWorkModeList(this)
                    }
                }
                else ->{

                }
            }
        }
        // The seconds value is converted to Int and formatted by DateConvert before it is shown.
        CameraALiveDataManager.spaceRemindRecordTimeLiveDataResponse.observe(this){second->
            val formatTime = DateConvert.secondsToMinuteOrHours(second.toInt())
            onRefreshRecordSpaceTime(formatTime)
        }
        // The count is shown with a fixed suffix; for example, 120 becomes "120 numbers".
        CameraALiveDataManager.spaceRemindPhotoNumbersLiveDataResponse.observe(this){numbers->
            onRefreshPhotoSpaceNumbers("$numbers numbers")
        }
        CameraALiveDataManager.resolutionLiveDataResponse.observe(this){
            onRefreshResolution(it)
        }
        CameraALiveDataManager.imageSizeLiveDataResponse.observe(this){
            onRefreshImageSize(it)
        }
        CameraALiveDataManager.updateSubModeLiveData.observe(this){
            updateCurSubWorkMode(it)
        }
        // Looks up the active mode's key in the cached workModeList. If the list has not arrived
        // yet, or the key is missing, refreshWorkMode is not called. The when block only logs, and
        // only for record, photo and timeLapse. refreshWorkMode gets the active-mode object
        // (this@activeMode) plus the definition taken from the matched list entry.
        CameraALiveDataManager.activeWorkModeLiveDataResponse.observe(this){response->
            when(response){
                is DataLoadResponse.Success->{
                    response.data?.apply activeMode@{
                        val  curWorkModeKey = workModeKey
                        Log.i(TAG, "observeLiveData 请求切换模式: curWorkModeKey= $curWorkModeKey")
                        val workMode = workModeList.find { it.workmode_key == curWorkModeKey }
                        workMode?.apply {
                            Log.i(TAG, "observeLiveData 请求切换模式: workMode= $this")
                            val key_define = workmode_key_define
                            when( key_define ){
                                SupportWorkMode.workmode_record->{
                                    Log.e(TAG, "observeLiveData: 请求切换为录像模式", )
                                }
                                SupportWorkMode.workmode_photo->{
                                    Log.e(TAG, "observeLiveData: 请求切换为拍照模式", )
                                }
                                SupportWorkMode.workmode_timeLapse->{
                                    Log.e(TAG, "observeLiveData: 请求切换为延时摄影模式", )
                                }
                            }
                            refreshWorkMode(this@activeMode,key_define)
                        }
                    }
                }
                else ->{

                }
            }
        }

        // Starts a chip-specific data request. Only AllWV5 also switches the stream preview on
        // directly. Any chip type not listed starts nothing.
        when(ChipManager.getInstance().supportChip){
            SupportChip.ICatch->{
                viewModel.requestICatchPreviewData()
            }
            SupportChip.HISI3559->{
                viewModel.startHisiDataRequestTask()
            }
            SupportChip.MStart->{
                viewModel.startMStarDataRequestTask()
            }

            SupportChip.AllWV5->{
                viewModel.startAllWinnerDataRequestTask()
                CameraALiveDataManager.showStreamPreviewLiveData.value = true
            }
            else ->{

            }
        }

    }

    // Empty until the first successful work mode list response arrives.
    var workModeList = emptyList<WorkMode>()

    // Flips the requested orientation away from the current one; for example, a tap in portrait
    // requests landscape.
    fun bindSwitchScreenView(changeScreenView:View){
        changeScreenView.click {
            val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            // 竖屏的话则切换至横屏
            requestedOrientation = if(isPortrait){ ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE }else{ ActivityInfo.SCREEN_ORIENTATION_PORTRAIT }
        }
    }
    // Stops the view model's task job first, then runs the base handling. Setting the flag to
    // false makes the stream observer call terminationStreamPreview if it is still active.
    override fun deviceLostConnected() {
        viewModel.terminationTaskJob()
        super.deviceLostConnected()
        CameraALiveDataManager.showStreamPreviewLiveData.value = false
    }
    // Removes every pending callback and message on the handler, so none run after the activity is
    // destroyed.
    override fun onActivityDestroy() {
        super.onActivityDestroy()
        CameraALiveDataManager.resetShowStreamPreviewLiveData()
        handler.removeCallbacksAndMessages(null)
    }

    // Reads the orientation from resources.configuration rather than newConfig and swaps to the
    // matching layout. In either orientation, restoreRecording runs only when the shared recording
    // status is exactly true; null and false skip it.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        if(isPortrait){//当前竖屏
            changeToPortraitLayout()
            if(CameraALiveDataManager.recordingStatusLiveData.value == true){
                restoreRecording()
            }
        }else{
            changeToLandscapeLayout()
            if(CameraALiveDataManager.recordingStatusLiveData.value == true){
                restoreRecording()
            }
        }
    }
    // Supplies the view model that bindViewModel returns.
    abstract fun provideViewModel():VM
}
