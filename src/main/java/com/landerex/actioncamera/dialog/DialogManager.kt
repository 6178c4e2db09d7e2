/*
 * Builds the camera app's dialogs: confirm prompts before formatting or resetting storage,
 * full-screen overlays that count down a timed photo or count up a burst, and a picker for the
 * current work mode's sub modes. The timer and burst overlays follow the same pattern. A Flowable
 * tick updates the text on the main thread, completion posts a delayed dismiss through a Handler,
 * and stopWhenDetached cancels both once the text view leaves the window. The sub-mode picker
 * loads its items from the view model, and after a successful change it reloads the menu to report
 * the selected sub mode.
 */
package com.landerex.actioncamera.dialog

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentManager
import com.solvafen.core.VoiceTipPlayer
import com.solvafen.core.base.CompatCameraViewMode
import com.solvafen.core.dialog.DialogTheme
import com.android.utilkit.DisplayHelper
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.fastui.dialog.AwesomeDialog
import com.obtafen.fastui.dialog.DialogGravity
import com.obtafen.fastui.dialog.SuperDialog
import com.obtafen.fastui.dialog.ViewHolder
import com.obtafen.fastui.dialog.listener.ViewConvertListener
import com.landerex.actioncamera.R
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Tapping the positive button passes the header ImageView and the dialog to agree, which then
 * decides what to animate and when to close. The progress bar is ignored, and the negative handler
 * runs no code of its own.
 */
fun showFormatRemindDialog(
    manager: FragmentManager,
    title: String,
    yesText: String,
    noText: String,
    agree: (ImageView, SuperDialog) -> Unit,
) {
    DialogTheme.getThemeConfigAwesomeDialog(manager)
        .setHeadImage(R.drawable.dialog_tips_header_format_sdcard).setTitle(title)
        .setYesButtonText(yesText).setNoButtonText(noText)
        .setOnPositiveShowAnimation { viewAnimation: ImageView, _: ContentLoadingProgressBar, awesomeDialog: AwesomeDialog ->
            agree(viewAnimation, awesomeDialog)
        }
        .setOnNegative { }.show(DialogGravity.CENTER_CENTER)
}

/**
 * Works like showFormatRemindDialog and differs only in the header image.
 */
fun showResetRemindDialog(
    manager: FragmentManager,
    title: String,
    yesText: String,
    noText: String,
    agree: (ImageView, SuperDialog) -> Unit,
) {
    DialogTheme.getThemeConfigAwesomeDialog(manager)
        .setHeadImage(R.drawable.dialog_tips_header_reset_sdcard).setTitle(title)
        .setYesButtonText(yesText).setNoButtonText(noText)
        .setOnPositiveShowAnimation { viewAnimation: ImageView, _: ContentLoadingProgressBar, awesomeDialog: AwesomeDialog ->
            agree(viewAnimation, awesomeDialog)
        }
        .setOnNegative { }.show(DialogGravity.CENTER_CENTER)
}

/**
 * shoot photo with timer - counts down once per second
 */
fun Context.showTimerPhotoDialog(fragmentManager: FragmentManager, timer: Int) {
    // The overlay fills the screen and turns off both outside and touch cancelling, so the
    // countdown runs until the dismiss task or a detach ends it.
    SuperDialog().apply {
        dialogOptions.layoutId = R.layout.dialog_timer
        dialogOptions.width = DisplayHelper.getScreenWidth(this@showTimerPhotoDialog)
        dialogOptions.height = DisplayHelper.getScreenHeight(this@showTimerPhotoDialog)
        dialogOptions.unLeak = false
        dialogOptions.canClick = false
        dialogOptions.outCancel = false
        dialogOptions.touchCancel = false
        dialogOptions.convertListener = object : ViewConvertListener {
            override fun convertView(holder: ViewHolder, superDialog: SuperDialog) {
                val countTextView = holder.getView<TextView>(R.id.tvTimer) as TextView

                // The full count shows before the first tick arrives, and tick 0 writes the same
                // value again.
                countTextView.text = timer.toString()

                val handler = Handler(Looper.getMainLooper())
                val dismissTask = Runnable {
                    VoiceTipPlayer.playPhotoStandardVoice(this@showTimerPhotoDialog)
                    superDialog.dismissAllowingStateLoss()
                }
                // The Flowable emits 0 up to timer−1, the first at once and then one per second.
                // For timer=3 the text reads 3, 2, 1 at 0 s, 1 s and 2 s, and it completes right
                // after the last tick. A timer of 0 completes with no ticks.
                val count = Flowable.intervalRange(0, timer.toLong(), 0, 1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).doOnNext {
                        countTextView.text = (timer - it).toString()
                        VoiceTipPlayer.playPhotoTimerVoice(this@showTimerPhotoDialog)
                    }.doOnComplete {
                        // The half-second delay keeps the last number on screen before the photo
                        // voice plays and the dialog closes. In the example above it closes at
                        // about 2.5 s.
                        handler.postDelayed(dismissTask, 500)
                    }.subscribe()
                // The subscription and the pending dismiss are tied to the text view so that
                // closing the dialog early stops the ticks and voices.
                countTextView.stopWhenDetached(count, handler, dismissTask)
            }
        }
    }.showOnWindow(
        fragmentManager,
        DialogGravity.CENTER_CENTER,
        R.style.ScaleOverShootEnterExitAnimationX50Y50
    )
}

