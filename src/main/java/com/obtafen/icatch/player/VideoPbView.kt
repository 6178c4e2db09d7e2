package com.obtafen.icatch.player

/**
 * The screen a remote (on-camera) video plays on: what the playback view model drives while a
 * camera file streams - the seek bar and times (in hundredths of a second), the play button, the
 * bars, the caching indicator, and the failure notices.
 */
interface VideoPbView {

    /** The camera cannot play this file's format. */
    fun videoFormatNotSupport()

    /** The camera refused to start the playback. */
    fun playFailed()

    fun setDownloadBtnEnabled(enabled: Boolean)

    /** Playback position as a fraction-free percentage of the whole file. */
    fun setProgress(progress: Float)

    fun setTopBarVisibility(visibility: Int)

    fun setBottomBarVisibility(visibility: Int)

    fun setMoreSettingLayoutVisibility(visibility: Int)

    /** Text of the time played so far. */
    fun setTimeLapsedValue(value: String)

    /** Text of the file's whole duration. */
    fun setTimeDurationValue(value: String)

    fun setSeekBarProgress(value: Int)

    fun setSeekBarMaxValue(value: Int)

    fun getSeekBarProgress(): Int

    /** How far the camera has cached ahead of the play position. */
    fun setSeekBarSecondProgress(value: Int)

    fun setSeekbarEnabled(enabled: Boolean)

    /** The play/pause button's drawable. */
    fun setPlayBtnSrc(resid: Int)

    /** Shows or hides the caching indicator. */
    fun showLoadingCircle(isShow: Boolean)

    /** Caching progress, 0..100, shown beside the indicator. */
    fun setLoadPercent(value: Int)

    fun setVideoNameTxv(value: String)

    fun getSurfaceViewWidth(): Int

    fun getSurfaceViewHeight(): Int
}
