/*
 * Shows one download row: a cover image, filename, sizes, duration, speed, a horizontal progress
 * bar with a text label, an action button and a retry button. The owner fills the row through the
 * setters and moves it between states with updateActionIcon. That method stores the state, sets
 * the label, the speed visibility and the action icon, and decides which button shows. Button
 * clicks go to an ActionButtonClickHandler set by the owner, and action-button taps are dropped
 * while the state is 4 or 5. Each state change also asks DeviceConnectManager and DeviceProxy
 * whether a connected device can resume downloads, which can hide the buttons.
 */
package com.solvafen.gallery.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solvafen.core.glide.GlideApp
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.android.utilkit.extensions.dp
import com.android.utilkit.extensions.gone
import com.android.utilkit.extensions.visible
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.downloader.define.DownloadStatus
import com.obtafen.coreManager.widget.PressImageView
import com.obtafen.fastui.progress.HorzProgressView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView

class DownloadItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    var viewActionButton: PressImageView
    var viewActionRetry: PressImageView
    var viewImageCover: ShapeableImageView
    var viewIconVideo: ImageView
    var viewTextFilename: TextView
    var viewTextSpeed : TextView
    var viewProgress : HorzProgressView
    var viewTextDownloadedSize : TextView
    var viewTextDuration : TextView
    var viewTextProgress : TextView
    var viewTextFileTotalSize : TextView

    /**
     * Receives the button clicks; while it is null, taps do nothing.
     */
    var actionButtonClickHandler: ActionButtonClickHandler? = null

    /**
     * Starts at 1 and changes only through updateActionIcon, which stores the new value before it
     * picks the per-state display.
     */
    @DownloadStatus
    var state: Int = 1
        private set

    init {
        // Inflates through a ContextThemeWrapper so the layout's attributes resolve against the
        // download theme from AlbumGlobalConfig; attachToRoot true makes this ConstraintLayout the
        // parent of the inflated views.
        LayoutInflater.from(ContextThemeWrapper(context, AlbumGlobalConfig.themeDownloadStyle))
            .inflate(R.layout.view_download_item, this, true)

        // Sets only the horizontal padding, 10dp on the left and 5dp on the right, and keeps the
        // vertical padding from XML or style.
        setPadding(dp(10), paddingTop, dp(5), paddingBottom)

        viewActionButton = findViewById(R.id.viewActionButton)
        viewActionRetry = findViewById(R.id.viewActionRetry)
        viewImageCover = findViewById(R.id.viewImageCover)
        viewIconVideo = findViewById(R.id.viewIconVideo)
        viewTextFilename = findViewById(R.id.viewTextFilename)
        viewTextSpeed = findViewById(R.id.viewTextSpeed)
        viewProgress = findViewById(R.id.viewProgress)
        viewTextDownloadedSize = findViewById(R.id.viewTextDownloadedSize)
        viewTextDuration = findViewById(R.id.viewTextDuration)
        viewTextProgress = findViewById(R.id.viewTextProgress)
        viewTextFileTotalSize = findViewById(R.id.viewTextFileTotalSize)

        viewActionButton.setOnClickListener {
            if (state != 4 && state != 5) {
                actionButtonClickHandler?.onActionButtonClick(this)
            }
        }
        // Retry taps are forwarded without a state check; updateActionIcon makes the retry button
        // visible only in state 4.
        viewActionRetry.setOnClickListener {
            actionButtonClickHandler?.onActionRetryClick(this)
        }

        // Replaces the lambda listener set above, so from here on onClick handles action-button
        // taps with the same state check.
        viewActionButton.setOnClickListener(this)
    }

    /**
     * States 4 and 5 show the Failed and Success labels, so taps in those states are not passed to
     * the handler.
     */
    override fun onClick(v: View) {
        if (state != 4 && state != 5) {
            actionButtonClickHandler?.onActionButtonClick(this)
        }
    }

    /**
     * Loads the image string with Glide, centre-cropped. The configured placeholder shows while
     * loading and on error, and the memory cache and automatic disk caching stay on.
     */
    fun setCoverImage(image: String) {
        GlideApp.with(viewImageCover)
            .load(image)
            .placeholder(AlbumGlobalConfig.download_ic_item_cover_placeholder)
            .centerCrop()
            .error(AlbumGlobalConfig.download_ic_item_cover_placeholder)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(viewImageCover)
    }

    /**
     * GONE rather than INVISIBLE lets the layout reclaim the badge's space on non-video rows.
     */
    fun isVideoItem(yes: Boolean) {
        if (yes) {
            viewIconVideo.visibility = VISIBLE
            viewIconVideo.setImageResource(R.drawable.tools_flag_ic_type_video)
        } else {
            viewIconVideo.visibility = GONE
        }
    }

    fun setFileName(filename: String) {
        viewTextFilename.text = filename
    }

    fun setDuration(duration: String) {
        viewTextDuration.text = duration
    }

    fun setReceiveSize(receiveSize: String) {
        viewTextDownloadedSize.text = receiveSize
    }

    fun setFileTotalSize(fileTotalSize: String) {
        viewTextFileTotalSize.text = fileTotalSize
    }

    /**
     * Changes the bar's maximum, then rebuilds the label from the bar's current progress.
     */
    fun setMax(max: Int) {
        viewProgress.setMaxProgress(max)
        viewTextProgress.text = getPercentText()
    }

    /**
     * The label shows the raw progress value with a percent sign, so 42 gives "42%". At exactly
     * 100 the label becomes Success, the downloaded size copies the total size text, the complete
     * icon is set and the speed is hidden. The state field is left unchanged here.
     */
    fun setProgress(progress: Int) {
        viewProgress.currentProgress = progress
        viewTextProgress.text = getPercentText()
        if (progress == 100) {
            viewTextProgress.text = "Success"
            setReceiveSize(viewTextFileTotalSize.text.toString())
            viewActionButton.setImageResource(AlbumGlobalConfig.download_ic_complete)
            viewTextSpeed.gone()
        }
    }

    fun setSpeed(speed: String) {
        // Several state paths hide the speed label, so each speed update makes it visible again.
        if (viewTextSpeed.visibility != View.VISIBLE) {
            viewTextSpeed.visibility = VISIBLE
        }
        viewTextSpeed.text = speed
    }

    private fun getPercentText(): String {
        return "${viewProgress.currentProgress}%"
    }

    /**
     * Each state from 1 to 6 sets the label text, the speed visibility, the action button's
     * enabled flag and the icon. Any other value throws IllegalArgumentException.
     */
    fun updateActionIcon(state: Int) {
        Log.i("DownloadItemView",  "updateActionIcon state == $state")
        this.state = state
        val iconRes = when(state) {
            1 -> {
                viewTextProgress.text = getPercentText()
                viewTextSpeed.gone()
                viewActionButton.isEnabled = false
                AlbumGlobalConfig.download_ic_ready
            }
            2 -> {
                viewTextProgress.text = getPercentText()
                viewTextSpeed.gone()
                viewActionButton.isEnabled = true
                AlbumGlobalConfig.download_ic_start
            }
            3 -> {
                viewTextProgress.text = getPercentText()
                viewTextSpeed.visible()
                viewActionButton.isEnabled = true
                AlbumGlobalConfig.download_ic_pause
            }
            4 -> {
                viewTextProgress.text = "Failed"
                viewTextSpeed.gone()
                viewActionButton.isEnabled = false
                AlbumGlobalConfig.download_ic_error
            }
            // Forces the bar to 100 and copies the total size into the downloaded size, as
            // setProgress does at 100. The enabled flag keeps its previous value.
            5 -> {
                viewTextProgress.text = "Success"
                setReceiveSize(viewTextFileTotalSize.text.toString())
                viewProgress.currentProgress = 100
                viewTextSpeed.gone()
                AlbumGlobalConfig.download_ic_complete
            }
            // Leaves the progress label as it was and reuses the error icon, but unlike state 4
            // keeps the action button visible and the retry button hidden.
            6 -> {
                viewTextSpeed.gone()
                viewActionButton.isEnabled = false
                AlbumGlobalConfig.download_ic_error
            }
            else -> {
                throw IllegalArgumentException("不支持的状态：$state")
            }
        }
        viewActionButton.setImageResource(iconRes)

        // 更新重新下载按钮显示状态
        if (state == 4) {
            // 下载失败才显示重新下载按钮
            viewActionRetry.visibility = VISIBLE
            // 此时不需要显示操作按钮
            viewActionButton.visibility = GONE
        } else {
            // 隐藏重新下载按钮
            viewActionRetry.visibility = GONE
            // 显示操作按钮
            viewActionButton.visibility = VISIBLE
        }
        // 设备已经连接并且不支持断点下载时
        if (DeviceConnectManager.isConnected() && !DeviceProxy.supportBreakpointDownloadContinue()) {
            // When a connected device cannot resume downloads, states 2 and 3 hide the action
            // button.
            if (state == 2 || state == 3) {
                // 隐藏操作按钮
                viewActionButton.visibility = GONE
            }
            // State 4 has already hidden the action button above, so hiding retry here leaves
            // neither button visible.
            if (state == 4) {
                // 隐藏重新下载按钮
                viewActionRetry.visibility = GONE
            }
        }
    }

    /**
     * Both callbacks receive the row, so one handler can serve many rows.
     */
    interface ActionButtonClickHandler {
        fun onActionButtonClick(itemView: DownloadItemView)

        // 点击重新下载按钮
        fun onActionRetryClick(itemView: DownloadItemView)
    }
}
