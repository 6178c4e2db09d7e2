/*
 * Declares the requests an app sends to a device: stream URL, SD card state and formatting,
 * recording, photos, file counting, listing, info, download and deletion, Wi-Fi, LED, battery,
 * factory reset, client registration and system time. Most methods start a request and return an
 * RxJava Disposable that the caller can dispose to stop it, with the outcome delivered to a
 * callback. getLedState instead returns a Retrofit Call and getDeleteFileObservable an Observable,
 * which the caller must execute or subscribe to. getVideoRtspURL returns a String and downloadFile
 * returns nothing. The methods use three callback types: RequestHiCGICallback,
 * OnCGIRequestListener and HttpRequestCallback.
 */
package com.obtafen.coreManager.hisi.commCGI;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obtafen.coreManager.connectManager.DeviceInfoBean;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.obtafen.coreManager.hisi.OnCGIRequestListener;
import com.obtafen.coreManager.hisi.RequestHiCGICallback;
import com.obtafen.hisiApi.bean.BatteryCapacityBean;
import com.obtafen.hisiApi.bean.DevWifiinfoBean;
import com.obtafen.hisiApi.bean.FormatSDBean;
import com.obtafen.hisiApi.bean.SDStateBean;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * getFileCount reports how many files exist, and a caller can use it to choose the start and end
 * indexes that getFileList and getMultFilesInfo take as strings rather than ints.
 */
public interface IHi3559CommonCGI {

  /**
   * 获取设备视频流URL
   */
  String getVideoRtspURL();

  /**
   * 获取设备SD卡状态
   */
  Disposable getSDState(RequestHiCGICallback<SDStateBean> cb);

  /**
   * LED灯状态
   */
  Call<ResponseBody> getLedState(Boolean isEnable);

  /**
   * 录像
   */
  Disposable recordCgi(String cmd, OnCGIRequestListener<Boolean> listener);

  /**
   * 拍照
   */
  Disposable photoCgi(String type, String cmd, HttpRequestCallback<Boolean> cb);

  /**
   * get dev info
   */
  Disposable getDevInfoCGI(String url, @NonNull HttpRequestCallback<DeviceInfoBean> mCallback);

  /**
   * 删除文件
   */
  Observable<ResponseBody> getDeleteFileObservable(@NonNull String RelativeFilePath);

  /**
   * 下载文件
   */
  void downloadFile(String saveLocalPath);

  /**
   * 获取视场角
   */
  @Deprecated
  Disposable getViewField(HttpRequestCallback<Integer> cb);

  /**
   * 获取视频流信息
   */
  Disposable getVideoinfo(HttpRequestCallback<Map<String, String>> cb);

  /**
   * 获取Device 能力等级
   */
  Disposable getDevCapabilities(HttpRequestCallback<String> cb);

  /**
   * 获取电池电量
   */
  Disposable getBatterycapacity(HttpRequestCallback<BatteryCapacityBean> cb);

  /**
   * 恢复出厂设置
   */
  Disposable recoveryFactoryEquipment(HttpRequestCallback<Boolean> cb);

  /**
   * 获取Wifi 设置信息
   */
  Disposable getWifiInfoBean(HttpRequestCallback<DevWifiinfoBean> cb);

  /**
   * 设置Wifi 信息
   */
  Disposable setDevWifiInfoBean(String enablewifi, String wifissid, String wifikey, String secretmode,
      HttpRequestCallback<Boolean> cb);

  /**
   * Formats the SD card; like getSDState it reports through RequestHiCGICallback rather than
   * HttpRequestCallback, with a FormatSDBean result.
   */
  Disposable formatSD(RequestHiCGICallback<FormatSDBean> cb);

  /**
   * LED灯状态
   */
  Disposable getLEDStatu(HttpRequestCallback<Boolean> cb);

  /**
   * 设置设备LED灯状态
   */
  Disposable setLedState(boolean isLedOn, @Nullable HttpRequestCallback<Boolean> cb);

  /**
   * 保持登录状态
   */
  Disposable registerClient(String operation, HttpRequestCallback<Boolean> cb);

  /**
   * 获取设备列表内文件个数
   */
  Disposable getFileCount(@NonNull HttpRequestCallback<Integer> cb);

  /**
   * 获取文件列表
   *
   * @param start 开始的index值
   * @param end 结束的index值
   * @param cb 回调
   */
  Disposable getFileList(@NonNull String start, @NonNull String end,
      @NonNull HttpRequestCallback<List<String>> cb);

  /**
   * 获取指定文件的详细信息
   */
  Disposable getFileInfo(@NonNull String fullFileName, @NonNull HttpRequestCallback<FileInfoBean> cb);

  /**
   * 获取多个文件的信息
   */
  Disposable getMultFilesInfo(@NonNull String start, @NonNull String end,
      @NonNull HttpRequestCallback<List<FileInfoBean>> cb);

  /**
   * 删除设备中存储的所有文件
   */
  Disposable deleteAllFiles(@NonNull HttpRequestCallback<Boolean> cb);

  /**
   * 设置系统时间
   */
  Disposable setsystime(HttpRequestCallback<Boolean> cb);
}
