/*
 * Shows a horizontally scrolling picker of camera modes, with photo, record and time-lapse
 * entries, and turns settled scrolls into mode-selection callbacks and programmatic requests into
 * scrolls and button presses. Callers add ModelBean items with addMode, then call renderList,
 * which builds and attaches a fresh WorkModelAdapter and relays its record, photo, time-lapse and
 * SD-card events to the single CameraModeEventCallback. The set*Mode methods post a smooth scroll
 * to the mode's index. When the scroll settles, onCurrentItemChanged stores cur_position and
 * reports the mode, unless isInitRender or isAutoSetMode marks the change as not made by the user.
 * Button lookups go through the layout manager, so they only reach items that are currently laid
 * out.
 */
package com.obtafen.cameramodeui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.SimpleItemAnimator
import com.obtafen.cameramodeui.WorkModelAdapter.EventCallback
import com.obtafen.cameramodeui.WorkModelAdapter.ViewHolder
import com.obtafen.cameramodeui.base.BaseModeView
import com.obtafen.cameramodeui.cellview.CameraViewButton
import com.obtafen.cameramodeui.cellview.TimeLapseView
import com.zlylib.horizontalviewlib.HorizontalView
import com.zlylib.horizontalviewlib.HorizontalView.OnItemChangedListener
import com.zlylib.horizontalviewlib.HorizontalView.ScrollStateChangeListener
import com.zlylib.horizontalviewlib.transform.ScaleTransformer

/**
 * The view registers itself on the picker as item-changed, scroll-state and item-touch listener.
 * It needs a Context that is a LifecycleOwner so those registrations can be removed on destroy.
 */
