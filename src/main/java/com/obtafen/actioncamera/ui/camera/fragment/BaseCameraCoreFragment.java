/*
 * Base for a camera live-preview screen: it binds the preview layout's views, plays the camera's
 * live stream in a VideoView, and builds a scrolling work-mode picker that is horizontal in
 * portrait and vertical in landscape. Player start and retry, device connect and lost events, and
 * the delayed picker scroll all go through weakHandler messages handled in onHandleMessage. On an
 * orientation change, resizeSurfaceView rebuilds the picker, resyncs the selected mode with the
 * device manager and swaps the ConstraintSet applied to contentPanel_port. Subclasses supply the
 * stream URL, how a mode is set on the device, the lost-connection dialog and the optics panel.
 * findViewPort and initConstraintSet must run before the other methods, since those use the fields
 * they fill.
 */
package com.obtafen.actioncamera.ui.camera.fragment;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Message;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.dialogFactory.CameraLostConnectDialog;
import com.obtafen.actioncamera.ui.camera.activity.CameraPreviewActivity;
import com.obtafen.actioncamera.ui.camera.adapter.WorkModeAdapter;
import com.obtafen.actioncamera.ui.cameraAlbum.activity.CameraSDAlbumCoreActivity;
import com.obtafen.coreManager.base.BaseCoreFragment;
import com.obtafen.coreManager.dataModel.WorkMode;
import com.obtafen.coreManager.hisi.Hi3559DevWorkingManager;
import com.obtafen.coreManager.widget.MyCameraViewButtonEasy;
import com.obtafen.coreManager.widget.RecordTimerView;
import com.talbelia.apemancore.sliderPicker.SliderLayoutManager;
import com.talbelia.apemancore.widget.TitleBarView;
import com.android.utilkit.DisplayHelper;
import com.talbelia.fastdev.mvp.BasePresenter;
import com.talbelia.fastdev.mvp.IContractView;
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCameraCoreFragment<P extends BasePresenter, V extends IContractView> extends BaseCoreFragment<P, V> {
    protected String TAG = BaseCameraCoreFragment.class.getSimpleName();

    /**
     * Codes for messages sent to weakHandler and handled in onHandleMessage.
     * DELAY_UPDATE_MODE_TIME is not a code but the delay in milliseconds used with
     * MSG_UPDATE_MODE_DELAY.
     */
    protected static final int MSG_UPDATE_WH = 0;
    protected static final int MSG_PLAYER_CONNECT = 3;
    protected static final int MSG_UPDATE_MODE_DELAY = 80;
    protected static final int DELAY_UPDATE_MODE_TIME = 100;
    protected static final int MSG_CONFIGURATION_CHANGED = 8;
    protected static final int MSG_DESTROY_PLAYER = 14;
    protected static final int MSG_DEV_NOTCONNECT = 16;
    protected static final int MSG_DEV_CONNECTED = 17;
    protected static final int MSG_DEV_CONNECTING= 18;

    /**
     * Request code passed when starting the SD album activity, so the host can match the result.
     */
    public static final int CODE_OPEN_ALBUM = 200;

    protected boolean isInflateAdjustMenu = false;

    protected View space_top_port;
    protected ConstraintLayout contentPanel_port;
    protected VideoView videoView;
    protected MyCameraViewButtonEasy camera_button_port;
    protected ImageView iv_open_album_port,iv_control_adjustment_port;
    protected ImageView iv_landscape_port;
    protected FrameLayout control_adjustment_port;//调控菜单
    protected TextView tv_resolution_port;//菜单--分辨率
    protected ImageView iv_sdcard_port;//菜单--sd卡
    protected ImageView iv_wifi_level_port;//菜单--wifi
    protected ImageView iv_battery_port;//菜单--电池
    protected RecordTimerView recordTimerView_port;//录像计时控件
    protected View flag_menu_lien_port;//菜单的指示线
    protected TitleBarView titlebar,titlebar_port;
    protected ImageView iv_right_port;
    protected int adjustMenuFrameWidth = 0;//镜头调节菜单栏的宽度
    protected int adjustMenuFrameHeigt = 0;
    protected boolean isRecording = false;
    protected  WorkModeAdapter workModeAdapter;
    protected  RecyclerView rv_mode;
    protected FrameLayout rv_mode_container;
    protected  SliderLayoutManager workModeSliderLayoutManager;
    /**
     * Holds the modes shown by the picker and is shared by both orientation adapters; slider
     * callback positions and the MSG_UPDATE_MODE_DELAY arg1 index directly into this list.
     */
    protected List<WorkMode> modeList = new ArrayList<>();
    private ConstraintLayout constraintLayout;
    private boolean isPortrait = true;
    private ConstraintSet portraitConstraintSet;
    private ConstraintSet landscapeConstraintSet;
    /**
     * Set by resizeSurfaceView just before the portrait picker is rebuilt; the first slider
     * callback after that clears it and returns, so settling the new picker does not send a mode
     * change to the device.
     */
    boolean changeToPortraitLayout = false;



    /**
     * titlebar and titlebar_port are both looked up from R.id.titlebar, so the back and right-icon
     * listener set below applies to the same title bar the layout methods use.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    protected void findViewPort() {
        titlebar = findViewById(R.id.titlebar);//标题栏
        contentPanel_port = findViewById(R.id.contentPanel_port);
        titlebar_port = findViewById(R.id.titlebar);//标题栏
        space_top_port = findViewById(R.id.space_top);//顶部空余状态栏空间
        iv_right_port = findViewById(R.id.iv_right);//标题栏右侧ico的 setting 设置
        videoView = findViewById(R.id.videoView); //视频画面
        camera_button_port = findViewById(R.id.camera_button); //拍摄 录像 按钮
        iv_landscape_port = findViewById(R.id.iv_landscape); //横屏 竖屏按钮
        iv_open_album_port  = findViewById(R.id.iv_open_album); //文件夹按钮
        iv_control_adjustment_port = findViewById(R.id.iv_control_adjustment); //调整 按钮
        control_adjustment_port = findViewById(R.id.control_adjustment);//调控菜单
        tv_resolution_port = findViewById(R.id.tv_resolution);//标题栏分辨率
        iv_sdcard_port = findViewById(R.id.iv_sdcard);//标题栏sd卡显示状态
        iv_wifi_level_port = findViewById(R.id.iv_wifi_level);//标题栏wifi显示状态
        iv_battery_port = findViewById(R.id.iv_battery);//标题栏电池显示状态
        recordTimerView_port = findViewById(R.id.recordTimerView);//标题栏录像时长显示状态
        flag_menu_lien_port = findViewById(R.id.flag_menu_lien);//菜单指示线

        rv_mode_container = findViewById(R.id.rv_mode_container);//模式菜单容器

        titlebar_port.setTitleBarEventsListenter(new TitleBarView.TitleBarEventsListenter() {
            @Override
            public void backEvent() {
                onSwitchBackPressed();
            }
            @Override
            public void rightIconEvent() {
                openCommSettingDialog();
            }
        });

        // The same button does two things: in landscape, where changeToLandscapeLayout shows a
        // "more" icon on it, it opens the settings dialog; in portrait it requests landscape
        // orientation.
        iv_landscape_port.setOnClickListener(v -> {
            Configuration cf = this.getResources().getConfiguration();
            int orientation = cf.orientation;
            if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                openCommSettingDialog();
            }else{
                activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

        iv_open_album_port.setOnClickListener(view -> {
            openSDAlbum();
        });

        control_adjustment_port.setOnClickListener(v -> showOpticsSettingPanel());

    }



    protected void initConstraintSet() {
        // portraitConstraintSet copies the live layout, so this must be called while
        // contentPanel_port still has its inflated constraints, before any ConstraintSet is applied.
        constraintLayout = findViewById(R.id.contentPanel_port);
        portraitConstraintSet = new ConstraintSet();
        portraitConstraintSet.clone(constraintLayout);
        landscapeConstraintSet = new ConstraintSet();
        // The landscape set only reads constraints from the other layout resource; constraints are
        // keyed by view id, so the landscape layout must use the same ids as contentPanel_port.
        landscapeConstraintSet.clone(context, R.layout.fragment_camera_preview_land);
    }

    /**
     * Rebuilds the picker from scratch on each call, replacing any older RecyclerView in the
     * container, so the adapter, snap helper and layout manager always match the current
     * orientation.
     */
    protected void addPortRvModeView() {
        rv_mode_container.removeAllViews();

        rv_mode = new RecyclerView(context);
        rv_mode.setClipToPadding(false);
        rv_mode.setOverScrollMode(View.OVER_SCROLL_NEVER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rv_mode.setLayoutParams(layoutParams);
        rv_mode_container.addView(rv_mode);

        rv_mode.setHasFixedSize(true);
        final LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(rv_mode);

        workModeSliderLayoutManager = new SliderLayoutManager(context, RecyclerView.HORIZONTAL);
        workModeSliderLayoutManager.setDifferLength(true);
        rv_mode.setLayoutManager(workModeSliderLayoutManager);

        // Padding of half the screen width minus 10dp lets the first and last items scroll to the
        // middle, where the snap helper centres them; clipToPadding is off so items still draw in
        // the padding. Example: 1080 px wide at 3x density gives 540 - 30 = 510 px per side.
        int sidePadding = DisplayHelper.getScreenWidth(context)/2 - DisplayHelper.dpToPx(10);
        rv_mode.setPadding(sidePadding, 0, sidePadding, 0);
        workModeAdapter = new WorkModeAdapter(context,modeList,true);
        rv_mode.setAdapter(workModeAdapter);
        // Must follow creation of the adapter and layout manager, because it attaches listeners to
        // both.
        configLayoutAdapter();
        rv_mode_container.setBackground(null);
    }

    protected void addLandRvModeView() {
        rv_mode_container.removeAllViews();

        rv_mode = new RecyclerView(context);
        rv_mode.setClipToPadding(false);
        rv_mode.setOverScrollMode(View.OVER_SCROLL_NEVER);
        FrameLayout.LayoutParams layoutParams= new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rv_mode.setLayoutParams(layoutParams);
        rv_mode_container.addView(rv_mode);

        rv_mode.setHasFixedSize(true);
        final LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(rv_mode);

        workModeSliderLayoutManager = new SliderLayoutManager(context, RecyclerView.VERTICAL);
        workModeSliderLayoutManager.setDifferLength(true);
        rv_mode.setLayoutManager(workModeSliderLayoutManager);

        // Same centring idea as portrait but along the height, minus 40dp. Example: 1080 px high
        // at 3x density gives 540 - 120 = 420 px top and bottom.
        int sidePadding = DisplayHelper.getScreenHeight(context)/2 - DisplayHelper.dpToPx(40);//减去菜单高度
        rv_mode.setPadding(0, sidePadding, 0, sidePadding);
        workModeAdapter = new WorkModeAdapter(context,modeList,false);
        rv_mode.setAdapter(workModeAdapter);
        configLayoutAdapter();

        rv_mode_container.setBackground(ContextCompat.getDrawable(context,R.drawable.bg_toleft_bottomleft_corners_10));
    }


    /**
     * Syncs picker selection with the device's current mode by name. If the mode is empty nothing
     * changes; if no name matches, every item is unselected and the scroll target stays 0. With
     * several matches the last index wins.
     */
    private void updatePosition() {
        String cur_work_mode = Hi3559DevWorkingManager.Companion.getInstance().getCur_work_mode();
        if(TextUtils.isEmpty(cur_work_mode)){
            return;
        }else{
            int cur_p = 0 ;
            for (int i = 0; i <modeList.size(); i++) {
                WorkMode bean = modeList.get(i);
                String mode_name = bean.getName();
                if(mode_name.equals(cur_work_mode)){
                    bean.setSelected(true);
                    cur_p = i;
                }else{
                    bean.setSelected(false);
                }
            }

            //延时
            Message message = new Message();
            message.what = MSG_UPDATE_MODE_DELAY;
            message.arg1 = cur_p;
            // Dropping any pending scroll first means rapid calls, such as repeated orientation
            // changes, scroll only to the latest position after 100 ms.
            weakHandler.removeMessages(MSG_UPDATE_MODE_DELAY);
            weakHandler.sendMessageDelayed(message,DELAY_UPDATE_MODE_TIME);
        }
    }


    /**
     * Two routes can change the mode: tapping a label, or the slider settling on an item. Both end
     * in the subclass's setCurWorkMode.
     */
    private void configLayoutAdapter() {
        workModeAdapter.setOnLabelClickListener((bean, position) ->
        {
            String mode_name = bean.getName();
            setCurWorkMode(mode_name);
        });

        workModeSliderLayoutManager.setCallback((layoutPosition) -> {

            if(changeToPortraitLayout){
                changeToPortraitLayout = false;
                return;
            }

            // Only sends the mode when the settled item differs from the device's current one, so
            // the scroll that updatePosition starts does not resend the mode already active.
            String newName = modeList.get(layoutPosition).getName();
            String curName = Hi3559DevWorkingManager.Companion.getInstance().getCur_work_mode();
            if(!newName.equals(curName)){
                setCurWorkMode(newName);
            }
        });
    }



    /**
     * rv_mode is only set by addPortRvModeView or addLandRvModeView, so one of them must have run
     * before this is called.
     */
    public void visibleViews(int visible) {
        space_top_port.setVisibility(visible);
        iv_right_port.setVisibility(visible);
        camera_button_port.setVisibility(visible);
        iv_landscape_port.setVisibility(visible);
        iv_open_album_port.setVisibility(visible);
        iv_control_adjustment_port.setVisibility(visible);
        control_adjustment_port.setVisibility(visible);
        tv_resolution_port.setVisibility(visible);
        iv_sdcard_port.setVisibility(visible);
        iv_wifi_level_port.setVisibility(visible);
        iv_battery_port.setVisibility(visible);
        flag_menu_lien_port.setVisibility(visible);
        titlebar_port.setVisibility(visible);
        rv_mode.setVisibility(visible);
        rv_mode_container.setVisibility(visible);
    }

    protected void openSDAlbum() {
        CameraSDAlbumCoreActivity.startCameraSDAlbumActivity(activity,CODE_OPEN_ALBUM);
    }

    /*
    *   根据调节图标的当前状态,展开或收起镜头调节面板
     */
    public void controlAdjustment() {
        // The current icon tells the state. If its constant state equals the "normal" drawable's,
        // the panel is treated as collapsed and gets expanded; any other icon is treated as
        // expanded.
        Drawable.ConstantState dc = iv_control_adjustment_port.getDrawable().getCurrent().getConstantState();
        if ( dc.equals(ContextCompat.getDrawable(context,R.drawable.nav_menu_optics_normal).getConstantState()) ) {
            //展开
            iv_control_adjustment_port.setImageResource(R.drawable.nav_menu_optics_on);
            control_adjustment_port.setBackground(ContextCompat.getDrawable(context,R.drawable.circle_bg_press) );
            showOpticsSettingPanel();
        } else {
            //收起
            iv_control_adjustment_port.setImageResource(R.drawable.nav_menu_optics_normal);
            // Collapsing here only restores the icon and background and shows the landscape button
            // again.
            control_adjustment_port.setBackground(null);
            iv_landscape_port.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CONFIGURATION_CHANGED:

                break;
            // Polling loop: pending connect messages are cleared, then readyStartPlayer runs and a
            // retry is queued in 3 s. If the player was not playing, readyStartPlayer also queues
            // one in 1 s, and that handling clears the 3 s one. So the loop retries every 1 s
            // until playing, then checks every 3 s.
            case MSG_PLAYER_CONNECT:
                weakHandler.removeMessages(MSG_PLAYER_CONNECT);
                readyStartPlayer();
                weakHandler.sendEmptyMessageDelayed(MSG_PLAYER_CONNECT, 3000);
                break;
            case MSG_DESTROY_PLAYER:
                destroyPlayer();
                break;
            case MSG_UPDATE_WH:
                break;
            // Player teardown goes through its own message, so it runs after the loading view is
            // dismissed and before the subclass shows its lost-connection dialog.
            case MSG_DEV_NOTCONNECT:
                dismissLoading();
                weakHandler.sendEmptyMessage(MSG_DESTROY_PLAYER);
                remindDevLostAliveDialog();
                break;
            case MSG_DEV_CONNECTING:
                CameraLostConnectDialog.getInstance().dismiss();
                showLoading("");
                break;
            // Restarts the connect loop; the lost-connection dialog is dismissed in case it was
            // shown by an earlier MSG_DEV_NOTCONNECT.
            case MSG_DEV_CONNECTED:
                weakHandler.sendEmptyMessage(MSG_PLAYER_CONNECT);
                dismissLoading();
                CameraLostConnectDialog.getInstance().dismiss();
                break;
            // Redraws the selection flags set in updatePosition, then scrolls the chosen mode to
            // the centre.
            case MSG_UPDATE_MODE_DELAY:
                int position = msg.arg1;
                workModeAdapter.notifyDataSetChanged();
                rv_mode.smoothScrollToPosition(position);
                break;
        }
    }


    protected abstract void setCurWorkMode(String name);

    protected abstract void remindDevLostAliveDialog();

    protected abstract void showOpticsSettingPanel();

    /**
     * Uses the IJK player with hardware decoding and a transparent background, and registers the
     * listener that records the stream's size once prepared.
     */
    public void initVideoView() {
        videoView.setVideoViewBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
        videoView.setEnableMediaCodec(true);
        videoView.setAutoRotate(true);
        videoView.setPlayerFactory(IjkPlayerFactory.create(context));
        videoView.addOnVideoViewStateChangeListener(mOnVideoViewStateChangeListener);
    }

    private OnVideoViewStateChangeListener mOnVideoViewStateChangeListener = new OnVideoViewStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {
            switch (playerState) {
                default:
                    break;
            }
        }

        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                // The size is only known after preparation; it is stored in videoWidth and
                // videoHeight and MSG_UPDATE_WH is posted to the handler.
                case VideoView.STATE_PREPARED:
                    // 视频准备完成,记录视频宽高
                    int[] size = videoView.getVideoSize();
                    videoWidth = size[0];
                    videoHeight = size[1];
                    Log.i(TAG,"视频宽："+videoWidth);
                    Log.i(TAG,"视频高："+videoHeight);
                    weakHandler.sendEmptyMessage(MSG_UPDATE_WH);
                    break;
                default:
                    break;
            }
        }
    };
    private int videoWidth;
    private int videoHeight;

    //抽象方法,每个子类的直播源url不一样,实现此方法,返回直播源url
    protected abstract String getLivePreviewUrl();



    /**
     * Does nothing while the stream is playing, so the repeating MSG_PLAYER_CONNECT loop only
     * reconnects a stopped player. synchronized keeps it from interleaving with destroyPlayer on
     * the same fragment.
     */
    protected synchronized void readyStartPlayer() {
        if(!videoView.isPlaying()){
            String rtspUrl = getLivePreviewUrl();
            videoView.setUrl(rtspUrl);
            videoView.start();
            videoView.setSurportRtspOptions();
            weakHandler.sendEmptyMessageDelayed(MSG_PLAYER_CONNECT, 1000);
        }
    }

    /**
     * Pending connect messages are removed before release; otherwise the loop could call
     * readyStartPlayer and start the stream again after teardown.
     */
    protected synchronized void destroyPlayer(){
        if(weakHandler!=null){
            weakHandler.removeMessages(MSG_PLAYER_CONNECT);
        }
        if(videoView != null){
            videoView.release();
            Log.i(TAG,"Destroy Player FINISH. And remove Handler message for play");
        }
    }


    /**
     * A null cfg means the fragment's current configuration is used. Requires initConstraintSet to
     * have run, since it applies the stored sets to constraintLayout.
     */
    protected void resizeSurfaceView(Configuration cfg) {
        Configuration cf = cfg==null?this.getResources().getConfiguration():cfg;
        int orientation = cf.orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            changeToLandscapeLayout();
        }else{
            // The flag must be set before the portrait picker is rebuilt, so the slider callback
            // fired by the rebuild is ignored.
            changeToPortraitLayout = true;
            changeToPortraitLayout();
        }
        // Called before a ConstraintSet is applied, so the constraint change is animated.
        TransitionManager.beginDelayedTransition(constraintLayout);
        isPortrait = cf.orientation != Configuration.ORIENTATION_LANDSCAPE;
        if(isPortrait){
            portraitConstraintSet.applyTo(constraintLayout);
        }else{
            landscapeConstraintSet.applyTo(constraintLayout);
        }
    }

    /**
     * Back in landscape returns to portrait instead of leaving; in portrait it finishes the host
     * activity.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void onSwitchBackPressed(){
        Configuration cf = this.getResources().getConfiguration();
        int orientation = cf.orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            activity.finish();
        }
    }

    /**
     * Switches the screen to landscape: the title bar loses its right icon, the picker becomes
     * vertical, the selection is resynced, swipe-back is disabled and the window goes fullscreen.
     * The cast means the fragment must be hosted by CameraPreviewActivity.
     */
    private void changeToLandscapeLayout(){
        titlebar_port.showRightIcon(false);
        iv_landscape_port.setBackgroundResource(R.drawable.bg_ripple);
        iv_landscape_port.setImageResource(R.drawable.nav_more);
        addLandRvModeView();
        updatePosition();
        videoView.setScreenScale(5);
        //禁止滑动,右滑返回
        ((CameraPreviewActivity)getActivity()).swipeBack(false);
        titlebar.setStatusHeight(context, true);
        //隐藏statusbar
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Mirror of changeToLandscapeLayout: it restores the right icon, the landscape-button image,
     * the horizontal picker, swipe-back and the status bar.
     */
    protected void changeToPortraitLayout(){
        titlebar_port.showRightIcon(true);
        iv_landscape_port.setImageResource(R.drawable.video_landscape_preview);
        addPortRvModeView();
        updatePosition();
        videoView.setScreenScale(1);
        //允许滑动
        ((CameraPreviewActivity)getActivity()).swipeBack(true);
        titlebar.setStatusHeight(context,false);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Passes the device's current work mode and this fragment's FragmentManager to the settings
     * dialog; no reference to the dialog is kept here.
     */
    protected void openCommSettingDialog() {
        new showCommSettingDialog(context,
                Hi3559DevWorkingManager.Companion.getInstance().getCur_work_mode(),
                getFragmentManager());
    }


}
