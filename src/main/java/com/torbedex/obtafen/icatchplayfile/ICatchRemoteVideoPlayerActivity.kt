/*
 * Plays a video file stored on a camera in a full-screen activity, with a seek bar, time labels, a
 * loading wheel and toolbars that hide and show. The companion starts the activity with the file's
 * MediaInfo in the intent. onViewCreated turns that MediaInfo into an ICatchFile and passes it to
 * the view model together with this activity. The view model then drives the screen through the
 * VideoPbView overrides. SurfaceHolder callbacks control the player: creating the surface starts
 * playback, a size change sets the drawing area, and destroying it tears the video down. findView
 * must run before clickEvent and renderSurface, because those read the lateinit views it assigns.
 */
package com.torbedex.obtafen.icatchplayfile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.solvafen.core.base.BaseCameraActivity
import com.solvafen.core.dialog.showTips
import com.solvafen.gallery.view.SeekBarExt
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.SuperToolbar
import com.obtafen.fastui.progress.ProgressWheel
import com.obtafen.icatch.player.VideoPbView
import com.torbedex.obtafen.R
import com.icatch.mobilecam.Log.AppLog
import com.icatchtek.reliant.customer.type.ICatchFile

import java.io.Serializable

class ICatchRemoteVideoPlayerActivity : BaseCameraActivity<ICatchPlayRemoteVideoViewModel>(), VideoPbView {
    companion object {
        fun openPlayerActivity(context: Context, mediaInfo: MediaInfo, mediaInfoList: MutableList<MediaInfo>? = null) {
            val i = Intent(context, ICatchRemoteVideoPlayerActivity::class.java)

            val bundle = Bundle()
            // The list is only stored when given, and the player then reads a null list. The cast
            // throws unless the runtime list implements Serializable.
            if (mediaInfoList != null) {
                bundle.putSerializable("mediaInfoList", mediaInfoList as Serializable)
            }

            // The MediaInfo is always stored, and onViewCreated reads it back under this same key.
            bundle.putSerializable("mediaInfo", mediaInfo)
            i.putExtras(bundle)
            context.startActivity(i)
        }
    }
    /**
     * Log tag used for every AppLog call in this activity.
     */
    private val TAG = "ICatchRemoteVideoPlayerActivity"

    /**
     * The views below are assigned only in findView; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewTitlebar: SuperToolbar
    lateinit var viewTextPlayTime: TextView
    lateinit var timeDuration: TextView
    lateinit var seekBar: SeekBarExt
    lateinit var play: ImageView
    lateinit var bottomBar: View
    lateinit var mSurfaceView: SurfaceView
    lateinit var progressWheel: ProgressWheel
    lateinit var viewSwitchFull: ImageView

    override fun bindLayout(): Int {
        return R.layout.activity_remote_video_player
    }

    override fun bindViewModel(): ICatchPlayRemoteVideoViewModel {
        // The view model is built through its (LifecycleOwner, Context) constructor
        return ICatchPlayRemoteVideoViewModel::class.java
                .getConstructor(LifecycleOwner::class.java, Context::class.java)
                .newInstance(this, this)
    }

    private fun findView() {
        viewTitlebar = findViewById(R.id.viewTitlebar)
        viewTextPlayTime = findViewById(R.id.viewTextPlayTime)
        timeDuration = findViewById(R.id.viewVideoDurationTime)
        seekBar = findViewById(R.id.videoProgressSeekbar)
        play = findViewById(R.id.viewPlayButon)
        bottomBar = findViewById(R.id.layoutBottomView)
        mSurfaceView = findViewById(R.id.m_surfaceView)
        progressWheel = findViewById(R.id.video_pb_spinner)
        viewSwitchFull = findViewById(R.id.viewSwitchFull)
        play.setOnClickListener {

        }
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        swipeBack(false)
        immersive(Color.BLACK)
        darkMode(false)
        findView()
        // With false, the surface stays behind the window, so the toolbar, bottom bar and loading
        // wheel are drawn over the video.
        mSurfaceView.setZOrderOnTop(false)

        viewTitlebar.setNavigationOnClickListener { viewModel.back() }

        viewTitlebar.setRightActionOnClickListener {
        }


        val mediaInfoList =  intent.extras!!.getSerializable("mediaInfoList") as MutableList<MediaInfo>?
        val mediaInfo = intent.extras!!.getSerializable("mediaInfo") as MediaInfo
        // Builds the camera SDK file handle from the MediaInfo fields, passed in the order this
        // constructor call lists them.
        val item = ICatchFile(mediaInfo.fileId.toInt(), mediaInfo.type, mediaInfo.path, mediaInfo.name, mediaInfo.create_date)

        // The player gets its file and its view before renderSurface registers the surface
        // callbacks that call initSurface and play.
        viewModel.initPlayer(getActivity(), item, this)
        clickEvent()

        renderSurface()
    }

    /**
     * The tip appears only while the activity is in front, and any dismissal finishes the
     * activity.
     */
    override fun sdcardRemovedEvent() {
        if (isFront()) {
            supportFragmentManager.showTips(context, "Sdcard removed").addOnDismissListener {
                finish()
            }
        }
    }

