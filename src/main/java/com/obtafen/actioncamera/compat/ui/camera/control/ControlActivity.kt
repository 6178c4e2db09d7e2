/*
 * Runs the camera control screen: a live RTSP preview, status icons for battery, Wi-Fi, SD card,
 * resolution and record time, a snapping slider of work modes, and shutter, album and settings
 * controls. The ControlViewModel is built by reflection with the activity as both lifecycle owner
 * and context, then handed the activity through onInit. The callback overrides inherited from
 * BaseControlActivity turn view-model events into view updates. Controls start disabled and are
 * enabled once init reports the camera idle or a capture stops. The workingState flag is written
 * only by workingStateAnimation, and while it is true the menu, album and settings clicks are
 * ignored.
 */
package com.obtafen.actioncamera.compat.ui.camera.control

import androidx.lifecycle.LifecycleOwner
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import android.util.Log
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout

import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.compat.ui.camera.control.settings.PreferencesDialog
import com.obtafen.actioncamera.compat.ui.camera.control.widget.ShortcutMenuDialogView
import com.obtafen.actioncamera.dialogFactory.CameraLostConnectDialog
import com.obtafen.actioncamera.ui.camera.adapter.WorkModeAdapter
import com.obtafen.actioncamera.ui.cameraAlbum.activity.CameraSDAlbumCoreActivity
import com.obtafen.coreManager.camrea.preferences.Preference
import com.obtafen.coreManager.dataModel.WorkMode
import com.obtafen.coreManager.dialogFactory.TimerPhotoDialog
import com.obtafen.coreManager.factory.LoadingFactory
import com.obtafen.coreManager.ThemeBuilder
import com.talbelia.apemancore.animationFactory.AnimationUtils
import com.talbelia.apemancore.sliderPicker.SliderLayoutManager
import com.talbelia.apemancore.widget.TitleBarView
import com.talbelia.fastdev.helper.ActivityManageHelper
import com.android.utilkit.DisplayHelper
import com.talbelia.fastdev.widget.toast.ToastHelper

import kotlinx.android.synthetic.main.activity_control.*

import m.mifan.acase.core.BatteryInfo
import m.mifan.acase.core.WorkState

/**
 * 控制活动
 */
class ControlActivity : BaseControlActivity() {

    /**
     * LazyThreadSafetyMode.NONE skips synchronization, so this must first be read on one thread;
     * here every read happens in UI callbacks.
     */
    private val loadingDialog: LoadingFactory by lazy(LazyThreadSafetyMode.NONE) {
        ThemeBuilder.getInstance().loadingFactory
    }

    /**
     * Only failure is handled: the preference rolls back its value with restore() and a toast is
     * shown; success needs no UI change.
     */
    override fun onPreferenceChange(success: Boolean, preference: Preference) {
        if (!success) {
            preference.restore()
            ToastHelper.showShort(this, getString(R.string.tips_setting_failed))
        }
    }

    /**
     * Starts preview playback when the camera reports working and stops it otherwise.
     */
    override fun onPreviewPlayerEvent(working: Boolean) {
        if (working) {
            playerView.play()
        } else {
            playerView.stop()
        }
    }

    /**
     * On failure the shortcut menu item for key is rewritten with value so the menu matches the
     * camera; mode is not used.
     */
    override fun onShortcutSettingChange(mode: String, key: String, value: String, failed: Boolean) {
        if (failed) {
            ToastHelper.showShort(this, getString(R.string.tips_setting_failed))
            viewShortcutMenuDialog.updateItemValue(key, value)
        }
    }

    override fun onShowLoadingDialog(working: Boolean) {
        if (working) {
            loadingDialog.showLoading(this)
        } else {
            loadingDialog.dismissLoading()

        }
    }

    /**
     * Enables the controls only when the camera is idle after init; if it is busy, they stay
     * disabled from onCreate until a stop callback succeeds.
     */
    override fun onInitFinish(working: Boolean) {
        if (!working) {
            initViewEnable(true)
        }
    }

    override fun onResolutionChange(mode: String, res: String) {
        viewTextRes.text = res
    }

