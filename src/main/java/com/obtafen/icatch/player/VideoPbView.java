package com.obtafen.icatch.player;

/**
 * The screen a remote (on-camera) video plays on: what the playback view model drives while a
 * camera file streams - the seek bar and times (in hundredths of a second), the play button, the
 * bars, the caching indicator, and the failure notices.
 */
public interface VideoPbView {

    /** The camera cannot play this file's format. */
    void videoFormatNotSupport();

    /** The camera refused to start the playback. */
    void playFailed();

    void setDownloadBtnEnabled(boolean enabled);

    /** Playback position as a fraction-free percentage of the whole file. */
    void setProgress(float progress);

    void setTopBarVisibility(int visibility);

    void setBottomBarVisibility(int visibility);

    void setMoreSettingLayoutVisibility(int visibility);

    /** Text of the time played so far. */
    void setTimeLapsedValue(String value);

    /** Text of the file's whole duration. */
    void setTimeDurationValue(String value);

    void setSeekBarProgress(int value);

    void setSeekBarMaxValue(int value);

    int getSeekBarProgress();

    /** How far the camera has cached ahead of the play position. */
    void setSeekBarSecondProgress(int value);

    void setSeekbarEnabled(boolean enabled);

    /** The play/pause button's drawable. */
    void setPlayBtnSrc(int resid);

    /** Shows or hides the caching indicator. */
    void showLoadingCircle(boolean isShow);

    /** Caching progress, 0..100, shown beside the indicator. */
    void setLoadPercent(int value);

    void setVideoNameTxv(String value);

    int getSurfaceViewWidth();

    int getSurfaceViewHeight();
}