/**
 * shoot photo with burst - counts up once per second
 */
fun Context.showBurstPhotoDialog(fragmentManager: FragmentManager, burstNumber: Int) {
    SuperDialog().apply {
        dialogOptions.layoutId = R.layout.dialog_burst
        dialogOptions.width = DisplayHelper.getScreenWidth(this@showBurstPhotoDialog)
        dialogOptions.height = DisplayHelper.getScreenHeight(this@showBurstPhotoDialog)
        dialogOptions.unLeak = false
        dialogOptions.canClick = false
        dialogOptions.outCancel = false
        dialogOptions.touchCancel = false
        dialogOptions.convertListener = object : ViewConvertListener {
            override fun convertView(holder: ViewHolder, superDialog: SuperDialog) {
                val countTextView = holder.getView<TextView>(R.id.tvBurst) as TextView

                // The first tick, which fires at once, replaces this with "1".
                countTextView.text = burstNumber.toString()

                val handler = Handler(Looper.getMainLooper())
                val dismissTask = Runnable { superDialog.dismissAllowingStateLoss() }
                // Tick i shows i+1, so burstNumber=3 shows 1, 2, 3 at 0 s, 1 s and 2 s and closes
                // about 0.5 s after the last tick.
                val count = Flowable.intervalRange(0, burstNumber.toLong(), 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).doOnNext {
                        countTextView.text = (1 + it).toString()
                        // Every tick passes the total burstNumber to the voice player, not the
                        // current count.
                        VoiceTipPlayer.playPhotoBurstVoice(this@showBurstPhotoDialog, burstNumber)
                    }.doOnComplete {
                        handler.postDelayed(dismissTask, 500)
                    }.subscribe()
                countTextView.stopWhenDetached(count, handler, dismissTask)
            }
        }
    }.showOnWindow(
        fragmentManager,
        DialogGravity.CENTER_CENTER,
        R.style.ScaleOverShootEnterExitAnimationX50Y50
    )
}

/**
 * shows the sub mode selection dialog for the current work mode
 */
fun FragmentManager.showSubCameraModeSelectDialog(
    viewModel: CompatCameraViewMode,
    focusItemPosition: Int,
    itemTitleTextNormalColor: Int,
    itemTitleTextFocusColor: Int,
    showLayoutWidget: (Boolean) -> Unit,
    updateCurSubMode: (Subworkmode) -> Unit,
) {
    // The item count and the data both come from the list this callback receives.
    viewModel.getWorkModeSupportSubModeMenu { it ->
        SubCameraModeSelectDialog.build(this@showSubCameraModeSelectDialog)
            .setItemFontSize(R.dimen.sp_14).setItemTitleTextNormalColor(itemTitleTextNormalColor)
            .setItemTitleTextFocusColor(itemTitleTextFocusColor)
            .setItemSubTitleTextFocusColor(R.color.white)
            .setItemSubTitleTextNormalColor(R.color.grey_500).setItemFocusColor(R.color.colorPrimary)
            .setItemNormalColor(R.color.white).setEditImageRes(R.drawable.ic_submode_param_editor)
            .setItemData(it).showItemSize(it.size).showFocusItemPosition(focusItemPosition)
            .setOnDialogShow { showLayoutWidget(false) }.setOnDialogDismiss { showLayoutWidget(true) }
            .setOnSetSubmodeSuccess {
                // The menu is fetched again for the device's alive main work mode to read back
                // which sub mode is now selected. If no item is selected, updateCurSubMode is not
                // called.
                viewModel.getWorkModeSupportSubModeMenu(DeviceProxy.getAliveMainWorkmodeValue()) {
                    it.firstOrNull { it.isSelected }?.let {
                        updateCurSubMode(it)
                    }
                }
            }.show(
                DialogGravity.CENTER_BOTTOM, R.style.ScaleOverShootEnterExitAnimationX50Y50
            )
    }
}

/** Stops a dialog's count and its delayed dismiss when the dialog's view leaves the window. */
private fun View.stopWhenDetached(count: Disposable, handler: Handler, dismissTask: Runnable) {
    // The listener is never removed, and the attach callback does nothing.
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}
        override fun onViewDetachedFromWindow(v: View) {
            // Disposing stops any further ticks and completion. Removing the callback cancels a
            // dismiss that completion has already posted.
            count.dispose()
            handler.removeCallbacks(dismissTask)
        }
    })
}
