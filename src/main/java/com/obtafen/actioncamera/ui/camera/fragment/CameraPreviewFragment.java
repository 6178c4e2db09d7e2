/*
 * Runs the portrait camera preview screen. It sends shutter, record and work-mode actions to
 * CameraPreviewPresenter and shows the presenter's callbacks as toasts, icons, the record timer
 * and the mode list. Device-state and player requests are queued on weakHandler as messages
 * instead of being handled at once. A shared isRecording flag is set by the record-start callbacks
 * and the timer ticks and cleared by stopRecordSuccess, and onStateChanged slides the side
 * controls away while recording. The player is started in onFragmentResume and torn down in
 * onFragmentPause and onDestroy.
 */
package com.obtafen.actioncamera.ui.camera.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.dialogFactory.CameraCommMenuBuilder;
import com.obtafen.actioncamera.dialogFactory.CameraLostConnectDialog;
import com.obtafen.actioncamera.rxEvents.PhotoOrRecordSuccessRxEvent;
import com.obtafen.actioncamera.ui.camera.contract.CameraPreviewVContract;
import com.obtafen.actioncamera.ui.camera.presenter.CameraPreviewPresenter;
import com.obtafen.coreManager.RxbusEventUpdateEffectiveSetting;
import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.callback.DialogShowDismissListener;
import com.obtafen.coreManager.connectManager.DevConnectManager;
import com.obtafen.coreManager.connectManager.IDevConnectManager;
import com.obtafen.coreManager.dataModel.WorkMode;
import com.obtafen.coreManager.dialogFactory.TimerPhotoDialog;
import com.obtafen.coreManager.hisi.Hi3559ComnCGIManager;
import com.obtafen.coreManager.supporDevice.SupportSolutionProviderType;
import com.obtafen.coreManager.widget.MyCameraViewButtonEasy;
import com.talbelia.apemancore.animationFactory.AnimationUtils;
import com.android.utilkit.DisplayHelper;
import com.talbelia.fastdev.widget.toast.ToastHelper;
import com.talbelia.rxhttp.exception.ApiException;
import com.talbelia.rxhttp.rx.RxBus;

import java.util.List;

/**
 * The fragment is its own contract view: initPresenter hands `this` to CameraPreviewPresenter, and
 * the presenter reports back through the overrides below.
 */
public class CameraPreviewFragment extends BaseCameraCoreFragment<CameraPreviewPresenter, CameraPreviewVContract.View> implements CameraPreviewVContract.View {
    private static final String TAG = CameraPreviewFragment.class.getSimpleName();

    /**
     * Assigned in initView from the shared DevConnectManager instance, so showLayoutStyle and
     * getLivePreviewUrl must not run before initView.
     */
    protected IDevConnectManager devConnectManager;
    /**
     * True from onFragmentResume until onFragmentPause; remindDevLostAliveDialog uses it to choose
     * between showing the lost-connection dialog and finishing the activity.
     */
    private boolean isVisible = false;

    public static CameraPreviewFragment newInstance() {
        CameraPreviewFragment fragment = new CameraPreviewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_camera_preview_port;
    }

