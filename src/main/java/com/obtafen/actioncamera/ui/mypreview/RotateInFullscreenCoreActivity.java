/*
 * Plays one media file full screen. It is started through startRotateInFullscreenActivity, which
 * serializes the file bean into the intent extras. initView reads the bean back, plays a
 * same-named file from the app's download folder when one exists, and otherwise streams the
 * original URL, swapping an upper-case ".MP4" for ".LRV". The video view is configured, given the
 * URL, switched to full screen and then started, in that order. The lifecycle callbacks pause,
 * resume and release the view, and back presses go to the view first.
 */
package com.obtafen.actioncamera.ui.mypreview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.widget.videoView.ProgressManagerImpl;
import com.obtafen.actioncamera.widget.videoView.RotateVideoViewCacheVideoView;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.utils.BarModeColorUtils;
import com.talbelia.fastdev.utils.FileUtil;
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;

/**
 * 全面屏显示核心代码
 */
public class RotateInFullscreenCoreActivity extends BaseCoreActivity implements TitleBarView.TitleBarEventsListenter {
    @BindView(R.id.player)
    RotateVideoViewCacheVideoView mVideoView;
    private RotateInFullscreenController mController;


    @BindView(R.id.titlebar)
    TitleBarView titlebar;

    private FileInfoBean fileInfoBean;


    /**
     * The extras key "fileInfoBean" must match the one initView reads back.
     */
    public static void startRotateInFullscreenActivity(Context context, FileInfoBean fileInfoBean) {
        Intent intent = new Intent(context, RotateInFullscreenCoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("fileInfoBean",fileInfoBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void beforeSetContent() {
        // On KitKat and later the layout extends behind the status bar, so the video can use the
        // whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setTransparentForWindow(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_player;
    }



    @Override
    protected void renderTheme() {
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(),activity);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titlebar.setTitleBarEventsListenter(this);
        Bundle bundle = getIntent().getExtras();
        // The extras are read without a null check, so this screen relies on being opened through
        // startRotateInFullscreenActivity.
        fileInfoBean = (FileInfoBean) bundle.getSerializable("fileInfoBean");
        String originUrl = fileInfoBean.getOriginFileUrl();
        String filePath = fileInfoBean.getPath();
        String[] filePathSplit = filePath.split("/");
        String fileName = filePathSplit[filePathSplit.length - 1];

        long duration = 0;

        //本地展示路径
        String localAlbumDownloadPath = FileUtil.getSDCARDPath() + "/Obtafen/";
        String filePathInDownloadPath = localAlbumDownloadPath + "/" + fileName;
        String playurl = "";
        boolean isLocalFile = false;
        // A downloaded copy, matched by file name only as in the preview adapter, is played from
        // disk.
        if (FileUtil.isFileExist(filePathInDownloadPath)) {
            playurl = filePathInDownloadPath;
            isLocalFile = true;//本地路径
        } else {
            //线上
            playurl = originUrl;
            // The test is case-sensitive, and replace changes every ".MP4" in the string, so
            // ".../A001.MP4" becomes ".../A001.LRV".
            if (playurl.endsWith(".MP4")){
                playurl = playurl.replace(".MP4",".LRV");
            }
            isLocalFile = false;//网络路径
        }


        mController = new RotateInFullscreenController(this);
        mVideoView.setVideoController(mController);
        // The view's cache is turned on only for network playback; a file on disk is played
        // directly.
        if (isLocalFile) {
            mVideoView.setCacheEnabled(false);
        } else {
            mVideoView.setCacheEnabled(true);
        }
        mVideoView.setEnableMediaCodec(true);
        mVideoView.setAutoRotate(true);
        mVideoView.setProgressManager(new ProgressManagerImpl());
        mVideoView.setPlayerFactory(ExoMediaPlayerFactory.create(this));//创建播放器
        //添加事件监听
        mVideoView.addOnVideoViewStateChangeListener(mOnVideoViewStateChangeListener);
        // 第一步 set url
        mVideoView.setUrl(playurl);
        //第二步 Sets the card to be full screen before starting playing
        mVideoView.startFullScreen();
        // Playback starts only after the URL is set and the view is in full screen.
        mVideoView.start();
        mVideoView.setSpeed(1);

    }

    @Override
    public Object initPresenter() {
        return null;
    }

    //设置全面屏播放页的状态监听
    private OnVideoViewStateChangeListener mOnVideoViewStateChangeListener = new OnVideoViewStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                case VideoView.STATE_PREPARED: // 播放器准备完成
                    // Once the player is prepared, the video width and height are logged; every
                    // other state is ignored.
                    int[] videoSize = mVideoView.getVideoSize();
                    L.i("视频宽：" + videoSize[0]);
                    L.i("视频高：" + videoSize[1]);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void render() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming follow the activity's lifecycle, so playback stops while the screen
        // is hidden.
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the view frees its player when the activity is destroyed.
        if (mVideoView != null) {
            mVideoView.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Only a false return from the view lets the activity handle back and close.
        if (!mVideoView.onBackPressed()) {//点击返回键的事件，交给VideoView处理
            super.onBackPressed();
        }
    }


    @Override
    public void recvRxEvents(Object rxPostEvent) {

    }

    @Override
    public void netReConnected(int connectType, String connectName) {

    }

    @Override
    public void netDisConnected() {

    }

    @Override
    public void backEvent() {
        // The title bar's back icon closes the screen directly, without passing through the view's
        // own back handling.
        finish();
    }

    @Override
    public void rightIconEvent() {

    }
}
