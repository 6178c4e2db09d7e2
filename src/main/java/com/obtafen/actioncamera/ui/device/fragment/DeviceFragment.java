/*
 * Shows the camera-connection state on the device tab and routes the main button to the right
 * screen. The presenter drives the screen by calling the view-contract methods, which switch three
 * layouts: not connected, connecting and connected. Fragment lifecycle callbacks start and stop
 * the presenter's connection polling. Two of the contract methods open permission dialogs whose
 * right-hand button calls back into the presenter.
 */
package com.obtafen.actioncamera.ui.device.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.compat.ui.camera.control.ControlActivity;
import com.obtafen.actioncamera.dialogFactory.PermissionTipsDialog;
import com.obtafen.actioncamera.dialogFactory.ShowTipsDialog;
import com.obtafen.actioncamera.ui.camera.activity.CameraPreviewActivity;
import com.obtafen.actioncamera.ui.device.activity.ConnectHelpActivity;
import com.obtafen.actioncamera.ui.device.activity.MatchDevGuideCoreActivity;
import com.obtafen.actioncamera.ui.device.dialog.SupportDevDialogFragment;
import com.obtafen.coreManager.base.BaseCoreFragment;
import com.obtafen.coreManager.connectManager.DevConnectManager;
import com.obtafen.coreManager.connectManager.DevConnectPresenter;
import com.obtafen.coreManager.connectManager.DeviceInfoBean;
import com.obtafen.coreManager.connectManager.IDevConnectManager;
import com.obtafen.coreManager.contract.DeviceViewContract;
import com.talbelia.fastdev.helper.ActivityManageHelper;
import com.talbelia.fastdev.widget.toast.ToastHelper;
import com.ly.genjidialog.GenjiDialog;

public class DeviceFragment extends BaseCoreFragment<DevConnectPresenter, DeviceViewContract.View> implements DeviceViewContract.View {

    private String TAG = DeviceFragment.class.getSimpleName();
    TextView tv_enter_camera;
    FrameLayout fl_enter_camera;
    TextView tv_help;
    TextView tv_support_brand;
    TextView tv_device_model;

    /**
     * Shared connection-manager singleton, set in initView; enterCamera reads its connect type to
     * decide where the button leads.
     */
    protected IDevConnectManager devConnectManager;

    /**
     * Set true on first visibility and on each resume, false on pause; unSurportDevice is the only
     * method that reads it.
     */
    boolean isVisible = false;

    /**
     * 创建DeviceFragment
     */
    public static DeviceFragment newInstance() {
        // Arguments are an empty Bundle, so the fragment carries no start-up parameters.
        DeviceFragment fragment = new DeviceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device;
    }