    @Override
    public CameraPreviewPresenter initPresenter() {
        return new CameraPreviewPresenter(this);
    }

    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
        // devConnectManager is assigned first because showLayoutStyle, the last step here, reads
        // it.
        devConnectManager = DevConnectManager.Companion.getInstance();
        findViewPort();
        initConstraintSet();
        addPortRvModeView();
        initActionCircleButtonEvent();
        initVideoView();
        showLayoutStyle();
    }

    /**
     * Only HISI_3559 devices change the adjustment control: it is visible for the new app solution
     * and gone otherwise. Any other solution type leaves it as the layout set it. This also runs
     * again after each configuration change.
     */
    public void showLayoutStyle(){
        String devSolutionType = devConnectManager.getAliveDevSolutionType();
        // A switch on a String dereferences it, so a null solution type throws here instead of
        // reaching default.
        switch (devSolutionType){
            case SupportSolutionProviderType.HISI_3559:
                boolean isNewAPP = devConnectManager.isHi3559NewAppSolutionType();
                if(isNewAPP){
                    control_adjustment_port.setVisibility(View.VISIBLE);
                }else{
                    control_adjustment_port.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void render() {
        // Hands control to the presenter, which then drives this view through the contract
        // callbacks.
        mPresenter.start();
    }

    @Override
    public void onFragmentFirstVisible() {

    }

    @Override
    public void onFragmentResume() {
        // Marks the fragment visible before asking for the player. onFragmentPause undoes the two
        // steps in reverse order.
        isVisible = true;
        readyStartPlayer();
    }

    @Override
    public void onFragmentPause() {
        destroyPlayer();
        isVisible = false;
    }

    @Override
    public void onDestroy() {
        // Both the pause path and the destroy path call destroyPlayer, and here it runs before the
        // base class's own onDestroy.
        destroyPlayer();
        super.onDestroy();
    }

    @Override
    protected void renderTheme() {
        // The theme's text colour is a colour value (as the other screens read it); the timer's
        // int setter takes a resource id, so the value goes through its "#AARRGGBB" setter.
        recordTimerView_port.setTextColor(String.format("#%08X", ThemeBuilder.Companion.getInstance().getThemeTextColor()));
    }

    @Override
    public void recvRxEvents(Object rxPostEvent) {
        // Only RxbusEventUpdateEffectiveSetting is acted on. A changed effective setting makes the
        // presenter refresh the resolution, and other event types are ignored.
        if(rxPostEvent instanceof RxbusEventUpdateEffectiveSetting){
            mPresenter.updateResolution();
        }
    }

    @Override
    public void netReConnected(int connectType, String connectName) {

    }

    @Override
    public void netDisConnected() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After rotation the surface is resized first, then MSG_CONFIGURATION_CHANGED goes to
        // weakHandler, then the adjustment control visibility is applied again.
        resizeSurfaceView(newConfig);
        weakHandler.sendEmptyMessage(MSG_CONFIGURATION_CHANGED);
        showLayoutStyle();
    }

    @Override
    public void renderWorkModeList(List<WorkMode> modeLableList) {
        // A null list leaves the old modes in place. Otherwise modeList is cleared and refilled in
        // place, keeping the same list object, before the adapter is notified.
        if(modeLableList != null){
            modeList.clear();
            modeList.addAll(modeLableList);
            workModeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateWorkMode(String workmodeAlias) {
        // A null or empty alias changes nothing. Otherwise each entry whose alias matches is
        // selected and every other entry is cleared, and the list scrolls to the last match.
        // Example: with aliases [Photo, Video, Burst] and "Video", position becomes 1. With no
        // match, every entry is unselected and position stays 0, so the list scrolls to the top.
        if(!TextUtils.isEmpty(workmodeAlias)){
            int position = 0;
            for(int i = 0;i<modeList.size();i++){
                WorkMode workMode = modeList.get(i);
                workMode.getName();
                String nameAlias = workMode.getNameAlias();
                if(nameAlias.equals(workmodeAlias)){
                    workMode.setSelected(true);
                    position = i;
                }else{
                    workMode.setSelected(false);
                }
            }
            workModeAdapter.notifyDataSetChanged();
            rv_mode.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onPhotoSuccess(String type, String cmd, int photoNumber) {

        ToastHelper.showShort(context,getString(R.string.tips_photo_success));
        // The toast shows at once, but the PhotoOrRecordSuccessRxEvent carrying photoNumber is
        // posted 500 ms later through weakHandler.
        weakHandler.postDelayed(() -> RxBus.getDefault().post(new PhotoOrRecordSuccessRxEvent(photoNumber)), 500);
    }

    @Override
    public void onShowSelfTimerDialog(int seltTime) {
        // seltTime is passed unchanged to a new TimerPhotoDialog on each call.
        new TimerPhotoDialog().show(context,getFragmentManager(),seltTime);
    }

    @Override
    public void onPhotoFailed(String type, String cmd) {
        ToastHelper.showShort(context,getString(R.string.tips_photo_failed));
    }

    @Override
    public void deviceNotAlive() {
        // These device-state callbacks only post MSG_DEV_NOTCONNECT, MSG_DEV_CONNECTED and
        // MSG_DEV_CONNECTING. The view changes happen later, when weakHandler handles them.
        weakHandler.sendEmptyMessage(MSG_DEV_NOTCONNECT);
    }

    @Override
    public void deviceisAlive() {
        weakHandler.sendEmptyMessage(MSG_DEV_CONNECTED);
    }

    @Override
    public void deviceConneting() {
        weakHandler.sendEmptyMessage(MSG_DEV_CONNECTING);
    }

    @Override
    public void updateCapacity(int capacity, int flagResDrawableId) {
        // Every battery callback makes the icon visible again, because batterayError hides it. The
        // image shown is the drawable id chosen by the caller.
        iv_battery_port.setVisibility(View.VISIBLE);
        iv_battery_port.setImageResource(flagResDrawableId);
    }

    @Override
    public void batterayError(ApiException apiException) {
        iv_battery_port.setVisibility(View.GONE);
    }

    @Override
    public void sdcardAvailable() {
        iv_sdcard_port.setVisibility(View.VISIBLE);
        iv_sdcard_port.setImageResource(R.drawable.sdcard_horizontal);
    }

    @Override
    public void renderSDFailed() {
        // An SD card failure keeps the icon visible and swaps in the "no card" drawable rather
        // than hiding it.
        iv_sdcard_port.setVisibility(View.VISIBLE);
        iv_sdcard_port.setImageResource(R.drawable.sdcard_horizontal_no);
    }

    @Override
    public void batteryChagering() {
        iv_battery_port.setVisibility(View.VISIBLE);
        iv_battery_port.setImageResource(R.drawable.battery_charge);
    }

    @Override
    public void updateWifiLevel(int wifiLevelResId, int level, int rssi) {
        iv_wifi_level_port.setImageResource(wifiLevelResId);
    }

    @Override
    public void wifiWeaked() {
        ToastHelper.showShort(context,getString(R.string.tips_wifi_weak));
    }

    @Override
    public void stopPlay() {
        // Player stop and start requests are also only queued, as MSG_DESTROY_PLAYER and
        // MSG_PLAYER_CONNECT. They are handled in posting order along with the other weakHandler
        // messages.
        weakHandler.sendEmptyMessage(MSG_DESTROY_PLAYER);
    }

    @Override
    public void startPlayer() {
        weakHandler.sendEmptyMessage(MSG_PLAYER_CONNECT);
    }

    @Override
    public void isRecordingVideo(long pasttime, boolean needAnimation) {
        // A positive pasttime means a recording is already running: the timer is shown, the
        // elapsed time is formatted, counting resumes from pasttime and the side controls slide
        // away. For zero or a negative value, isRecording keeps whatever value it already had.
        // Either way the record button is set from that flag.
        if (pasttime > 0) {
            isRecording = true;
            recordTimerView_port.setVisibility(View.VISIBLE);
            recordTimerView_port.setRecordTime(getString(R.string.timer_record_init));
            mPresenter.showFormatRecordTimer(pasttime);
            mPresenter.startRecordTimer(pasttime);
            onStateChanged(true);
        }
        camera_button_port.enableRecord(isRecording);
    }

    @Override
    public void onPhotoMode() {
        camera_button_port.enablePhoto();
    }

    @Override
    public void recordSuccess() {
        // Starts the timer display from its initial string without an elapsed offset, then marks
        // the fragment as recording and hides the side controls.
        camera_button_port.enableRecord(true);
        recordTimerView_port.setVisibility(View.VISIBLE);
        recordTimerView_port.setRecordTime(getString(R.string.timer_record_init));
        isRecording = true;
        onStateChanged(true);
    }

    @Override
    public void recordFailed() {
      ToastHelper.showShort(context,getString(R.string.tips_start_record_failed));
    }

    @Override
    public void stopRecordSuccess() {
        // isRecording is cleared before the button and timer are reset. The success event here is
        // posted at once with a count of 1, unlike the delayed photo event.
        isRecording = false;
        camera_button_port.enableRecord(false);
        recordTimerView_port.setVisibility(View.GONE);
        ToastHelper.showShort(context,getString(R.string.success));
        onStateChanged(false);
        RxBus.getDefault().post(new PhotoOrRecordSuccessRxEvent(1));
    }

    @Override
    public void showRecordTimeTiker(String timeTiker) {
        // Each tick also sets isRecording, so the flag is true whenever the timer text is being
        // updated.
        isRecording = true;
        recordTimerView_port.setRecordTime(timeTiker);
    }

    @Override
    public void showCGIErrorTips(String code, String codeDesc) {
        ToastHelper.showLong(context,code + ":" + codeDesc);
    }

    @Override
    public void remindNoSDCard() {
        ToastHelper.showShort(context,getString(R.string.tips_no_sdcard));
    }

    @Override
    public void stopRecordFailed() {
        ToastHelper.showShort(context,getString(R.string.tips_stop_record_failed));
    }

    @Override
    public void showPhotoAdjustmentPanel() {
        // Orientation is read from the current resources. Anything other than landscape, including
        // undefined, counts as portrait, and the two exclusive checks mean exactly one menu opens.
        Configuration newConfig = context.getResources().getConfiguration();
        boolean isPort = newConfig.orientation !=Configuration.ORIENTATION_LANDSCAPE;
        if(isPort){
            showPortAdjustMenu();
        }
        if(!isPort){
           showLandAdjustMenu();
        }
    }

    /**
     * On the first call nothing opens until a layout pass has measured flag_menu_lien_port. The
     * listener caches the screen width and the measured height and opens the menu from there, and
     * later calls reuse those cached sizes.
     */
    private void showPortAdjustMenu(){
        if(!isInflateAdjustMenu){
            // The flag is set before the listener is registered, so only one global-layout
            // listener is ever added.
            isInflateAdjustMenu = true;
            ViewTreeObserver observer = flag_menu_lien_port.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first because global layout fires on every
                    // layout pass, and the sizes only need to be measured once.
                    flag_menu_lien_port.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    adjustMenuFrameWidth = DisplayHelper.getScreenWidth(context);
                    adjustMenuFrameHeigt = flag_menu_lien_port.getMeasuredHeight();
                    Log.i(TAG,adjustMenuFrameHeigt + " adjusmMenuFrameHeigt ------");
                    showAdjustCommMenu(true,adjustMenuFrameWidth,adjustMenuFrameHeigt);
                }
            });
        }else{
            showAdjustCommMenu(true,adjustMenuFrameWidth,adjustMenuFrameHeigt);
        }
    }
    private void showLandAdjustMenu(){
        // Sized fresh on each call as 60% of screen width by 85% of screen height, multiplying
        // before dividing to keep integer precision. Example: 2340x1080 gives 1404x918. These
        // values are not cached.
        int land_adjustMenu_Width = DisplayHelper.getScreenWidth(context)*60/100;
        int land_adjustMenu_Height = DisplayHelper.getScreenHeight(context)*85/100;
        showAdjustCommMenu(false,land_adjustMenu_Width,land_adjustMenu_Height);
    }

    /**
     * The parameters shadow the cached portrait fields of the same names. A new menu dialog is
     * built on every call and anchored at flag_menu_lien_port in both orientations. The
     * show/dismiss listener switches the adjustment button between its pressed and normal look, so
     * the button reflects whether the menu is open.
     */
    private void showAdjustCommMenu(boolean isPort,int adjustMenuFrameWidth,int adjustMenuFrameHeigt){
        new CameraCommMenuBuilder()
                .setContext(context)
                .setFragmentManager(getFragmentManager())
                .setAdjustMenuFrameWidth(adjustMenuFrameWidth)
                .setAdjustMenuFrameHeigt(adjustMenuFrameHeigt)
                .setTargetView(flag_menu_lien_port)
                .setIsPort(isPort)
                .setDialogShowDismissListener(new DialogShowDismissListener() {
                    @Override
                    public void onDialogShow() {
                        iv_control_adjustment_port.setImageResource(R.drawable.nav_menu_optics_on);
                        control_adjustment_port.setBackground(ContextCompat.getDrawable(context,R.drawable.circle_bg_press));
                    }

                    @Override
                    public void onDialogDismiss() {
                        iv_control_adjustment_port.setImageResource(R.drawable.nav_menu_optics_normal);
                        control_adjustment_port.setBackground(null);
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void showOpticsSettingPanel() {
        showPhotoAdjustmentPanel();
    }

    @Override
    protected void remindDevLostAliveDialog() {
        // Shows the dialog only between resume and pause. At any other time the host activity is
        // finished instead.
        if(isVisible){
            CameraLostConnectDialog.getInstance().show();
        }else{
            getActivity().finish();
        }
    }

    @Override
    protected String getLivePreviewUrl(){
        // Returns an empty string for every solution type other than HISI_3559. For that type the
        // RTSP URL comes from Hi3559ComnCGIManager, whichever app solution the device uses.
        String livePreviewUrl = "";
        if(devConnectManager.getAliveDevSolutionType().equals(SupportSolutionProviderType.HISI_3559)){
            devConnectManager.isHi3559NewAppSolutionType();
            livePreviewUrl = Hi3559ComnCGIManager.getInstance().getVideoRtspURL();
        }
        return livePreviewUrl;
    }


    @Override
    protected void setCurWorkMode(String selectWorkMode) {
        mPresenter.setCurWorkMode(selectWorkMode);
    }

    @Override
    public void showResolution(String resolution) {
        tv_resolution_port.setText(resolution);
    }



    private void initActionCircleButtonEvent() {
        // Maps button gestures to presenter calls for start record, end record and photo, and
        // ignores too-short and cancelled gestures. The button's record state is not changed here;
        // it follows presenter callbacks such as recordSuccess and stopRecordSuccess through
        // enableRecord.
        camera_button_port.setActioCanListener(new MyCameraViewButtonEasy.ActionListener() {

            @Override
            public void onStartRecord() {
                mPresenter.startRecord();
            }

            @Override
            public void onEndRecord() {
                mPresenter.stopRecord();
            }

            @Override
            public void onDurationTooShortError() {

            }

            @Override
            public void onPhoto() {
               mPresenter.onPhoto();
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * Called with true when recording starts and false when it stops. The album button, the
     * adjustment control, the right icon and the mode list are all moved with a false argument
     * while recording and moved back with true afterwards.
     */
    private void onStateChanged(boolean state_isExpanding) {
        if (state_isExpanding) {
            AnimationUtils.translateToRight(iv_open_album_port, false);
            AnimationUtils.translateToLeft(control_adjustment_port, false);
            AnimationUtils.translateToLeft(iv_right_port, false);
            AnimationUtils.translateToBottom(rv_mode_container, false);
        } else {
            AnimationUtils.translateToRight(iv_open_album_port, true);
            AnimationUtils.translateToLeft(control_adjustment_port, true);
            AnimationUtils.translateToLeft(iv_right_port, true);
            AnimationUtils.translateToBottom(rv_mode_container, true);
        }
    }
}