@SuppressLint("ClickableViewAccessibility")
class ModeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseModeView(context, attrs, defStyleAttr),
    OnItemChangedListener<ViewHolder> {

    private val TAG = "ModeView"
    /**
     * Every scroll, item lookup and posted action in this class goes through this picker.
     */
    private val itemPicker: HorizontalView
    /**
     * renderList replaces this on each call. The instance built in init is never set on the
     * picker.
     */
    private lateinit var workModelAdapter: WorkModelAdapter
    /**
     * This is a single slot. Every forward uses ?., so events arriving before
     * addCameraModeEventCallback is called are dropped.
     */
    private var cameraModeEventCallback: CameraModeEventCallback? = null

    /**
     * Set by renderList, so the first settled selection after attaching is not reported as a user
     * mode change.
     */
    var isInitRender = false //初始化进来时
    /**
     * Consumed by the next onCurrentItemChanged. Gestures and child-mode clicks clear it, so the
     * changes they cause are reported.
     */
    var isAutoSetMode = false
    /**
     * Changed only by the adapter's record events. When true, setRecordModeWork presses the record
     * button directly instead of scrolling.
     */
    var isRecording = false //是否正在录制(主动)
    /**
     * Changed only by the adapter's time-lapse events. When true, setTimeLapseModeWorking presses
     * the time-lapse view directly.
     */
    protected var isTimeLapsing = false //是否正在延时录制(主动)

    init {
        val rootView: View = LayoutInflater.from(context).inflate(R.layout.layout_mode_picker, this, true)
        itemPicker = rootView.findViewById(R.id.horizontalView)
        (itemPicker.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        itemPicker.canScrollHorizon(false)
        itemPicker.setSlideOnFling(false)//是否滑动一次
        itemPicker.setItemTransitionTimeMillis(100) //设置滚动转换时间
        // Items shrink toward 0.6 of full size as they move away from the center, with 100 ms item
        // transitions.
        itemPicker.setItemTransformer(ScaleTransformer.Builder().setMinScale(0.6f).build())

        // 设置 item 焦点改变的监听器
        itemPicker.addOnItemChangedListener(this)
        // These two roles come from BaseModeView. Together with the item-changed registration,
        // they are the three removed on ON_DESTROY.
        itemPicker.addScrollStateChangeListener(this)
        itemPicker.addOnItemTouchListener(this)

        //这部分是资源回收的代码
        (context as LifecycleOwner).lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    // Only the three registrations made above are removed here. The one-shot
                    // listeners from setTimeLapseModeWorking and setRecordModeWork remove
                    // themselves after they fire.
                    Lifecycle.Event.ON_DESTROY -> {
                        itemPicker.removeScrollStateChangeListener(this@ModeView)
                        itemPicker.removeItemChangedListener(this@ModeView)
                        itemPicker.removeOnItemTouchListener(this@ModeView)
                    }
                    else -> {}
                }
            }
        })

        // Gives the lateinit field a value before renderList runs.
        workModelAdapter = WorkModelAdapter(cameraModelList)
    }

    /**
     * Clears the list without notifying the adapter. The selected position goes with it, so the
     * next setPhotoMode / setRecordMode / setTimeLapseMode selects its item in the new list.
     */
    fun resetModeView() {
        cameraModelList.clear()
        // -1 means nothing is selected, and setTimeLapseModeWorking has its own branch for it.
        // indexOf also returns -1 for a mode missing from the list.
        cur_position = -1
    }

    /**
     * 设置延时录制每个循环的时长
     */
    fun setTimeLapseDurationOneCircle(durationTime: Int) {
        val timeLapseItem = cameraModelList.find { it.modelD == ModelD.MODE_TIMELAPSE }
        // With no time-lapse item in the list, the duration is not stored anywhere.
        timeLapseItem?.timeLapseDurationOneCircle = durationTime
        val timeLapseItemIndex = cameraModelList.indexOf(timeLapseItem)
        // The rebind runs later on the UI thread. Inside setTimeLapseModeWorking it runs after the
        // direct press, which is why performTimeLapseButton also sets the duration on the view
        // itself.
        itemPicker.post {
            workModelAdapter.notifyItemChanged(timeLapseItemIndex)
        }
    }

    /**
     * 设置当前模式为拍照模式
     */
    fun setPhotoMode(isAutoSet: Boolean) {
        // The flag is stored before the early return and before the posted scroll, so
        // onCurrentItemChanged sees it when the scroll settles. Example: modes [photo, record,
        // time-lapse] with cur_position 1. setPhotoMode(true) posts a scroll to 0, and
        // onCurrentItemChanged(_, 0) then sets cur_position to 0, clears the flag and skips
        // onPhotoModeSelect. With false, onPhotoModeSelect(0) fires.
        isAutoSetMode = isAutoSet
        val itemPhoto = cameraModelList.find { it.modelD == ModelD.MODE_PHOTO }
        val photoIndex = cameraModelList.indexOf(itemPhoto)
        // The item is already selected: there is nothing to scroll and no callback fires.
        if (cur_position == photoIndex) {
            return
        }
        itemPicker.post {
            itemPicker.smoothScrollToPosition(photoIndex)
        }
    }

    /**
     * 设置当前模式为录制模式
     */
    fun setRecordMode(isAutoSet: Boolean) {
        // Same flow as setPhotoMode, using the record item's index.
        isAutoSetMode = isAutoSet
        val itemRecord = cameraModelList.find { it.modelD == ModelD.MODE_RECORD }
        val recordIndex = cameraModelList.indexOf(itemRecord)
        if (cur_position == recordIndex) {
            return
        }
        itemPicker.post {
            itemPicker.smoothScrollToPosition(recordIndex)
        }
    }

    /**
     * 设置当前为为延时模式
     */
    fun setTimeLapseMode(isAutoSet: Boolean) {
        // Same flow as setPhotoMode, using the time-lapse item's index.
        isAutoSetMode = isAutoSet
        val itemTimeLapse = cameraModelList.find { it.modelD == ModelD.MODE_TIMELAPSE }
        val timeLapseIndex = cameraModelList.indexOf(itemTimeLapse)
        if (cur_position == timeLapseIndex) {
            return
        }
        itemPicker.post {
            itemPicker.smoothScrollToPosition(timeLapseIndex)
        }
    }

    /**
     * 设置当前为延时（正在延时录制）模式
     */
    fun setTimeLapseModeWorking(durationTime: Int) {
        // Set before any scroll or press. setRecordModeWork sets its own counterpart flag to true.
        workModelAdapter.isJustSetTimeLapseingUIMode = false
        var timeLapseIndex = -1
        val itemTimeLapse = cameraModelList.find { it.modelD == ModelD.MODE_TIMELAPSE }
        timeLapseIndex = cameraModelList.indexOf(itemTimeLapse)
        // All branching happens inside the post, so cur_position and isTimeLapsing are read when
        // the message runs, not at call time.
        itemPicker.post {
            setTimeLapseDurationOneCircle(durationTime)

            // Already time-lapsing or already on the item: press it now with no scroll.
            if (isTimeLapsing || cur_position == timeLapseIndex) {
                performTimeLapseButton(durationTime)
            } else {
                // Nothing is selected yet. The press is posted without waiting for onScrollEnd,
                // and happens only if findTimeLapseButton finds the item laid out by then.
                if (cur_position == -1) {
                    itemPicker.smoothScrollToPosition(timeLapseIndex)
                    handler.post {
                        performTimeLapseButton(durationTime)
                    }
                } else {
                    itemPicker.smoothScrollToPosition(timeLapseIndex)
                    // One-shot listener. It acts on the next onScrollEnd whatever adapterPosition
                    // that reports, then removes itself. The removal is posted together with the
                    // press, so it runs after the picker finishes dispatching the callback.
                    itemPicker.addScrollStateChangeListener(object : ScrollStateChangeListener<ViewHolder> {
                        override fun onScrollStart(
                            currentItemHolder: ViewHolder, adapterPosition: Int, state: Int
                        ) {
                        }

                        override fun onScrollEnd(currentItemHolder: ViewHolder, adapterPosition: Int) {
                            handler.post {
                                performTimeLapseButton(durationTime)
                                itemPicker.removeScrollStateChangeListener(this)
                            }
                        }

                        override fun onScroll(
                            scrollPosition: Float,
                            currentPosition: Int,
                            newPosition: Int,
                            currentHolder: ViewHolder?,
                            newCurrent: ViewHolder?
                        ) {
                        }
                    })
                }
            }
        }
    }

    internal fun performCameraViewRecordButton() {
        // Does nothing when the record item is absent or not laid out.
        findRecordCameraViewButton()?.performAction()
    }

    /**
     * findViewByPosition returns null for items not currently laid out, so off-screen and missing
     * modes both yield null.
     */
    private fun findRecordCameraViewButton(): CameraViewButton? {
        val itemRecord = cameraModelList.find { it.modelD == ModelD.MODE_RECORD } ?: return null
        val recordIndex = cameraModelList.indexOf(itemRecord)
        val layoutManager = itemPicker.layoutManager ?: return null
        val recordView = layoutManager.findViewByPosition(recordIndex) ?: return null
        return recordView.findViewById<CameraViewButton>(R.id.viewCameraParent)
    }

    /**
     * Same lookup as findRecordCameraViewButton, for the photo item. Both item layouts hold their
     * CameraViewButton under viewCameraParent.
     */
    private fun findCaptureCameraViewButton(): CameraViewButton? {
        val itemPhoto = cameraModelList.find { it.modelD == ModelD.MODE_PHOTO } ?: return null
        val photoIndex = cameraModelList.indexOf(itemPhoto)
        val layoutManager = itemPicker.layoutManager ?: return null
        val photoView = layoutManager.findViewByPosition(photoIndex) ?: return null
        return photoView.findViewById<CameraViewButton>(R.id.viewCameraParent)
    }

    /**
     * Same lookup for the time-lapse item, whose control is the TimeLapseView under timeLapseView.
     */
    private fun findTimeLapseButton(): TimeLapseView? {
        val itemTimeLapse = cameraModelList.find { it.modelD == ModelD.MODE_TIMELAPSE } ?: return null
        val timeLapseIndex = cameraModelList.indexOf(itemTimeLapse)
        val layoutManager = itemPicker.layoutManager ?: return null
        val timeLapseView = layoutManager.findViewByPosition(timeLapseIndex) ?: return null
        return timeLapseView.findViewById<TimeLapseView>(R.id.timeLapseView)
    }

    internal fun performTimeLapseButton(durationTime: Int) {
        findTimeLapseButton()?.let {
            // The duration is set before the click, so it is in place when the listener runs.
            // callOnClick invokes the click listener directly, without the sound and accessibility
            // event that performClick adds.
            it.setDurationTime(durationTime)
            it.callOnClick()
        }
    }

    /*
        setRecordModeWork 调用逻辑分析
        以下分为随时可调用和需要在当前是录制模式时才能调用的

        需要在当前是录制模式时才能调用的必须在主线程中执行
        等UI改变完成后再执行 cameraViewButton 的 performAction()

        随时可调用的则可以直接执行 cameraViewButton 的 performAction() 实现录制状态
     */
    /**
     * 设置当前为录制（正在录制）模式
     */
    fun setRecordModeWork() {
        // The flag is set on every call, including the direct-press branch.
        workModelAdapter.isJustSetRecordingUIMode = true
        var recordViewIndex = -1
        val itemRecord = cameraModelList.find { it.modelD == ModelD.MODE_RECORD }
        recordViewIndex = cameraModelList.indexOf(itemRecord)

        // Already recording or already on the record item: press the record button at once, with
        // no scroll and no listener.
        if (isRecording || cur_position == recordViewIndex) {
            Log.i(TAG, "当前是录制状态isRecording=${isRecording} 或当前position = recordViewIndex 点击录像按钮，则停止录制")
            performCameraViewRecordButton()
            return
        }

        // Only the scroll is posted; the listener below is registered synchronously, so it fires
        // on whichever scroll ends next.
        itemPicker.post {
            itemPicker.smoothScrollToPosition(recordViewIndex)
        }

        itemPicker.addScrollStateChangeListener(object : ScrollStateChangeListener<ViewHolder> {
            override fun onScrollStart(currentItemHolder: ViewHolder, adapterPosition: Int, state: Int) {

            }

            // The press and the detach share one posted message, so a later scroll end cannot
            // press again.
            override fun onScrollEnd(currentItemHolder: ViewHolder, adapterPosition: Int) {
                handler.post {
                    performCameraViewRecordButton()
                    itemPicker.removeScrollStateChangeListener(this)
                }
            }

            override fun onScroll(
                scrollPosition: Float, currentPosition: Int, newPosition: Int, currentHolder: ViewHolder?,
                newCurrent: ViewHolder?
            ) {

            }
        })
    }

    fun renderList() {
        Log.i(TAG, "cameraModelList: $cameraModelList")
        // A new adapter is built from the current cameraModelList on each call, and a fresh
        // EventCallback is registered on it.
        workModelAdapter = WorkModelAdapter(cameraModelList)
        itemPicker.adapter = workModelAdapter
        workModelAdapter.addEventCallback(object : EventCallback {
            override fun onStartRecord(position: Int) {
                setCanTouchMove(false)
                // isRecording lets setRecordModeWork take its direct-press branch while a
                // recording runs.
                isRecording = true
                cameraModeEventCallback?.doStartRecord(position)
            }

            override fun onEndRecord(position: Int) {
                setCanTouchMove(true)
                isRecording = false
                cameraModeEventCallback?.onEndRecord(position)
            }

            override fun onPhoto(position: Int) {
                setCanTouchMove(true)
                cameraModeEventCallback?.doPhoto(position)
            }

            override fun onStartTimeLapse(position: Int) {
                setCanTouchMove(false)
                // isTimeLapsing lets setTimeLapseModeWorking take its direct-press branch while a
                // time-lapse runs.
                isTimeLapsing = true
                cameraModeEventCallback?.doStartTimeLapse(position)
            }

            override fun onEndTimeLapse(position: Int) {
                setCanTouchMove(true)
                isTimeLapsing = false
                cameraModeEventCallback?.onEndTimeLapse(position)
            }

            override fun onClickChildMode() {
                // Makes the next settled change get reported, even if a set*Mode(true) call left
                // the flag set.
                isAutoSetMode = false
            }

            override fun onSDCardStatusCallback(sdCardAction: Int) {
                cameraModeEventCallback?.onSDCardStatusCallback(sdCardAction)
            }
        })

        // Set after the adapter is attached, so the first settled item only records cur_position
        // and shows the selection.
        isInitRender = true
    }

    fun addMode(modelBean: ModelBean) {
        // Only appends; no adapter is notified here. renderList builds the adapter from this list.
        cameraModelList.add(modelBean)
    }

    override fun smoothScrollToPositionByGesture(position: Int) {
        // A gesture counts as a user choice, so the flag is cleared and the settled change reaches
        // the callback.
        isAutoSetMode = false
        itemPicker.smoothScrollToPosition(position)
        Log.i(TAG, "手指滑动滚动 position = $position")
    }

    override fun showHideItemChange(
        currentHolder: ViewHolder?,
        newCurrent: ViewHolder?,
        newPosition: Int,
        currentPosition: Int
    ) {
        // Both animations run in one posted message on the UI thread, the new item first.
        itemPicker.post {
            newCurrent?.showNewItemAnimation(newPosition)
            currentHolder?.hideCurItemAnimation(currentPosition)
        }
    }

    override fun onCurrentItemChanged(viewHolder: ViewHolder?, adapterPosition: Int) {
        Log.i(
            TAG,
            "onCurrentItemChanged 滑动停止时回调 --> | adapterPosition = $adapterPosition | cur_position == $cur_position| isMoving == $isMoving| isInitRender == $isInitRender| isAutoSetMode == $isAutoSetMode"
        )
        // Repeated reports for the same position are ignored, so one settle never produces two
        // callbacks.
        if (cur_position == adapterPosition) {
            return
        }
        // cur_position and the highlight are updated before the flag checks, so initial renders
        // and auto-set scrolls still move the selection.
        cur_position = adapterPosition
        viewHolder?.showModeSelect(adapterPosition)
        // Each flag suppresses exactly one report and is cleared when used.
        if (isInitRender) {
            isInitRender = false
            return
        }
        if (isAutoSetMode) {
            isAutoSetMode = false
            return
        }
        val itemTimeLapse = cameraModelList.find { it.modelD == ModelD.MODE_TIMELAPSE }
        var timeLapseIndex = -1
        if (itemTimeLapse != null) {
            timeLapseIndex = cameraModelList.indexOf(itemTimeLapse)
        }

        val itemRecord = cameraModelList.find { it.modelD == ModelD.MODE_RECORD }
        var recordIndex = -1
        if (itemRecord != null) {
            recordIndex = cameraModelList.indexOf(itemRecord)
        }

        val itemPhoto = cameraModelList.find { it.modelD == ModelD.MODE_PHOTO }
        var photoIndex = -1
        if (itemPhoto != null) {
            photoIndex = cameraModelList.indexOf(itemPhoto)
        }

        // Checked in time-lapse, record, photo order. A position matching none of them raises no
        // callback.
        if (adapterPosition == timeLapseIndex) {
            cameraModeEventCallback?.onTimeLapseModeSelect(adapterPosition)
        } else if (adapterPosition == recordIndex) {
            cameraModeEventCallback?.onRecordModeSelect(adapterPosition)
        } else if (adapterPosition == photoIndex) {
            cameraModeEventCallback?.onPhotoModeSelect(adapterPosition)
        }
    }

    fun addCameraModeEventCallback(cameraModeEventCallback: CameraModeEventCallback) {
        // Replaces any earlier callback.
        this.cameraModeEventCallback = cameraModeEventCallback
    }

    /**
     * The last SD-card state pushed to the buttons. It becomes true only in setSDCardInsert.
     */
    private var sdcardAvailable = false
    fun setSDCardRemove() {
        sdcardAvailable = false
        // Each button is updated only if its item is laid out. The adapter always gets the same
        // enable flag and action.
        val recordBtn = findRecordCameraViewButton()
        recordBtn?.let {
            it.setSdcardEnable(sdcardAvailable)
            it.setSdCardAction(SDCardAction.REMOVE_ACTION)
        }

        val captureBtn = findCaptureCameraViewButton()
        captureBtn?.let {
            it.setSdcardEnable(sdcardAvailable)
            it.setSdCardAction(SDCardAction.REMOVE_ACTION)
        }

        workModelAdapter.setSdcardEnable(sdcardAvailable, SDCardAction.REMOVE_ACTION)

        val timelapseBtn = findTimeLapseButton()
        timelapseBtn?.let {
            it.setSdcardEnable(sdcardAvailable)
            it.setSdCardAction(SDCardAction.REMOVE_ACTION)
        }
    }

    fun setSDCardInsert() {
        // Same pattern as setSDCardRemove, with availability true and INSERT_ACTION.
        sdcardAvailable = true
        val recordBtn = findRecordCameraViewButton()
        recordBtn?.let {
            it.setSdcardEnable(sdcardAvailable)
            it.setSdCardAction(SDCardAction.INSERT_ACTION)
        }

        val captureBtn = findCaptureCameraViewButton()
        captureBtn?.let {
            it.setSdcardEnable(sdcardAvailable)
            it.setSdCardAction(SDCardAction.INSERT_ACTION)
        }

        workModelAdapter.setSdcardEnable(sdcardAvailable, SDCardAction.INSERT_ACTION)

        val timelapseBtn = findTimeLapseButton()
        timelapseBtn?.let {
            it.setSdcardEnable(sdcardAvailable)
            it.setSdCardAction(SDCardAction.INSERT_ACTION)
        }

    }

    fun setSDCardFull() {
        // A full card counts as unavailable. The capture button is updated first here; otherwise
        // this follows setSDCardRemove with FULL_ACTION.
        sdcardAvailable = false
        val captureBtn = findCaptureCameraViewButton()
        captureBtn?.let {
            it.setSdcardEnable(sdcardAvailable)
            it.setSdCardAction(SDCardAction.FULL_ACTION)
        }

        val recordBtn = findRecordCameraViewButton()
        recordBtn?.let {
            it.setSdcardEnable(sdcardAvailable)
            it.setSdCardAction(SDCardAction.FULL_ACTION)
        }

        workModelAdapter.setSdcardEnable(sdcardAvailable, SDCardAction.FULL_ACTION)

        val timelapseBtn = findTimeLapseButton()
        timelapseBtn?.let {
            it.setSdcardEnable(sdcardAvailable)
            it.setSdCardAction(SDCardAction.FULL_ACTION)
        }
    }

    fun setSDCardError() {
        // Same pattern as setSDCardRemove, with SDCARD_ERROR_ACTION and availability false.
        sdcardAvailable = false
        val recordBtn = findRecordCameraViewButton()
        recordBtn?.let {
            it.setSdcardEnable(sdcardAvailable)
            it.setSdCardAction(SDCardAction.SDCARD_ERROR_ACTION)
        }

        val captureBtn = findCaptureCameraViewButton()
        captureBtn?.let {
            it.setSdcardEnable(sdcardAvailable)
            it.setSdCardAction(SDCardAction.SDCARD_ERROR_ACTION)
        }

        workModelAdapter.setSdcardEnable(sdcardAvailable, SDCardAction.SDCARD_ERROR_ACTION)

        val timelapseBtn = findTimeLapseButton()
        timelapseBtn?.let {
            it.setSdcardEnable(sdcardAvailable)
            it.setSdCardAction(SDCardAction.SDCARD_ERROR_ACTION)
        }
    }

    fun restoreLastPosition() {
    }

    fun stopRecording() {

    }
}
