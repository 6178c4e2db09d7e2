/*
 * Runs the device-search screen around the shared connection manager. start registers this object
 * for Wi-Fi status and filtered-camera callbacks, registers the Wi-Fi broadcast receiver, and
 * handles the case where Wi-Fi is off. When Wi-Fi is reported enabled, a scan starts if scan
 * permission is held; otherwise the view is asked to show a permission prompt. Filtered scan
 * results arrive in refreshSupportCameraScanCallback, which either schedules a delayed not-found
 * notice or renders the list with one entry preselected. destroy undoes every registration made by
 * start and should follow it.
 */
package com.obtafen.actioncamera.ui.device.presenter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Message;
import android.os.SystemClock;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;

import com.obtafen.coreManager.callback.FilterSupportCameraListener;
import com.obtafen.coreManager.callback.WifiStatusListenter;
import com.obtafen.coreManager.connectManager.DevConnectManager;
import com.obtafen.coreManager.connectManager.IDevConnectManager;
import com.obtafen.coreManager.contract.SearchDevVContract;
import com.obtafen.coreManager.devicemanager.DevManager;
import com.obtafen.coreManager.devicemanager.IDevManager;
import com.obtafen.coreManager.hisi.Hi3559ComnCGIManager;
import com.obtafen.coreManager.hisi.commCGI.IHi3559CommonCGI;
import com.obtafen.coreManager.permission.AppPermissions;
import com.obtafen.coreManager.user.CameraUserManager;
import com.obtafen.coreManager.wifi.WifiBean;
import com.obtafen.coreManager.wifi.WifiBroadcastReceiver;
import com.obtafen.coreManager.wifi.WifiSupport;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.helper.ActivityManageHelper;
import com.talbelia.fastdev.mvp.BasePresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