    /**
     * Rebuilds the mode slider with fromUser left false, which re-arms firstAddPortRvModeView so
     * the slider's first selection does not send a mode change back to the camera.
     */
    override fun onWorkStateChange(state: WorkState) {
        viewTextRes.text = state.res
        viewIconSdcard.visibility = if (state.hasSdcard) {
            View.VISIBLE
        } else {
            View.GONE
        }
        addPortRvModeView(state.workModeList, state.mode)
    }

    /**
     * The level is used directly as the image's drawable level.
     */
    override fun onWifiSignalLevelChange(level: Int) {
        viewIconWifiLevel.setImageLevel(level)
    }

    override fun onBatteryLevelChange(info: BatteryInfo) {
        updateBatteryInfo(info)
    }

    override fun onShutterActionCallback(action: ShutterAction) {
        onShutterCallback(action)
    }


    override fun onRecTimeChange(time: String) {
        viewRecordTimer.setRecordTime(time)
    }

    /**
     * Drives the shutter button's ring; for example time 3, progress 7, max 10 shows "3" with the
     * ring at seven tenths.
     */
    override fun onTiming(time: Int, progress: Int, max: Int) {
        viewActionShutterButton.max = max
        viewActionShutterButton.progress = progress
        viewtextCountDown.text = time.toString()
    }

    override fun onWorkModeChange(newMode: String) {
        updateWorkModeUI(newMode)
    }

    /**
     * true shows the lost-connection dialog; false closes this screen.
     */
    override fun onWifiConnectDisconnect(isVisible: Boolean) {
        if (isVisible) {
            CameraLostConnectDialog.getInstance().show()
        } else {
            finish()
        }
    }

    private lateinit var viewModel: ControlViewModel

    /**
     * Holds the visibility of the status views that onCreate registers, so it survives the
     * ConstraintSet swaps in onConfigurationChanged.
     */
    private lateinit var viewVisible: ViewVisible
    //是否在工作
    private var workingState: Boolean = false

    /**
     * Right icon of the title bar, found by id; it is disabled, dimmed and animated together with
     * the bottom controls.
     */
    private lateinit var viewTitleBarMenuButton: View


    /**
     * setContentView must come before findViewById and the synthetic view properties; the view
     * model must exist before playerView reads its chip and preview URL.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = resources.getColor(R.color.theme_background_color)
        window.navigationBarColor = resources.getColor(R.color.theme_background_color)
        setContentView(R.layout.activity_control)
        viewTitleBarMenuButton = findViewById(R.id.iv_right)

        // Uses the (LifecycleOwner, Context) constructor, passing the activity for both; if that
        // constructor is missing, this throws at runtime.
        viewModel = ControlViewModel::class.java
            .getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)

        viewModel.onInit(this)


        // Buttons stay disabled and at half alpha until onInitFinish(false) or a successful stop
        // enables them.
        initViewEnable(false)
        viewBinding()
        playerView.setChip(viewModel.chip)
        playerView.setVideoSource(viewModel.rtspPreviewUrl)

        viewVisible = ViewVisible()
        viewVisible.set(
            viewRecordTimer,
            viewIconBattery,
            viewIconSdcard,
            viewtextCountDown
        )
        // Registered here and removed in onBackPressed through finshActivity.
        ActivityManageHelper.getInstance().addActivity(this)
    }

    private fun viewBinding() {
        viewShortcutMenuDialog.attachCoverView(viewDialogCover)
        viewShortcutMenuDialog.event = object : ShortcutMenuDialogView.Event {
            // Mirrors the dialog's open state on the menu button by swapping its background and
            // icon.
            override fun onVisibleEvent(visible: Boolean) {
                if (visible) {
                    viewActionShortcutMenuButton.setBackgroundResource(R.drawable.circle_bg_press)
                    viewIconShortcutMenu.setImageResource(R.drawable.nav_menu_optics_on)
                } else {
                    viewActionShortcutMenuButton.background = null
                    viewIconShortcutMenu.setImageResource(R.drawable.nav_menu_optics_normal)
                }
            }

            // Stores the auto flag on the view model, and only when auto turns on does it apply
            // the automatic shortcut settings.
            override fun onItemChangeEvent(auto: Boolean) {
                viewModel.autoShortcutSetting = auto
                if (auto) {
                    viewModel.autoShortcutSetting()
                }
            }

        }

        // Each menu change goes to the camera through shortcutSetting; a failure comes back
        // through onShortcutSettingChange, which resets the item.
        viewShortcutMenuDialog.setEvent { key, value ->
            viewModel.shortcutSetting(key, value)
        }
        viewActionShortcutMenuButton.setOnClickListener(viewClickListener)
        viewActionAlbumButton.setOnClickListener(viewClickListener)
        viewActionFullscreen.setOnClickListener(viewClickListener)
        viewActionLandMenu.setOnClickListener(viewClickListener)
        viewActionShutterButton.setOnClickListener(viewClickListener)
        viewTitlebar.setTitleBarEventsListenter(object : TitleBarView.TitleBarEventsListenter {
            override fun backEvent() {
                this@ControlActivity.onBackPressed()
            }

            // The settings dialog picks photo or video settings from the current work mode.
            override fun rightIconEvent() {
                //拍摄时不让设置
                if (!workingState) {
                    PreferencesDialog(this@ControlActivity, viewModel).show(viewModel.isPhotoMode(viewModel.workMode))

                }
            }

        })
    }

    /**
     * The fullscreen button is hidden only in landscape, so back there calls performClick, which
     * the click listener turns into a portrait request. Back leaves the screen only in portrait.
     */
    override fun onBackPressed() {
        if (viewActionFullscreen.visibility != View.VISIBLE) {
            viewActionFullscreen.performClick()
        } else {
            ActivityManageHelper.getInstance().finshActivity(this)
            super.onBackPressed()
        }
    }