    @Override
    public DevConnectPresenter initPresenter() {
        return new DevConnectPresenter(this);
    }


    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
        tv_enter_camera = findViewById(R.id.tv_enter_camera);
        fl_enter_camera = findViewById(R.id.fl_enter_camera);
        tv_help = findViewById(R.id.tv_help);
        tv_support_brand = findViewById(R.id.tv_support_brand);
        tv_device_model = findViewById(R.id.tv_device_model);
        devConnectManager = DevConnectManager.Companion.getInstance();
        // Starts the screen in the not-connected layout until the presenter reports otherwise; it
        // must run after the findViewById calls above, because it calls setText and setVisibility
        // on those views.
        deviceNotConnectStatu(null);
    }


    @Override
    protected void renderTheme() {

    }

    @Override
    public void render() {
        mPresenter.start();
    }

    @Override
    public void onFragmentFirstVisible() {
        isVisible = true;
    }

    @Override
    public void onFragmentResume() {
        isVisible = true;
        // Resume starts continuous polling and then asks for an immediate status check, so the
        // layout is refreshed without waiting for the first poll; onFragmentPause stops the
        // polling while the tab is hidden.
        mPresenter.keepCheckingConnect();
        mPresenter.checkCameraConnectstatus();
    }

    @Override
    public void onFragmentPause() {
        mPresenter.stopCheckingConnect();
        isVisible = false;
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
    public void onDestroyView() {
        // The presenter is destroyed before the base class tears the view down.
        mPresenter.destroy();
        super.onDestroyView();
    }

    @Override
    protected void onHandleMessage(Message msg) {
    }

    @Override
    public void tipsAgreeWLANScanPermission(boolean isFirst) {
        // On the first request an explanation dialog is shown, and the permission is requested
        // only when its right button is tapped; on later calls the request is re-sent directly
        // after 500 ms through weakHandler.
        if (isFirst) {
            new PermissionTipsDialog().requestOpenScanWLanPerm(context, getFragmentManager(), new ShowTipsDialog.TipsDialogEventsListener() {
                @Override
                public void onLeftAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {

                }

                @Override
                public void onRightAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {
                    mPresenter.requestWLANScanpermission();
                }
            });
        } else {
            weakHandler.postDelayed(() -> mPresenter.requestWLANScanpermission(), 500);
        }
    }

    @Override
    public void deniedWLANPermission() {
        ToastHelper.showLong(context, getString(R.string.tips_you_denied_wlan));
    }

    @Override
    public void connectingName(String obtafen_name) {
        // The name is passed along, but the connected layout reads the model text from the
        // presenter rather than from this argument.
        deviceConnectingStatu(obtafen_name);
    }

    @Override
    public void connectedName(String obtafen_name) {
        deviceConnectedStatu(obtafen_name);

    }


    @Override
    public void unSurportDevice(DeviceInfoBean deviceInfoBean) {
        if (isVisible) {
        }
        // A single-button notice: the left action is hidden, the right action reads OK, and no
        // events listener is attached.
        new ShowTipsDialog.Builder()
                .setContext(context)
                .setTitle(null)
                .setTips_content(getString(R.string.tips_unsurport_device))
                .setShowLeft(false)
                .setRightActionText_color(R.color.colorAccent)
                .setRightActionText(getString(R.string.ok))
                .setDismiss(true)
                .setFragmentManager(getFragmentManager())
                .setTipsDialogEventsListener(null)
                .create()
                .show();
    }

    @Override
    public void tipsNeedOpenCloseWLANPermission() {
        // Only the right button does anything; it asks the presenter to turn Wi-Fi on, and the
        // left button has an empty handler.
        new PermissionTipsDialog().requestOpenWLanPerm(context, getFragmentManager(), new ShowTipsDialog.TipsDialogEventsListener() {
            @Override
            public void onLeftAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {

            }

            @Override
            public void onRightAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {
                mPresenter.openWifi();
            }
        });
    }

    public void enterSupportDevice() {
        SupportDevDialogFragment.show(getFragmentManager());
    }

    @OnClick(R.id.tv_help)
    public void enterHelp() {
        ConnectHelpActivity.startConnectHelpActivity(context);
    }

    @OnClick(R.id.fl_enter_camera)
    public void enterCamera() {
        // Connect type 1 opens a camera screen, chosen by the presenter's isHisi() check; any
        // other type sends the user to the match guide instead.
        if (devConnectManager.getDevConnectType() == 1) {
            if (mPresenter.isHisi()) {
                CameraPreviewActivity.startCameraPreviewActivity(context);
            } else {
                startActivity(new Intent(requireContext(), ControlActivity.class));
            }
        } else {
            MatchDevGuideCoreActivity.startMatchDevGuideActivity(context);
        }
    }


    @Override
    public void deviceNotConnectStatu(String name) {
        tv_help.setVisibility(View.VISIBLE);
        tv_enter_camera.setText(R.string.match_camera);
        // The not-connected and connecting layouts use the normal button background, while the
        // connected layout uses the light one.
        fl_enter_camera.setBackgroundResource(themeFactory.getThemeNormalButtonResId());
        // Clears the brand and model text left over from a previous connected layout.
        tv_support_brand.setText("");
        tv_device_model.setText("");
    }


    @Override
    public void deviceConnectedStatu(String name) {
        // The help link is hidden only while connected.
        tv_help.setVisibility(View.GONE);
        tv_enter_camera.setText(R.string.enter_camera);
        fl_enter_camera.setBackgroundResource(themeFactory.getThemeLightButtonResId());
        // The brand label gets a fixed prefix, and the model text after it comes from the
        // presenter.
        tv_support_brand.setText("OBTAFEN/");
        tv_device_model.setText(mPresenter.getConnectDeviceModel());
        // Closes any open match-guide activity once a connection is reported, so the user is not
        // left on the guide.
        if (ActivityManageHelper.getInstance().haveActivity(MatchDevGuideCoreActivity.class)) {
            ActivityManageHelper.getInstance().finshActivities(MatchDevGuideCoreActivity.class);

        }

    }

    @Override
    public void deviceConnectingStatu(String name) {
        tv_help.setVisibility(View.VISIBLE);
        // Unlike the other two layouts, the connecting layout leaves the brand and model text as
        // they were.
        tv_enter_camera.setText(R.string.matching_camera);

        fl_enter_camera.setBackgroundResource(themeFactory.getThemeNormalButtonResId());
    }

    @Override
    public void showSupportDeviceDialog() {

    }

}
