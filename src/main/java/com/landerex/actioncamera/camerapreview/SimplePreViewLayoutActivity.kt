/*
 * Hosts a live camera preview screen that plays the device stream, lets the user switch between
 * photo, record and time-lapse modes, and mirrors battery, Wi-Fi and SD card state in a status
 * bar. Views are bound once in onViewCreated, and each UI event (shutter, mode switch, menus) is
 * forwarded to CameraPreViewModel with a result handler or callback that wraps this activity.
 * Device-side updates arrive through the overridden base-class hooks (render*, refresh*, on*,
 * sdcard*), which only update views. Portrait and landscape layouts share one ConstraintLayout and
 * are swapped by applying one of two cloned ConstraintSets.
 */
package com.landerex.actioncamera.camerapreview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleOwner

import com.solvafen.core.dialog.showTips
import com.solvafen.gallery.remote.GalleryActivity
import com.solvafen.previewnavigationstatusview.CameraAdjustMenu
import com.solvafen.previewnavigationstatusview.NavigationStatusView
import com.solvafen.previewnavigationstatusview.PreviewToolbar
import com.android.utilkit.AnimationUtils
import com.android.utilkit.extensions.gone
import com.android.utilkit.extensions.visible
import com.obtafen.cameramodeui.CameraModeEventCallback
import com.obtafen.cameramodeui.ModeView
import com.obtafen.cameramodeui.ModelBean
import com.obtafen.cameramodeui.ModelD
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.chipCorefactory.model.WorkingMode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.camera.resource.GlobalThemeConfig
import com.landerex.actioncamera.CompatLivePreviewPlayer
import com.landerex.actioncamera.R
import com.landerex.actioncamera.cameraevent.SDCardAction
import com.landerex.actioncamera.camerapreferencesettingCompat.CameraPreferenceSettingsActivity
import com.landerex.actioncamera.dialog.showBurstPhotoDialog
import com.landerex.actioncamera.dialog.showSubCameraModeSelectDialog
import com.landerex.actioncamera.dialog.showTimerPhotoDialog
import com.landerex.actioncamera.opticalsetting.OpticalLayoutView
import com.landerex.actioncamera.widget.RecordTimerView

/**
 * The lateinit view fields are only valid after findView has run inside onViewCreated, so no hook
 * that reads them may run before that.
 */
class SimplePreViewLayoutActivity : AbsCameraPreViewActivity<CameraPreViewModel>() {
    val TAG = SimplePreViewLayoutActivity::class.java.simpleName
    private lateinit var opticalLayoutView: OpticalLayoutView

    //顶部导航栏工具集合
    private lateinit var previewToolbar: PreviewToolbar

    //拍摄操作控制面板
    private lateinit var viewCameraAdjustMenu: CameraAdjustMenu

    //拍摄时间戳
    internal lateinit var viewRecordTimer: RecordTimerView

    //状态栏视图
    private lateinit var navigationStatusView: NavigationStatusView

    //切换主模式视图
    internal lateinit var modeView: ModeView

    //播放器对象
    private lateinit var livePreviewPlayer: CompatLivePreviewPlayer

    private lateinit var viewActionFullscreen: ImageView
    /**
     * Looks up every view in the inflated layout and sets the toolbar back icon and sub-mode
     * background; callers that read the views rely on this running first.
     */
    private fun findView() {
        previewToolbar = findViewById(R.id.previewToolbar)
        livePreviewPlayer = findViewById(R.id.livePreviewPlayer)
        viewRecordTimer = findViewById(R.id.viewRecordTimer)
        navigationStatusView = findViewById(R.id.navigationStatusView)
        viewActionFullscreen = findViewById(R.id.viewActionFullscreen)
        viewCameraAdjustMenu = findViewById(R.id.viewCameraAdjustMenu)
        opticalLayoutView = findViewById(R.id.opticalLayoutView)
        modeView = findViewById(R.id.modeView)


        previewToolbar.setNavigationResDrawable(R.drawable.nav_return)
        viewCameraAdjustMenu.setSubModeBackGround(R.drawable.bg_subworkmode)
    }