    override fun videoFormatNotSupport() {

        // The view model's back runs only when the dismiss listener receives true.
        supportFragmentManager.showTips(context, "Video format not Support").addOnDismissListener {
            if(it)viewModel.back()
        }
    }

    override fun playFailed() {
        // The loading indicator is dismissed before the tip is shown, so it does not stay up
        // behind it.
        dismissLoading()
        supportFragmentManager.showTips(context, "Failed to play,please try again").addOnDismissListener {
            if(it) viewModel.back()
        }
    }

    override fun setDownloadBtnEnabled(enabled: Boolean) {
    }

    private fun clickEvent() {
        viewSwitchFull.setOnClickListener {

        }

        play.setOnClickListener { viewModel.play() }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // This runs for user drags and also when setSeekBarProgress sets the progress, so
                // the elapsed-time label follows both.
                viewModel.setTimeLapsedValue(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Together with onStopTrackingTouch, this brackets one user drag for the view
                // model.
                viewModel.seekBarOnStartTrackingTouch()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                viewModel.seekBarOnStopTrackingTouch()
            }

        })

        mSurfaceView.setOnClickListener {
            AppLog.d(TAG, "mSurfaceViewImage ClickListener")

            // The toolbar's current visibility decides the toggle: a tap while it is hidden passes
            // true, and a tap while it is visible passes false.
            viewModel.showBar(viewTitlebar.visibility!= View.VISIBLE)
        }
    }


    override fun setProgress(progress: Float) {


    }

    override fun setTopBarVisibility(visibility: Int) {
        viewTitlebar.visibility = visibility
    }

    override fun setBottomBarVisibility(visibility: Int) {
        bottomBar.visibility = visibility
    }

    override fun setMoreSettingLayoutVisibility(visibility: Int) {

    }

    override fun setTimeLapsedValue(value: String) {
        viewTextPlayTime.text = value
    }

    override fun setTimeDurationValue(value: String) {
        timeDuration.text = value
    }

    override fun setSeekBarProgress(value: Int) {
        Log.i("SeekbarDEbug", "setSeekBarProgress Thread name: = " + Thread.currentThread().name + " value: " + value)
        // The value is set through the base class handler instead of directly, and the log line
        // records which thread made the call.
        handler.post { seekBar.progress = value }
    }

    override fun setSeekBarMaxValue(value: Int) {
        Log.i("SeekbarDEbug", "setSeekBarMaxValue Thread name: = " + Thread.currentThread().name + " value: " + value)
        seekBar.max = value
    }

    override fun getSeekBarProgress(): Int {
        Log.i("SeekbarDEbug", "getSeekBarProgress Thread name: = " + Thread.currentThread().name + " value: " + seekBar.progress)
        return seekBar.progress
    }

    override fun setSeekBarSecondProgress(value: Int) {
        Log.i("SeekbarDEbug", "setSeekBarSecondProgress Thread name: = " + Thread.currentThread().name + " value: " + value)

        // A zero value is dropped, so the previous secondary mark stays in place: 40 then 0 leaves
        // 40 on the bar.
        if (value != 0) {
            seekBar.secondaryProgress = value
        }
    }

    override fun setPlayBtnSrc(resid: Int) {
        play.setImageResource(resid)
    }

    override fun showLoadingCircle(isShow: Boolean) {
        if (isShow) {
            AppLog.d(TAG, "showLoadingCircle")
            progressWheel.visibility = View.VISIBLE
            // Each time the wheel is shown it starts again at "0%", and setLoadPercent then
            // updates the text.
            progressWheel.setText("0%")
            progressWheel.startSpinning()
        } else {
            AppLog.d(TAG, "display LoadingCircle")
            progressWheel.stopSpinning()
            progressWheel.visibility = View.GONE
        }
    }

    override fun setLoadPercent(value: Int) {
        // Negative values are ignored: -1 leaves the last text, and 45 shows "45%".
        if (value >= 0) {
            val percent = "$value%"
            progressWheel.setText(percent)
        }
    }

    override fun setVideoNameTxv(value: String) {
        viewTitlebar.setTitle(value)
    }

    override fun getSurfaceViewWidth(): Int {
        // Returns the parent's size, not the SurfaceView's own size. This is 0 before the first
        // layout pass.
        return (mSurfaceView.parent as View).width
    }

    override fun getSurfaceViewHeight(): Int {
        return (mSurfaceView.parent as View).height
    }

    override fun onActivityResume() {}

    private fun renderSurface() {

        // Every layout change asks the view model to redraw. The parent size is only logged here.
        mSurfaceView.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val parentView = mSurfaceView.parent as View
            val sHeight = parentView.height
            val sWidth = parentView.width
            AppLog.d(TAG, "onLayoutChange heigth=$sHeight width=$sWidth")
            viewModel.redrawSurface()
        }
        mSurfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                AppLog.d(TAG, "surfaceCreated")

                // The holder must be attached before play. Because play is called each time the
                // surface is created, playback starts again whenever a surface is recreated.
                viewModel.initSurface(mSurfaceView.holder)
                viewModel.play()
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                // Passes the surface's new pixel size to the view model as the drawing area.
                viewModel.setDrawingArea(width, height)

            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // The same teardown call that onActivityDestroy makes.
                viewModel.destroyVideo(1)

            }
        })
    }

    override fun setSeekbarEnabled(enabled: Boolean) {
        Log.i("SeekbarDEbug", "setSeekbarEnabled Thread name: = " + Thread.currentThread().name)
        // The state changes and is logged only when it differs, so repeated calls with the same
        // value do nothing.
        if (seekBar.isEnabled != enabled) {
            AppLog.d(TAG, "setSeekbarEnabled enabled:$enabled")
            seekBar.isEnabled = enabled
        }
    }

    override fun onActivityPause() {
        // Tells the view model the activity has paused.
        viewModel.isAppBackground()
    }

    override fun onActivityDestroy() {
        viewModel.destroyVideo(1)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // HOME and BACK are consumed and return true, and BACK goes to the view model's back
        // instead of the default finish. Every other key falls through to the superclass.
        when (keyCode) {

            KeyEvent.KEYCODE_HOME -> {
                Log.d("AppStart", "home")
            }
            KeyEvent.KEYCODE_BACK -> {
                Log.d("AppStart", "back")
                viewModel.back()
            }
            else -> return super.onKeyDown(keyCode, event)
        }

        return true
    }
}