public class SearchDevicePresenter extends BasePresenter<SearchDevVContract.Model, SearchDevVContract.View>
        implements SearchDevVContract.Model, WifiStatusListenter, FilterSupportCameraListener {

    private String TAG = SearchDevicePresenter.class.getSimpleName();
    /**
     * Delay in milliseconds before an empty result is reported to the view as "not found".
     */
    private int searchTime = 5000;
    /**
     * Kept as a single field so that the same instance can be removed from weakHandler before it
     * is reposted and again on destroy.
     */
    private final Runnable notFoundRunnable = () -> mContractView.notFoundFilterObtafenDeviceList();
    private IDevManager devmanager;
    protected IDevConnectManager devConnectManager;
    private IHi3559CommonCGI commonCGI;
    private Context context;
    private RxPermissions rxPermissions;

    public SearchDevicePresenter(SearchDevVContract.View contractView) {
        super(contractView);
        devmanager = DevManager.getInstance();
        devConnectManager = DevConnectManager.Companion.getInstance();
        commonCGI = Hi3559ComnCGIManager.getInstance();
        context = ContextHolder.getContext();
        // The constructor requires the current activity to be a FragmentActivity; any other
        // activity type fails the cast with a ClassCastException.
        rxPermissions = new RxPermissions((FragmentActivity) ActivityManageHelper.getInstance().currentActivity());
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    public void start() {
        devConnectManager.addWifiStatusListenter(this);
        devConnectManager.setFilterObtafenCameraListener(this);
        WifiBroadcastReceiver.registerWifiBroadcastReceiver(context);
        makesureWifiOpenThenScan();
    }

    @Override
    public void makesureWifiOpenThenScan() {
        boolean wifiOpen = WifiSupport.isOpenWifi(context);
        if (!wifiOpen) {
            boolean haveRemind = CameraUserManager.getDefault().haveRemindChangeWifiPermission();
            // The first time Wi-Fi is found off, the view shows a tip and the reminder flag is
            // saved, so later calls go straight to openWifi; nothing is done here when Wi-Fi is
            // already on.
            if (!haveRemind) {
                mContractView.tipsNeedOpenCloseWLANPermission();
                CameraUserManager.getDefault().updateRemindChangeWifiPermission(true);
            } else {
                openWifi();
            }
        }
    }

    @Override
    public void requestWLANScanpermission() {
        rxPermissions.request(AppPermissions.WIFISCAN_NEEDED_PERMISSIONS)
                .subscribe(granted -> {
                    // When permission is granted, the view enters its scanning state before the
                    // manager sorts and converts the scan results.
                    if (granted) {
                        mContractView.startScanDevice();
                        devConnectManager.sortScaResultToConvert();
                    } else {
                        mContractView.deniedScanWLANPermission();
                    }
                });
    }

    @Override
    public void openWifi() {
        boolean havePerm = devConnectManager.checkWLanOpenClosePermission();
        if (havePerm) {
            WifiSupport.openWifi(context);
            // Blocks the calling thread for one second after Wi-Fi is turned on; this happens only
            // when the open/close permission is held.
            SystemClock.sleep(1000);
        }
    }

    @Override
    public void wifihaveClosed() {
        Log.d(TAG, "WIFI wifihaveClosed . do Nothing , have DeviceGlobalPresenter handle");
    }

    @Override
    public void wifiEnable() {
        Log.d(TAG, "WIFI wifiEnable");
        boolean haveWifiScanPermission = devConnectManager.checkWLanScanPermission();
        if (haveWifiScanPermission) {
            mContractView.startScanDevice();
            devConnectManager.sortScaResultToConvert();
        } else {
            mContractView.tipsAgreeWLANScanPermission(true);
        }
    }

    @Override
    public void wifiUnConnected() {
        Log.d(TAG, "WIFI wifiUnConnected.do Nothing , have DeviceGlobalPresenter handle");
    }

    @Override
    public void wifiConnecting(WifiInfo connectedWifiInfo, int connectType) {
        Log.d(TAG, "WIFI wifiConnecting.do Nothing , have DeviceGlobalPresenter handle");
    }

    @Override
    public void wifiConnected(WifiInfo connectedWifiInfo, int connectType) {
        String SSID = connectedWifiInfo.getSSID();
        // Android reports the SSID wrapped in double quotes, so a reported value of "CAM_01" in
        // quotes becomes CAM_01.
        String SSID_without_quotation = SSID.replace("\"", "");
        Log.d(TAG, "WIFI wifiConnected 连接成功SSID: " + SSID_without_quotation + " .do Nothing , have DeviceGlobalPresenter handle");
    }

    @Override
    public void wifiListChanged(int connectType) {
        Log.d(TAG, "WIFI wifiListChanged . do Nothing , have DeviceGlobalPresenter handle");
    }


    @Override
    public void refreshSupportCameraScanCallback(List<WifiBean> refreshfilterApemanssidList) {
        if (refreshfilterApemanssidList == null || refreshfilterApemanssidList.size() == 0) {
            Log.d(TAG, "FilterObtafenListCallback：" + "notFoundFilterObtafenDeviceList");
            // Removing the pending runnable before reposting it means the notice fires only 5 s
            // after the last empty result; a later non-empty result cancels it at the next branch.
            weakHandler.removeCallbacks(notFoundRunnable);
            weakHandler.postDelayed(notFoundRunnable, searchTime);
        } else {
            weakHandler.removeCallbacks(notFoundRunnable);
            Log.d(TAG, "FilterObtafenListCallback：" + refreshfilterApemanssidList.size());
            // The first entry is the fallback preselection.
            WifiBean wifiBean = refreshfilterApemanssidList.get(0);
            WifiBean preselectedWifiBean = null;
            WifiBean lastConnected = devConnectManager.getLastConnectedDeviceAboatWifiInfo();
            if (lastConnected == null) {
                preselectedWifiBean = wifiBean;
            }
            if (lastConnected != null) {
                //查下里面是否有上次连接的ssid，没有则取第一个
                String lastWifiDevName = lastConnected.getWifiName();
                boolean isFound = false;
                // Matches on Wi-Fi name. For example, with the list A, B, C: if B was the last
                // connected device, B is preselected; if the last one was D, which is not in the
                // list, A is preselected.
                for (WifiBean wifiBeanrefresh : refreshfilterApemanssidList) {
                    if (wifiBeanrefresh.getWifiName().equals(lastWifiDevName)) {
                        preselectedWifiBean = wifiBeanrefresh;
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    preselectedWifiBean = wifiBean;
                }
            }

            mContractView.renderSearchList(refreshfilterApemanssidList, preselectedWifiBean);
        }
    }


    @Override
    public void destroy() {
        // Mirrors start, and also cancels any pending not-found notice, so it cannot reach the
        // view after teardown.
        devConnectManager.removeWifiStatusListenter(this);
        devConnectManager.removeFilterObtafenCameraListener(this);
        WifiBroadcastReceiver.unRegisterReceiver(context);
        weakHandler.removeCallbacks(notFoundRunnable);
    }
}