    /**
     * Registers this activity as the player's event listener, binds the player core, then ties the
     * player to this activity's lifecycle.
     */
    private fun initLiveRealTimePlayer() {
        livePreviewPlayer.addPlayerEvent(this)
        livePreviewPlayer.bingPlayerCore()
        livePreviewPlayer.bindLifeCycleOwner(this)
    }

    /**
     * Applies status-bar padding, hides the shutdown action and makes the settings action open the
     * preference screen with the arguments true and -1.
     */
    private fun toolbar() {
        previewToolbar.statusPadding()
        previewToolbar.showShutdown(false)
        previewToolbar.onBindSettingsEvent {
            CameraPreferenceSettingsActivity.openCameraPreferenceSettingsActivity(context, true, -1)
        }
    }

    /**
     * Every shutter-type callback shows loading first, then hands the view model a result handler
     * holding this activity; the mode-select callbacks first switch the status indicator, then ask
     * the device to change mode.
     */
    private fun modeViewEventBind() {
        modeView.addCameraModeEventCallback(object : CameraModeEventCallback {
            override fun doStartRecord(position: Int) {
                Log.i(TAG, "请执行开始录像接口")
                showLoading()
                viewModel.startRecord(block = StartRecordResultHandler(this@SimplePreViewLayoutActivity))
            }

            override fun onEndRecord(position: Int) {
                Log.i(TAG, "已结束录像")
                showLoading()
                viewModel.stopRecord(block = EndRecordResultHandler(this@SimplePreViewLayoutActivity))

            }

            override fun doPhoto(position: Int) {
                Log.i(TAG, "请执行开启拍照接口")
                showLoading()
                // Photos are taken for whatever main work mode the device proxy reports right now,
                // not for the position passed in.
                viewModel.takePhoto(DeviceProxy.getCurMainWorkModeMagic(), block = PhotoResultHandler(this@SimplePreViewLayoutActivity))
            }

            override fun doStartTimeLapse(position: Int) {
                Log.i(TAG, "请执行开始延时摄影接口")
                showLoading()
                viewModel.startTimeLapse(block = StartTimeLapseResultHandler(this@SimplePreViewLayoutActivity))
            }

            override fun onEndTimeLapse(position: Int) {
                Log.i(TAG, "已结束延时摄影")
                showLoading()
                viewModel.stopTimeLapse(block = EndTimeLapseResultHandler(this@SimplePreViewLayoutActivity))

            }

            override fun onPhotoModeSelect(position: Int) {
                Log.i(TAG, "选择了拍照模式")
                navigationStatusView.photoModeIndicator()
                //设置拍摄模式
                val list = CameraALiveDataManager.workModeListLiveDataResponse.value?.data
                list?.firstOrNull { it.workmode_key_define == SupportWorkMode.workmode_photo }?.let { mode ->
                    showLoading()
                    // Loading is hidden only from the setWorkMode callback, so the spinner stays
                    // up until the device answers.
                    viewModel.setWorkMode(mode.workmode_key) { hideLoading() }
                }
            }

            override fun onRecordModeSelect(position: Int) {
                Log.i(TAG, "选择了录像模式")
                navigationStatusView.recordModeIndicator()
                val list = CameraALiveDataManager.workModeListLiveDataResponse.value?.data
                list?.firstOrNull { it.workmode_key_define == SupportWorkMode.workmode_record }?.let { mode ->
                    showLoading()
                    viewModel.setWorkMode(mode.workmode_key) { hideLoading() }
                }

            }

            override fun onTimeLapseModeSelect(position: Int) {
                // Same lookup as photo and record, matched on the time-lapse define; the callback
                // also logs which key was set.
                Log.i(TAG, "选择了延时摄影模式,记得设置当前延时摄影模式的duration时间《毫秒》")
                navigationStatusView.timeLapseModeIndicator()
                val list = CameraALiveDataManager.workModeListLiveDataResponse.value?.data
                list?.firstOrNull { it.workmode_key_define == SupportWorkMode.workmode_timeLapse }?.let { mode ->
                    showLoading()
                    viewModel.setWorkMode(mode.workmode_key) {
                        hideLoading()
                        Log.i(TAG, "timeLapse workmode set: ${mode.workmode_key}")
                    }
                }

            }

            // Only the full, missing, removed and error actions raise the tip; any other action,
            // such as an insert, is ignored here.
            override fun onSDCardStatusCallback(sdCardAction: Int) {
                /**sd卡不可用*/
                if (sdCardAction == SDCardAction.FULL_ACTION || sdCardAction == SDCardAction.NOSDCARD_ACTION
                    || sdCardAction == SDCardAction.REMOVE_ACTION
                    || sdCardAction == SDCardAction.SDCARD_ERROR_ACTION
                ) {
                    supportFragmentManager.showTips(this@SimplePreViewLayoutActivity, "SD card is not available")
                }
            }
        })
    }