    private lateinit var normalLayoutParams: ConstraintSet
    /**
     * Applying a ConstraintSet also applies visibilities, so the status views are saved first and
     * restored after. The mode slider is rebuilt for the new orientation, and the capture
     * animation is reapplied to the new layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        viewVisible.save()
        if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The portrait constraints are captured once, on the first switch to landscape, from
            // the layout still showing.
            if (!::normalLayoutParams.isInitialized) {
                normalLayoutParams = ConstraintSet().also {
                    it.clone(viewContainer)
                }
            }

            viewActionFullscreen.visibility = View.GONE
            ConstraintSet().also {
                it.clone(this, R.layout.activity_control_landscape)
                it.applyTo(viewContainer)
            }

        } else {
            viewActionFullscreen.visibility = View.VISIBLE
            // If the screen was never in landscape, nothing was cached and the inflated portrait
            // layout is still in place.
            if (::normalLayoutParams.isInitialized) {
                normalLayoutParams.applyTo(viewContainer)
            }

        }

        // fromUser = true keeps firstAddPortRvModeView as it is, so a rotation does not re-arm the
        // first-selection skip.
        addPortRvModeView(viewModel.workModeList, viewModel.workMode, fromUser = true)
        viewVisible.restore()
        workingStateAnimation(workingState)

    }

    /**
     * Sets enabled state and alpha together on the album, shutter, shortcut menu and title-bar
     * menu controls; false gives alpha 0.5.
     */
    private fun initViewEnable(enable: Boolean) {
        viewActionAlbumButton.apply {
            isEnabled = enable
            alpha = if (enable) 1.0f else 0.5f
        }


        viewActionShutterButton.apply {
            isEnabled = enable
            alpha = if (enable) 1.0f else 0.5f
        }


        viewActionShortcutMenuButton.apply {
            isEnabled = enable
            alpha = if (enable) 1.0f else 0.5f
        }

        viewTitleBarMenuButton.apply {
            isEnabled = enable
            alpha = if (enable) 1.0f else 0.5f
        }
    }

    /**
     * Photo modes show the capture style; other modes show the record style and take their running
     * state from viewModel.isRecording.
     */
    private fun updateWorkModeUI(mode: String) {
        if (viewModel.isPhotoMode(mode)) {
            viewActionShutterButton.setCapture(true)
        } else {
            viewActionShutterButton.setCapture(false)

            viewActionShutterButton.setWorking(viewModel.isRecording)

        }
    }


    /**
     * The loading dialog opened here is dismissed in onShutterCallback for every handled action.
     */
    private fun onShutterClick(working: Boolean, isCapture: Boolean) {
        loadingDialog.showLoading("")
        viewModel.shutter(working, isCapture)
    }


