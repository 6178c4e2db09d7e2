package com.obtafen.coreManager.contract;

import com.obtafen.coreManager.connectManager.DeviceInfoBean;
import com.talbelia.fastdev.mvp.IContractView;
import com.talbelia.fastdev.mvp.IModel;

/**
 * MVP contract of the device tab: the phone's Wi-Fi and the camera connection.
 */
public interface DeviceViewContract {
    interface View extends IContractView {
        void connectingName(String name);
        void connectedName(String name);
        void deviceConnectingStatu(String name);
        void deviceConnectedStatu(String name);
        void deviceNotConnectStatu(String name);
        void deniedWLANPermission();
        void tipsAgreeWLANScanPermission(boolean isFirst);
        void tipsNeedOpenCloseWLANPermission();
        void showSupportDeviceDialog();
        void unSurportDevice(DeviceInfoBean deviceInfoBean);
    }

    interface Model extends IModel {
        void requestWLANScanpermission();
        void makesureWifiOpen();
        void openWifi();
        void asynDeviceTime();
        String getConnectDeviceModel();
        void checkCameraConnectstatus();
        boolean checkWLANScanPermission();
        boolean checkWLANOpenClosePermission();
        void keepCheckingConnect();
        void stopCheckingConnect();
        void destroy();
    }
}