    private fun bottomMenuEventBind() {
        // Gallery is opened with "position" set to 1 in the extras bundle.
        viewCameraAdjustMenu.bindViewEvent(clickGalleryEvent = {
            val bundle = Bundle()
            bundle.putInt("position", 1)
            startActivity(Intent(this, GalleryActivity::class.java).putExtras(bundle))
        }, clickAutoMenuEvent = {
            opticalLayoutView.show()
            opticalLayoutView.visible()
        }, clickAdjustMenuEvent = {
            supportFragmentManager.showSubCameraModeSelectDialog(
                viewModel, 0,
                R.color.black, R.color.white,
                BottomMenuShowLayoutWidget(this),
                BottomMenuSubWorkModeUpdater(this)
            )
            /**获取最新的子模式*/
            viewModel.checkMaiWorkModeSafe()
        })
    }

    /**
     * While the optical panel is visible, the adjust menu and mode bar are hidden so they don't
     * overlap it, and they come back when it goes.
     */
    private fun opticalMenuVisibleListen() {
        opticalLayoutView.addVisibleListener(onViewVisible = {
            //隐藏子模式切换视图
            viewCameraAdjustMenu.gone()
            modeView.gone()
        }, onViewGone = {
            viewCameraAdjustMenu.visible()
            modeView.visible()
        })
    }

