package com.obtafen.platformapi.firmware;

import com.obtafen.platformapi.bean.FirmwareVersionBean;
import com.talbelia.rxhttp.callback.RequestCallback;

import io.reactivex.disposables.Disposable;

/**
 * Firmware calls; both need a logged-in user.
 */
public interface IFirmware {

    Disposable inquireFirmwareVersion(String model, RequestCallback<FirmwareVersionBean> requestCallback);

    /** The callback gets the presigned download URL of the package. */
    Disposable makePackGetPreSignUrl(String deviceId, String type, String product, String version,
                                     String packageName, RequestCallback<String> requestCallback);
}
