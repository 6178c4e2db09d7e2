/*
 * A RecyclerView adapter shows a row of camera work modes (photo, record, time-lapse) from a list
 * of ModelBean items. Each row shows either its live control (TimeLapseView or CameraViewButton)
 * or a placeholder image, depending on the item's visible and selected flags. Control listeners
 * set up in each ViewHolder rewrite the isWorking, visible and selected flags across the whole
 * list and then notify the adapter, so onBindViewHolder redraws the rows from those flags. Events
 * are passed on to the single EventCallback given to addEventCallback. The RecyclerView saved in
 * onAttachedToRecyclerView lets a tap on a row that is not selected scroll to that row.
 */
package com.obtafen.cameramodeui

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.obtafen.cameramodeui.cellview.CameraViewButton
import com.obtafen.cameramodeui.cellview.TimeLapseView

class WorkModelAdapter(private val data: List<ModelBean>): RecyclerView.Adapter<WorkModelAdapter.ViewHolder>() {

    /**
     * Both animations have zero from- and to-deltas on both axes, so they run for 50 ms without
     * moving the view.
     */
    var mHiddenAction_down_up: TranslateAnimation
    var mShowAction_up_down: TranslateAnimation
    private var eventCallback: EventCallback? = null
    /**
     * This is null until onAttachedToRecyclerView runs, and until then the scroll in
     * ViewHolder.onClick does nothing.
     */
    private var parentRecycler: RecyclerView? = null

    private val TAG: String = WorkModelAdapter::class.java.simpleName
    /**
     * When this is true, the next record start clears it and skips eventCallback.onStartRecord,
     * but the list flags are still updated as usual.
     */
    var isJustSetRecordingUIMode: Boolean = false
    /**
     * This works like isJustSetRecordingUIMode but for a time-lapse start, which lets the UI enter
     * the running state without sending a start event.
     */
    var isJustSetTimeLapseingUIMode: Boolean = false
    /**
     * The default of true with INSERT_ACTION lets a time-lapse start go through until
     * setSdcardEnable is called with false.
     */
    var sdcardEnable: Boolean = true
    @SDCardAction
    var sdCardAction: Int = SDCardAction.INSERT_ACTION

    init {
        mShowAction_up_down = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f
        )
        mShowAction_up_down.duration =  50;