    /**
     * Builds the view model by reflection, which needs a public CameraPreViewModel constructor
     * taking (LifecycleOwner, Context); this activity is passed for both, and a missing
     * constructor throws at runtime.
     */
    override fun provideViewModel(): CameraPreViewModel {
        return CameraPreViewModel::class.java
            .getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    override fun bindLayout(): Int = R.layout.activity_realtime_preview

    /**
     * Order matters: theme and immersive flags come first, findView must precede every step that
     * reads a view, and initConstraintSet clones the layout as inflated before any orientation
     * change applies a set.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        //黑暗模式
        darkMode(this, GlobalThemeConfig.darkMode)
        //沉浸式
        immersive()
        findView()
        //初始化直播播放器
        initLiveRealTimePlayer()
        toolbar()
        initConstraintSet()
        //绑定全面屏切换
        bindSwitchScreenView(viewActionFullscreen)
        modeViewEventBind()
        bottomMenuEventBind()
        opticalMenuVisibleListen()
    }

    /**
     * Sub-mode refresh on resume runs only when the active chip is ICatch; other chips keep
     * whatever was last shown.
     */
    override fun onActivityResume() {
        super.onActivityResume()
        /**查询子工作模式*/
        if (ChipManager.getInstance().supportChip == SupportChip.ICatch) {
            /** only support icatch refresh */
            refreshWorkModeSupportSubModeMenu()
        }

    }

    /**
     * Queries the sub-modes of the current main work mode and shows the first one flagged as
     * selected; if none is selected, the adjust menu keeps its previous text.
     */
    private fun refreshWorkModeSupportSubModeMenu() {
        viewModel.getWorkModeSupportSubModeMenu(DeviceProxy.getAliveMainWorkmodeValue()) { responseList ->
            responseList.firstOrNull { it.isSelected }?.let {
                updateCurSubWorkMode(it)
            }
        }

    }

    override fun renderWorkModeList(workModeList: List<WorkMode>) {
        Log.i(TAG, "渲染工作模式列表：workModeList == $workModeList")

        // Clearing first keeps repeated renders from stacking duplicate mode entries.
        modeView.resetModeView()
        workModeList.forEach {
            // The ModelBean result is destructured by position; for example a record entry gives
            // MODE_RECORD, "Record" and its two icons, while any unknown define gives code -1,
            // empty text and -1 icons, and that entry is still added.
            val (modeCode, text, resIconId, resIconSelectId) = when (it.workmode_key_define) {
                SupportWorkMode.workmode_record -> {
                    ModelBean(
                        ModelD.MODE_RECORD,
                        "Record",
                        R.drawable.ic_workmode_record,
                        R.drawable.ic_workmode_record_focus
                    )
                }
                SupportWorkMode.workmode_photo -> {
                    ModelBean(
                        ModelD.MODE_PHOTO,
                        "Photo",
                        R.drawable.ic_workmode_capture,
                        R.drawable.ic_workmode_capture_focus
                    )
                }
                SupportWorkMode.workmode_timeLapse -> {
                    ModelBean(
                        ModelD.MODE_TIMELAPSE,
                        "TimeLapse",
                        R.drawable.ic_workmode_timelapse,
                        R.drawable.ic_workmode_timelapse_focus
                    )
                }
                else -> {
                    ModelBean(-1, "", -1, -1)
                }
            }
            modeView.addMode(ModelBean(modeCode, text, resIconId, resIconSelectId))
        }
        // Rendering happens once after all modes are added, then sub-modes are re-queried because
        // the main mode list may have changed.
        modeView.renderList()
        //查询最新
        /**查询子工作模式*/
        refreshWorkModeSupportSubModeMenu()
    }

    override fun renderOpticalMenu(opticalMemuItemArray: List<OpticalMemuItem?>) {
        Log.i(TAG, "渲染光学参数列表:opticalMemuItemArray = $opticalMemuItemArray")
        // Null entries are dropped before the list reaches the optical panel.
        opticalLayoutView.init(opticalMemuItemArray.filterNotNull().toMutableList())
    }

    override fun updateCurSubWorkMode(subworkmode: Subworkmode) {
        Log.i(TAG, "更新当前子模式：subworkmode == $subworkmode")
        //显示当前子模式
        viewCameraAdjustMenu.updateSubWorkName(subworkmode.subworkmode_alias)
        // Joins the live values with spaces and trims the tail; for example values "4K" and
        // "60fps" give "4K 60fps", and an empty map gives an empty string.
        val valueParams = StringBuilder()
        subworkmode.aliveValueMap.forEach {
            valueParams.append(it.value).append(" ")
        }
        viewCameraAdjustMenu.updateSubWorkAliveParams(valueParams.toString().trim())
    }

    /**
     * Only the photo, time-lapse and record defines change the UI; any other value leaves the mode
     * bar and indicator as they were.
     */
    override fun refreshWorkMode(workingMode: WorkingMode, @SupportWorkMode workmodeKeyDefine: Int) {
        Log.i(TAG, "更新当前主模式：workingMode == $workingMode | workmodeKeyDefine=$workmodeKeyDefine")
        val isWorking = workingMode.isWorking
        when (workmodeKeyDefine) {
            SupportWorkMode.workmode_photo -> {
                //拍照模式
                modeView.setPhotoMode(true)
                navigationStatusView.photoModeIndicator()
            }
            SupportWorkMode.workmode_timeLapse -> {
                //延时摄影模式
                modeView.setTimeLapseMode(true)
                navigationStatusView.timeLapseModeIndicator()
                if (isWorking) {
                    // While time-lapse is already working, one progress circle is set to 6 * 1000
                    // = 6000 ms.
                    modeView.setTimeLapseDurationOneCircle(6 * 1000)
                }
            }
            SupportWorkMode.workmode_record -> {
                //录像模式
                modeView.setRecordMode(true)
                navigationStatusView.recordModeIndicator()
            }
        }
    }

    override fun onWifiSignalLevelChange(rssiLevel: Int) {
        navigationStatusView.showWiFiStatus(rssiLevel)
    }

    override fun onBatteryChange(capacityLevel: Int, charge: Boolean) {
        navigationStatusView.showBatteryLevel(capacityLevel, charge)
    }

    override fun onRefreshRecordSpaceTime(spaceRemind: String) {
        // Record space is shown with an "H:" prefix, while photo space is shown as passed.
        navigationStatusView.showSdFree("H:$spaceRemind")
    }

    override fun onRefreshPhotoSpaceNumbers(spaceNumbers: String) {
        navigationStatusView.showSdFree(spaceNumbers)
    }

    /**
     * Entering recording starts the timer from the given time, puts the mode bar into its working
     * state and hides the menus.
     */
    override fun onNotifyIsRecording(recordingTime: Int) {
        viewRecordTimer.startRecording(recordingTime)
        modeView.setRecordModeWork()
        hideRecordingStatusViews()
    }

    /**
     * Back is refused only while the recording live data holds true; null or false lets the
     * activity finish.
     */
    override fun onBackPressed() {
        if (CameraALiveDataManager.recordingStatusLiveData.value == true) {
            supportFragmentManager.showTips(this, "Camera is recording！Please stop then back")
            return
        }
        finish()
    }

    override fun showStreamPreview() {
        livePreviewPlayer.play()
    }

    /**
     * The player is stopped before it is released, so a later showStreamPreview needs a player
     * that can play again after release.
     */
    override fun terminationStreamPreview() {
        livePreviewPlayer.stop()
        livePreviewPlayer.release()
    }

    override fun resumeStreamPreview() {
        livePreviewPlayer.resume()
    }

    override fun onWaitTimerPhoto(photoTimer: Int) {
        showTimerPhotoDialog(supportFragmentManager, photoTimer)
    }

    override fun onWaitBurstPhotoOver(burstNumber: Int) {
        showBurstPhotoDialog(supportFragmentManager, burstNumber)
    }

    /**
     * The status bar changes at once, while the mode bar change is posted 2000 ms later on the
     * base-class handler.
     */
    override fun onSDCardChange(exist: Boolean, sdCardAction: Int) {
        navigationStatusView.sdcardAvailable(exist)
        handler.postDelayed({
            if (exist) {
                modeView.setSDCardInsert()
            } else {
                modeView.setSDCardRemove()
            }
        }, 2000L)

    }

    override fun restoreRecording() {
        viewRecordTimer.visible()
        hideRecordingStatusViews()
    }

    /**
     * Each sdcard event runs the base handling first, then after 2000 ms sets the mode bar state
     * and routes through onSDCardChange, which posts its own mode-bar update another 2000 ms
     * later.
     */
    override fun sdcardRemovedEvent() {
        super.sdcardRemovedEvent()
        handler.postDelayed({
            modeView.setSDCardRemove()
            onSDCardChange(false, SDCardAction.REMOVE_ACTION)
        }, 2000L)
    }

    override fun sdcardInsertEvent() {
        super.sdcardInsertEvent()
        handler.postDelayed({
            modeView.setSDCardInsert()
            onSDCardChange(true, SDCardAction.INSERT_ACTION)
        }, 2000L)
    }

    override fun sdcardLowFullEvent() {
        super.sdcardLowFullEvent()
        handler.postDelayed({
            modeView.setSDCardFull()
            onSDCardChange(true, SDCardAction.FULL_ACTION)
            // If storage fills mid-recording, the mode bar's recording state is stopped.
            if (modeView.isRecording) {
                //中途停止了
                modeView.stopRecording()
            }
        }, 2000L)
    }

    override fun sdcardErrorEvent() {
        super.sdcardErrorEvent()
        handler.postDelayed({
            modeView.setSDCardError()
            onSDCardChange(true, SDCardAction.SDCARD_ERROR_ACTION)
        }, 2000L)
    }
    /**
     * constraintSetP holds the portrait constraints cloned from the inflated container, and
     * constraintSetL holds those read from the landscape layout resource; both are set in
     * initConstraintSet and must exist before either orientation change runs.
     */
    lateinit var constraintLayout: ConstraintLayout
    lateinit var constraintSetP: ConstraintSet
    lateinit var constraintSetL: ConstraintSet

    override fun changeToPortraitLayout() {
        constraintSetP.applyTo(constraintLayout)

    }

    override fun changeToLandscapeLayout() {
        constraintSetL.applyTo(constraintLayout)
    }


    /**
     * Recording layout: fades out the adjust menu and toolbar and fades in the timer, each over
     * 100 ms; showNoRecordStatusViews below is its exact reverse.
     */
    internal fun hideRecordingStatusViews() {
        AnimationUtils.showAndHiddenAnimation(viewCameraAdjustMenu, AnimationUtils.AnimationState.STATE_HIDDEN, 100L)
        AnimationUtils.showAndHiddenAnimation(previewToolbar, AnimationUtils.AnimationState.STATE_HIDDEN, 100L)
        AnimationUtils.showAndHiddenAnimation(viewRecordTimer, AnimationUtils.AnimationState.STATE_SHOW, 100L)
    }

    internal fun showNoRecordStatusViews() {
        AnimationUtils.showAndHiddenAnimation(viewCameraAdjustMenu, AnimationUtils.AnimationState.STATE_SHOW, 100L)
        AnimationUtils.showAndHiddenAnimation(previewToolbar, AnimationUtils.AnimationState.STATE_SHOW, 100L)
        AnimationUtils.showAndHiddenAnimation(viewRecordTimer, AnimationUtils.AnimationState.STATE_HIDDEN, 100L)
    }

    private fun initConstraintSet() {
        constraintLayout = findViewById(R.id.viewContainer)
        constraintSetP = ConstraintSet().apply {
            clone(constraintLayout)
        }
        constraintSetL = ConstraintSet().apply {
            // Only the constraints are read from the landscape resource; applying the set moves
            // the views already inside the portrait container and does not inflate new ones.
            clone(context, R.layout.activity_realtime_preview_landscape)
        }
    }

    /**
     * 显示或隐藏拍摄模式切换栏和底部操作栏
     *
     * @param show
     */
    internal fun showLayoutWidget(show: Boolean) {
        // Both the mode bar and the adjust menu are animated together over 100 ms, so they are
        // always shown or hidden as a pair.
        if (show) {
            AnimationUtils.showAndHiddenAnimation(modeView, AnimationUtils.AnimationState.STATE_SHOW, 100L)
            AnimationUtils.showAndHiddenAnimation(viewCameraAdjustMenu, AnimationUtils.AnimationState.STATE_SHOW, 100L)
        } else {
            AnimationUtils.showAndHiddenAnimation(modeView, AnimationUtils.AnimationState.STATE_HIDDEN, 100L)
            AnimationUtils.showAndHiddenAnimation(viewCameraAdjustMenu, AnimationUtils.AnimationState.STATE_HIDDEN, 100L)
        }
    }
}
