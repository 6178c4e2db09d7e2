package com.obtafen.coreManager.contract;

import com.obtafen.coreManager.connectManager.DeviceInfoBean;
import com.obtafen.coreManager.wifi.WifiBean;
import com.talbelia.fastdev.mvp.IContractView;
import com.talbelia.fastdev.mvp.IModel;
import java.util.List;

/**
 * MVP contract of the camera search screen.
 */
public interface SearchDevVContract {
    interface View extends IContractView {
        void startScanDevice();
        void renderSearchList(List<WifiBean> filterSupportCameraList, WifiBean connectedWifiBean);
        void notFoundFilterObtafenDeviceList();
        void deniedScanWLANPermission();
        void tipsAgreeWLANScanPermission(boolean isFirstRefused);
        void tipsNeedOpenCloseWLANPermission();
        void connectingName(String obtafenName);
        void unSupportDevice(DeviceInfoBean info);
    }

    interface Model extends IModel {
        void makesureWifiOpenThenScan();
        void requestWLANScanpermission();
        void openWifi();
        void destroy();
    }
}