        mHiddenAction_down_up = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f
        )

        mHiddenAction_down_up.duration = 50
    }

    /**
     * The time-lapse start click reads sdcardEnable, and when it is false it sends this action to
     * onSDCardStatusCallback.
     */
    fun setSdcardEnable(enable: Boolean, @SDCardAction action: Int) {
        sdcardEnable = enable
        sdCardAction = action
    }

    /**
     * Each position argument is the absoluteAdapterPosition of the holder whose control fired.
     */
    interface EventCallback {
        fun onStartTimeLapse(position: Int)
        fun onEndTimeLapse(position: Int)
        fun onStartRecord(position: Int)
        fun onPhoto(position: Int)
        fun onEndRecord(position: Int)
        fun onSDCardStatusCallback(@SDCardAction action: Int)
        fun onClickChildMode()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        parentRecycler = recyclerView;
    }

    /**
     * The listeners are attached once when the holder is created and read the adapter's flags only
     * at click time, so changes made later through setSdcardEnable or the isJustSet flags still
     * apply.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val timeLapseView: TimeLapseView = itemView.findViewById(R.id.timeLapseView)
        val viewCameraParent: CameraViewButton = itemView.findViewById(R.id.viewCameraParent)
        val viewModelHolder: ImageView = itemView.findViewById(R.id.viewModelHolder)

        init {
            itemView.tag = this
            itemView.findViewById<View>(R.id.container).setOnClickListener(this)
            timeLapseView.setOnViewClickListener(object : TimeLapseView.OnViewClickListener {
                override fun onClick(isRunning: Boolean, currentProgress: Int, durationTime: Int) {
                    Log.i(TAG, "点击延时摄影按钮")
                    // With no SD card, a click that would start a time-lapse reports the stored
                    // action and returns before any callback or flag change.
                    if(!sdcardEnable && !isRunning){
                        Log.i(TAG, "点击延时摄影按钮-无SD卡不执行Timing")
                        eventCallback?.onSDCardStatusCallback(sdCardAction);
                        return
                    }
                    // Stopping resets every item to visible, not selected and not working, then
                    // selects the first time-lapse item again. For example, with [photo, record,
                    // timelapse], after the rebind the time-lapse row shows its TimeLapseView and
                    // the other two show their holder images.
                    if (isRunning) {
                        this@WorkModelAdapter.eventCallback?.onEndTimeLapse(absoluteAdapterPosition)
                        timeLapseView.stopRunning();
                        data.forEach {
                            it.isWorking = false
                            it.visible = true
                            it.selected = false
                        }
                        val currentTimeLapse = data.firstOrNull { it.modelD == ModelD.MODE_TIMELAPSE }
                        currentTimeLapse?.apply {
                            isWorking = false
                            selected = true
                        }
                        notifyDataSetChanged();
                        Log.i(TAG, "结束延时摄影");
                    } else {

                        if (isJustSetTimeLapseingUIMode) {
                            isJustSetTimeLapseingUIMode = false
                        } else {
                            this@WorkModelAdapter.eventCallback?.onStartTimeLapse(absoluteAdapterPosition)
                        }
                        timeLapseView.startRunning();
                        // Starting hides every item. Then only the first time-lapse item is made
                        // visible, selected and working, so the rebind clears all three views from
                        // every other row.
                        data.forEach {
                            it.isWorking = false
                            it.visible = false
                            it.selected = false
                        }
                        val currentTimeLapse = data.firstOrNull { it.modelD == ModelD.MODE_TIMELAPSE }
                        currentTimeLapse?.apply {
                            isWorking = true
                            selected = true
                            visible = true
                        }
                        notifyDataSetChanged();
                        Log.i(TAG, "开始延时摄影");
                    }
                }

            });
            viewCameraParent.setActionCanListener(object : CameraViewButton.ActionListener {
                override fun onStartRecord() {
                    Log.i(TAG, "开始录像");
                    if(isJustSetRecordingUIMode){
                        isJustSetRecordingUIMode=false;
                    }else{
                        eventCallback?.onStartRecord(absoluteAdapterPosition);
                    }
                    // Every record item becomes visible, selected and working, and every other
                    // item is hidden. Only the first photo and the first time-lapse rows are
                    // notified. The record row is not rebound, so its CameraViewButton keeps the
                    // state it has on screen.
                    data.forEach {
                        if (it.modelD == ModelD.MODE_RECORD) {
                            it.isWorking = true
                            it.selected = true
                            it.visible = true
                        } else {
                            it.isWorking = false
                            it.selected = false
                            it.visible = false
                        }
                    }
                    val currentPhoto = data.firstOrNull { it.modelD == ModelD.MODE_PHOTO }
                    currentPhoto?.apply {
                        notifyItemChanged(data.indexOf(this));
                    }
                    val currentTimeLapse = data.firstOrNull { it.modelD == ModelD.MODE_TIMELAPSE }
                    currentTimeLapse?.apply {
                        notifyItemChanged(data.indexOf(this));
                    }

                }

                override fun onPhoto() {
                    // Taking a photo changes no flags. It only passes the event on.
                    eventCallback?.onPhoto(absoluteAdapterPosition);
                    Log.i(TAG, "开始拍照");
                }

                override fun onEndRecord() {
                    eventCallback?.onEndRecord(absoluteAdapterPosition);
                    Log.i(TAG, "结束录像");
                    // After recording ends, all items become visible again and the first record
                    // item is the selected one. notifyDataSetChanged runs only if a record item
                    // exists, because it is inside apply.
                    data.forEach {
                        it.isWorking = false
                        it.visible = true
                        it.selected = false
                    }
                    val currentVideo = data.firstOrNull { it.modelD == ModelD.MODE_RECORD }
                    currentVideo?.apply {
                        isWorking = false
                        selected = true
                        notifyDataSetChanged();
                    }
                }

                override fun onDurationTooShortError() {
                }

                // This passes on the action reported by the button, not the adapter's stored
                // sdCardAction.
                override fun onNoSDCard(@SDCardAction sdCardAction: Int) {
                    Log.i(TAG, "CameraButton onNoSDCard --sdCardAction:"+sdCardAction);
                    eventCallback?.onSDCardStatusCallback(sdCardAction)
                }

                override fun onCancelled() {
                    Log.i(TAG, "CameraButton onCancelled");
                }

            })
        }

        /**
         * This hides both controls and shows the item's holderImage. It changes no flags and
         * notifies nothing, and a position outside data throws.
         */
        fun hideCurItemAnimation(position: Int) {
            val workMode = data[position]
            timeLapseView.setVisibility(View.GONE);
            viewCameraParent.setVisibility(View.GONE);
            viewModelHolder.setVisibility(View.VISIBLE);
            viewModelHolder.setImageResource(workMode.holderImage);

        }

        /**
         * This clears selected on every item, selects the one at position and shows the control
         * that matches its mode. The record mode calls enableRecord(false) and the photo mode
         * calls enablePhoto. Other rows are not notified, so they show their old state until they
         * are rebound, and a mode other than these three leaves the control visibility as it was.
         */
        fun showNewItemAnimation(position: Int) {
            data.forEach {
                it.selected = false
            }
            val workMode = data[position]
            workMode.selected = true
            viewModelHolder.setVisibility(View.GONE);
            if (workMode.modelD == ModelD.MODE_TIMELAPSE) {
                timeLapseView.setVisibility(View.VISIBLE)
                viewCameraParent.setVisibility(View.GONE)
            } else if (workMode.modelD == ModelD.MODE_RECORD) {
                timeLapseView.setVisibility(View.GONE)
                viewCameraParent.setVisibility(View.VISIBLE)
                viewCameraParent.enableRecord(false);
            } else if (workMode.modelD == ModelD.MODE_PHOTO) {
                timeLapseView.setVisibility(View.GONE)
                viewCameraParent.setVisibility(View.VISIBLE)
                viewCameraParent.enablePhoto();
            }
        }

        /**
         * This runs the same steps as showNewItemAnimation.
         */
        fun showModeSelect(position: Int) {
            data.forEach {
                it.selected = false
            }
            val workMode = data[position]
            workMode.selected = true
            viewModelHolder.setVisibility(View.GONE);
            if (workMode.modelD == ModelD.MODE_TIMELAPSE) {
                timeLapseView.setVisibility(View.VISIBLE)
                viewCameraParent.setVisibility(View.GONE)
            } else if (workMode.modelD == ModelD.MODE_RECORD) {
                timeLapseView.setVisibility(View.GONE)
                viewCameraParent.setVisibility(View.VISIBLE)
                viewCameraParent.enableRecord(false);
            } else if (workMode.modelD == ModelD.MODE_PHOTO) {
                timeLapseView.setVisibility(View.GONE)
                viewCameraParent.setVisibility(View.VISIBLE)
                viewCameraParent.enablePhoto();
            }
        }

        override fun onClick(v: View) {
            // The callback fires on every row tap, before the selection check.
            eventCallback?.onClickChildMode()

            // indexOfFirst gives -1 when no item is selected, so in that case the tap always asks
            // for a scroll.
            val curSelectIndex = data.indexOfFirst { it.selected };
            if(curSelectIndex == absoluteAdapterPosition){
                Log.i(TAG, "onClick position event= "+absoluteAdapterPosition);
            }else{
                Log.i(TAG, "WonClick scroll to position = "+absoluteAdapterPosition);
                parentRecycler?.smoothScrollToPosition(absoluteAdapterPosition);
            }
        }

    }

    /**
     * Rows are drawn from the flags. Visible and selected shows the control for the item's mode
     * and hides the placeholder. Visible but not selected shows only the placeholder. Not visible
     * hides all three views.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val workModel = data[position]
        val selected = workModel.selected
        val visible = workModel.visible

        holder.viewModelHolder.setImageResource(workModel.holderImage);

        // The duration is set on every bind, whatever the mode, so the time-lapse control always
        // has the item's value when it is shown.
        holder.timeLapseView.setDurationTime(workModel.timeLapseDurationOneCircle)

        if (visible) { //状态 可见
            // If a selected item's modelD matches none of the three modes, the controls keep the
            // visibility left from the recycled view.
            if (selected) { //状态 可见 && 选中
                holder.viewModelHolder.setVisibility(View.GONE);
                if (workModel.modelD == ModelD.MODE_TIMELAPSE) {//延时摄影显示的item
                    holder.timeLapseView.setVisibility(View.VISIBLE)
                    holder.viewCameraParent.setVisibility(View.GONE)
                }
                if (workModel.modelD == ModelD.MODE_RECORD) {//录像显示的item
                    holder.viewCameraParent.setVisibility(View.VISIBLE)
                    holder.timeLapseView.setVisibility(View.GONE)

                }

                if (workModel.modelD == ModelD.MODE_PHOTO) { //拍照显示的item
                    holder.viewCameraParent.setVisibility(View.VISIBLE)
                    holder.timeLapseView.setVisibility(View.GONE)
                }

            } else {//状态 可见 && 未选中
                holder.viewModelHolder.setVisibility(View.VISIBLE);
                holder.viewCameraParent.setVisibility(View.GONE)
                holder.timeLapseView.setVisibility(View.GONE)
            }
        } else {//状态 不可见
            holder.viewModelHolder.setVisibility(View.GONE);
            holder.viewCameraParent.setVisibility(View.GONE)
            holder.timeLapseView.setVisibility(View.GONE)
        }
    }

    /**
     * Any earlier callback is replaced, and only one is held. Events that fire before this call
     * are dropped through the safe calls.
     */
    fun addEventCallback(callback: EventCallback) {
        this.eventCallback = callback;
    }

    override fun getItemCount(): Int {
        return data.size;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The item_weak layout must contain the ids container, timeLapseView, viewCameraParent and
        // viewModelHolder, because the ViewHolder stores them in non-null properties.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_weak, parent, false)
        return ViewHolder(view)
    }

}