    /**
     * Only ErrorCodeNoSdcard has its own message; any other code keeps the caller's default.
     */
    private fun getShutterActionTipByErrorCode(errorCode: Int, defaultTip: Int) = when (errorCode) {
        ErrorCodeNoSdcard -> R.string.event_sdcard_not_exist
        else -> defaultTip
    }

    /**
     * tip starts at -1, meaning no toast; each branch updates the button and the working state and
     * may set a message. An unhandled action throws before the loading dialog is dismissed.
     */
    private fun onShutterCallback(result: ShutterAction) {

        var tip = -1
        when (result.action) {
            //startRecord
            ActionStart -> {

                // Button state follows success; the shutter is re-enabled below whether or not
                // recording started.
                viewActionShutterButton.post { viewActionShutterButton.setWorking(result.success) }

                if (result.success) {
                    //录制开始
                    workingStateAnimation(true)
                    viewRecordTimer.visibility = View.VISIBLE

                } else {
                    tip = getShutterActionTipByErrorCode(result.errorCode, R.string.tips_start_record_failed)
                }
                viewActionShutterButton.apply {
                    isEnabled = true; alpha = 1f
                }
            }
            //stopRecord
            ActionStop -> {
                // A failed stop leaves the button in its working state, since recording goes on.
                viewActionShutterButton.setWorking(!result.success)
                if (result.success) {
                    //录制结束
                    tip = R.string.success
                    workingStateAnimation(false)
                    viewRecordTimer.visibility = View.GONE
                    // Re-enables the controls after a stop, since onInitFinish keeps them disabled
                    // when recording was already running at init.
                    initViewEnable(true)
                } else {
                    tip = R.string.tips_stop_record_failed

                }
            }
            //photo
            ActionOneShot -> {
                if (result.success) {

                    tip = R.string.tips_photo_success
                } else {
                    tip = getShutterActionTipByErrorCode(result.errorCode, R.string.tips_photo_failed)
                }
            }

            //timer photo
            ActionOneShotTimer -> {
                if (result.success) {
                    // On success, result.value is converted to Long and passed to the timer
                    // dialog.
                    TimerPhotoDialog().show(this,
                        supportFragmentManager, result.value.toLong())
                } else {
                    tip = getShutterActionTipByErrorCode(result.errorCode, R.string.tips_photo_failed)
                }

            }
            //photo with countdown progress started
            ActionAutoCaptureStart -> {
                // The countdown text is shown only if the auto-capture start succeeded.
                viewtextCountDown.visibility = if (!result.success) View.GONE else View.VISIBLE

                viewActionShutterButton.apply {
                    isEnabled = true; alpha = 1f
                }
                viewActionShutterButton.setProgressStyle(true)
                viewActionShutterButton.setWorking(result.success)
                if (result.success) {
                    workingStateAnimation(true)
                } else {
                    tip = getShutterActionTipByErrorCode(result.errorCode, R.string.tips_photo_failed)
                }
            }
            //photo with countdown progress stopped
            ActionAutoCaptureStop -> {
                viewActionShutterButton.setProgressStyle(false)
                // Mirrors ActionStart: a failed stop keeps the button working and the countdown
                // visible.
                viewActionShutterButton.setWorking(!result.success)
                viewtextCountDown.visibility = if (!result.success) View.VISIBLE else View.GONE
                if (result.success) {
                    workingStateAnimation(false)
                    initViewEnable(true)
                } else {

                    tip = getShutterActionTipByErrorCode(result.errorCode, R.string.tips_photo_failed)
                }
            }
            else -> {
                // Any action value not matched above throws IllegalArgumentException.
                throw IllegalArgumentException("ShutterAction:${result.action} ,还没有处理！")
            }
        }

        loadingDialog.dismissLoading()
        if (tip != -1) {
            ToastHelper.showShort(this, getString(tip))
        }
    }


    private fun updateBatteryInfo(battery: BatteryInfo) {
        // A capacity of -1 means no battery reading and hides the icon. Other values show it and
        // are used directly as the drawable level.
        if (battery.capacity == -1) {
            viewIconBattery.visibility = View.GONE
        } else {
            viewIconBattery.visibility = View.VISIBLE
            viewIconBattery.setImageLevel(battery.capacity)
        }
    }

    /**
     * 拍摄动画
     * @param isRecording 拍摄中，定义了全部拍多动画
     */
    private fun workingStateAnimation(isRecording: Boolean) {
        // The flag changes at once, so click guards apply immediately. The translations are posted
        // to run later on the UI thread; false hides the views while capturing and true brings
        // them back.
        workingState = isRecording
        viewModeListContainer.post {
            if (isRecording) {
//                进入拍摄，所有的都隐藏
                AnimationUtils.translateToRight(viewActionAlbumButton, false)
                AnimationUtils.translateToLeft(viewActionShortcutMenuButton, false)
                AnimationUtils.translateToLeft(viewTitleBarMenuButton, false)

                AnimationUtils.translateToBottom(viewModeListContainer, false)
            } else {
//                进入非拍摄，所有的都恢复
                AnimationUtils.translateToRight(viewActionAlbumButton, true)
                AnimationUtils.translateToLeft(viewActionShortcutMenuButton, true)
                AnimationUtils.translateToLeft(viewTitleBarMenuButton, true)
                AnimationUtils.translateToBottom(viewModeListContainer, true)

            }
        }
    }

    /**
     * Replaced by a new RecyclerView on every rebuild of the mode slider.
     */
    private lateinit var modeListRecyclerView: RecyclerView

    /**
     * selectModePos is the highlighted slot, lastModePos is the last slot the camera accepted and
     * the rollback target, and firstAddPortRvModeView makes the slider's first selection after a
     * non-user rebuild update only the highlight.
     */
    private var selectModePos = -1
    private var lastModePos = -1
    private var firstAddPortRvModeView = true

    /**
     * Rebuilds the mode slider from scratch on every call, replacing any RecyclerView, adapter and
     * listeners from a previous call.
     */
    private fun addPortRvModeView(
        workModeList: List<WorkMode>,
        mode: String,
        fromUser: Boolean = false
    ) {
        // An empty list leaves the current slider as it is.
        if (workModeList.isEmpty()) {
            return
        }
        if (!fromUser) {
            firstAddPortRvModeView = true
        }
        // Orientation is read from requestedOrientation, so landscape means only that the
        // fullscreen button requested it.
        val isLandscape = (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        if (isLandscape) {
            viewModeListContainer.setBackgroundResource(R.drawable.bg_toleft_bottomleft_corners_10)
            viewTitlebar.showRightIcon(false)
        } else {
            viewModeListContainer.background = null
            viewTitlebar.showRightIcon(true)
        }


        // Drops the previous slider before its replacement is added.
        viewModeListContainer.removeAllViews()


        // The slider is vertical in landscape and horizontal in portrait.
        val sliderLayoutManager = SliderLayoutManager(
            this, if (isLandscape) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL
        )
        sliderLayoutManager.setDifferLength(true)
        val recyclerView = RecyclerView(this).apply {
            clipToPadding = false
            overScrollMode = View.OVER_SCROLL_NEVER
            setHasFixedSize(true)
            layoutManager = sliderLayoutManager

        }
        modeListRecyclerView = recyclerView

        val lp = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        viewModeListContainer.addView(recyclerView, lp)
        val snapHelper: SnapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)

        if (isLandscape) {
            // Padding of half the screen minus one item lets the first and last items snap to the
            // center; if screen height is 2000 px and dpToPx(40) gives 120, each side gets 880 px.
            val padding = DisplayHelper.getScreenHeight(this) / 2 - DisplayHelper.dpToPx(40)
            recyclerView.setPadding(0, padding, 0, padding)

        } else {
            val padding = DisplayHelper.getScreenWidth(this) / 2 - DisplayHelper.dpToPx(10)
            recyclerView.setPadding(padding, 0, padding, 0)

        }

        //匹配label和mode

        val modes = workModeList.map {
            // Copies the list so selection changes never touch workModeList; only the entry named
            // mode starts selected.
            WorkMode(
                it.name, it.name == mode, it.nameAlias
            )
        }

        val adapter = WorkModeAdapter(this, modes, !isLandscape)

        recyclerView.adapter = adapter

        //关键字移动到中间
        val selectPosition = workModeList.indexOfFirst {
            it.name == mode
        }.coerceAtLeast(0)

        // indexOfFirst gives -1 when mode is not in the list, so the start position falls back to
        // 0; it also seeds the rollback position.
        lastModePos = selectPosition
        // The scroll to the current mode runs 500 ms after the slider is built.
        recyclerView.postDelayed({
            recyclerView.smoothScrollToPosition(selectPosition)
        }, 500)


//label发生变化
        adapter.setOnLabelClickListener { _: WorkMode, position: Int ->
            selectModePos = position
            // The click is highlighted and scrolled to at once, before the camera has answered.
            modes.forEachIndexed { index, workMode ->
                workMode.isSelected = index == position

            }
            adapter.notifyDataSetChanged()
            recyclerView.smoothScrollToPosition(position)

            // true keeps the new position as the rollback target; false restores the highlight and
            // scroll to lastModePos.
            viewModel.setWorkMode2(workModeList[position].name) {
                if (it) {
                    lastModePos = selectModePos
                } else {
                    selectModePos = lastModePos
                    modes.forEachIndexed { index, workMode ->
                        workMode.isSelected = index == lastModePos

                    }
                    adapter.notifyDataSetChanged()
                    recyclerView.smoothScrollToPosition(lastModePos)
                }
            }
        }


        // Fires when the snapped item changes. The check against selectModePos stops a scroll that
        // this code started, such as after a click, from sending the same mode twice.
        sliderLayoutManager.setCallback(object : SliderLayoutManager.OnItemSelectedListener {
            override fun onItemSelected(layoutPosition: Int) {

                if (selectModePos != layoutPosition) {
                    selectModePos = layoutPosition
                    modes.forEachIndexed { index, workMode ->
                        workMode.isSelected = index == selectModePos

                    }
                    adapter.notifyDataSetChanged()
                    recyclerView.smoothScrollToPosition(selectModePos)
                    // Skips the camera call for the first selection after a non-user rebuild, so
                    // the camera's own mode is not sent back to it.
                    if (firstAddPortRvModeView) {
                        firstAddPortRvModeView = false
                    } else {
                        // Same optimistic change with rollback as the label click above.
                        viewModel.setWorkMode2(workModeList[layoutPosition].name) {
                            if (it) {
                                lastModePos = selectModePos
                            } else {
                                selectModePos = lastModePos
                                modes.forEachIndexed { index, workMode ->
                                    workMode.isSelected = index == lastModePos

                                }
                                adapter.notifyDataSetChanged()
                                recyclerView.smoothScrollToPosition(lastModePos)
                            }
                        }
                    }

                }

            }
        })


    }


    private val viewClickListener = View.OnClickListener {
        when (it.id) {

            R.id.viewActionShortcutMenuButton -> {
                // Menu, album and settings clicks do nothing while a capture is running.
                if (workingState) return@OnClickListener
                Log.i("TAG_Control", viewModel.shortcutMenuList.joinToString())
                viewShortcutMenuDialog.show(
                    viewModel.shortcutMenuList,
                    viewModel.hideShortcutMenuTab,
                    viewModel.autoShortcutSetting
                )

            }

            R.id.viewActionAlbumButton -> {
                if (workingState) return@OnClickListener
                // Opens the SD card album with request code 200.
                CameraSDAlbumCoreActivity.startCameraSDAlbumActivity(this, 200)
            }
            R.id.viewActionFullscreen -> {
                // The button is visible only in portrait, so a click asks for landscape; the
                // hidden-button path, reached from onBackPressed, asks for portrait.
                requestedOrientation = if (it.visibility == View.VISIBLE) {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                }
            }
            R.id.viewActionLandMenu -> {
                if (workingState) return@OnClickListener
                PreferencesDialog(this, viewModel).show(viewModel.isPhotoMode(viewModel.workMode))
            }
            R.id.viewActionShutterButton -> {
                val shutterButton = viewActionShutterButton

                // An idle button asks to start and a working one asks to stop, passing whether the
                // button is in capture style.
                onShutterClick(!shutterButton.isWorking, shutterButton.isCapture)
            }
            else -> {

            }


        }


    }

}
