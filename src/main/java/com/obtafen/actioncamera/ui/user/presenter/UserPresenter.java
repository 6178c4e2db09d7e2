/*
 * Backs the user screen: it reads login state, profile and cached unread count from the shared
 * user manager and pushes them to the view. It also fetches warranty, message list and unread
 * count through ServiceCoreApiManager callbacks, and registers a push channel. For email accounts
 * the avatar comes from a local crop file if one exists. Otherwise it goes through
 * generateFileDownloadSignUrl, which either shows the signed URL directly or calls downloadAvator
 * to save the image and then show the local file. Each request's Disposable is passed to
 * addDispose, and the warranty request is also kept in a field so a later call can cancel it.
 */
package com.obtafen.actioncamera.ui.user.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obtafen.actioncamera.R;
import com.obtafen.platformapi.fileDownloadManager.DownloadListener;
import com.obtafen.coreManager.contract.UserViewContract;
import com.obtafen.coreManager.devicemanager.DevManager;
import com.obtafen.coreManager.devicemanager.IDevManager;
import com.obtafen.platformapi.fileDownloadManager.DownloadProgressHelper;
import com.obtafen.coreManager.helper.SystemUtil;
import com.obtafen.coreManager.permission.AppPermissions;
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager;
import com.obtafen.coreManager.user.CameraUserManager;
import com.obtafen.coreManager.user.UserManager;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.platformapi.define.LoginType;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.GenerateFileDownloadSignBean;
import com.obtafen.serviceApi.MessageData;
import com.obtafen.serviceApi.UnReadMsgNumBean;
import com.obtafen.serviceApi.UserInfo;
import com.obtafen.serviceApi.WarrantyBean;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.talbelia.apemancore.utils.GlideHelper;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.mvp.BasePresenter;
import com.talbelia.fastdev.rx.RxSchedulersHelper;
import com.talbelia.rxhttp.exception.ApiException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

public class UserPresenter extends BasePresenter<UserViewContract.Model, UserViewContract.View>
          implements UserViewContract.Model {
    private String TAG = UserPresenter.class.getSimpleName();

    private Disposable disposable_getWarranty;
    /**
     * Set true in a warranty request's requesting callback and cleared in each of its three
     * completion callbacks; getWarranty checks it to dispose the previous request before issuing a
     * new one.
     */
    private boolean isGetingWarranty = false;
    private IDevManager devmanager = DevManager.getInstance();
    private Context context = ContextHolder.getContext();
    private UserManager userManager = CameraUserManager.getDefault();

    public UserPresenter(UserViewContract.View contractView) {
        super(contractView);
    }

    @Override
    public void start() {

    }

    @Override
    public void debug() {

    }

    @Override
    public void glideShowAvator(String userPhotoUrl, CircleImageView ci_avator, boolean skipCache) {
        GlideHelper.load(context,userPhotoUrl,R.drawable.default_avatar,R.drawable.default_avatar,ci_avator);
    }

    @Override
    public void refreshUserInfo() {
        // The badge is filled from the value the manager already holds, before any network
        // refresh, so it appears at once.
        int unReadNum = userManager.getUnReadMessageSize();
        mContractView.refreshReadTipNumber(unReadNum);

        UserInfo userInfo = userManager.getUser();
        // If the manager reports logged in while getUser() is null, the method throws
        // RuntimeException instead of falling back to the not-logged-in view.
        boolean islogin = userManager.isLogin();
        //show basic information for user 1.nickname  2.email/thirdType  3.show local avator /net
        if (!islogin) {
            mContractView.notLogin();
        } else {
            //if userInfo is empty in there, however login is success?
            if (userInfo != null) {
                String userNickname = userInfo.getNickname();
                mContractView.showUserNickname(userNickname);

                int loginType = userInfo.getLoginType();
                mContractView.showLoginType(loginType);
                String photo = userInfo.getPhoto();
                // Only email accounts resolve the avatar through the local crop file or a signed
                // download; any other login type passes photo to the view unchanged, with false as
                // the second argument.
                if (loginType == LoginType.EMAIL_LOGIN_TYPE) {
                    // An empty photo and the literal "0" are both treated as no avatar uploaded.
                    if (TextUtils.isEmpty(photo) || photo.equals("0")) {
                        mContractView.notUploadAvator();
                    } else {
                        // Same storage path and file name that downloadAvator saves to, so after
                        // one successful download later refreshes show the local file instead of
                        // requesting a new signed URL.
                        String userPhotopath = userManager.getCropAvatorStoragePath() + "ObtafenCrop_croptemp.jpg";
                        File file = new File(userPhotopath);
                        if (file.exists()) mContractView.showAvator(userPhotopath, true);
                        else
                            generateFileDownloadSignUrl(photo);
                    }
                } else {//third login
                    mContractView.showAvator(photo, false);
                }
            } else
                throw new RuntimeException("after login but userinfo is empty!");
        }
    }

    @Override
    public void getWarranty(boolean needCallback) {
        // A request still marked as running is disposed first, so a new call replaces it rather
        // than running alongside it.
        if (isGetingWarranty) {
            disposable_getWarranty.dispose();
            isGetingWarranty = false;
        }

        // The returned Disposable is kept in the field, so the next call can cancel it, and is
        // also passed to addDispose.
        disposable_getWarranty = ServiceCoreApiManager.getInstance().getWarranty(new HttpRequestCallback<BaseResponse<List<WarrantyBean>>>() {
            @Override
            public void requesting() {
                isGetingWarranty = true;
            }

            @Override
            public void requestSuccess(BaseResponse<List<WarrantyBean>> warrantyBeanBaseResponse) {
                Log.i(TAG, warrantyBeanBaseResponse.toString());
                List<WarrantyBean> warrantyList = warrantyBeanBaseResponse.getData();
                // Any non-null data list, even an empty one, reports found. Null data, an empty
                // response or an error report not found. The view hears nothing at all when
                // needCallback is false.
                if (warrantyList!=null) {
                    if (needCallback) mContractView.isfoundWarranty(true);
                } else {
                    if (needCallback) mContractView.isfoundWarranty(false);
                }
                isGetingWarranty = false;
            }

            @Override
            public void requestDataEmpty() {
                if (needCallback) mContractView.isfoundWarranty(false);
                isGetingWarranty = false;
            }

            @Override
            public void requestError(ApiException e) {
                if (needCallback) mContractView.isfoundWarranty(false);
                isGetingWarranty = false;
            }
        });
        addDispose(disposable_getWarranty);
    }

    @Override
    public void loadMessageList(int rows, int time, int type) {
        addDispose(ServiceCoreApiManager.getInstance().getMessageList(rows, time, type, new HttpRequestCallback<BaseResponse<List<MessageData>>>() {
            @Override
            public void requesting() {

            }

            @Override
            public void requestSuccess(BaseResponse<List<MessageData>> messageDataResp) {

                int status = messageDataResp.getCode();
                Log.i(TAG, "code:" + status +" msg:" + messageDataResp.getMsg());
                // The cache and badge change only for a success code carrying at least one
                // message; other codes and empty lists leave both as they were.
                if (status == HttpCode.SUCCESS_CODE) {
                    List<MessageData> messageDataList = messageDataResp.getData();
                    if (messageDataList != null && messageDataList.size() > 0) {
                        CameraUserManager.getDefault().updateCacheMessageDataList(messageDataList);
                        // The unread count is re-read from the manager after the cache update
                        // rather than counted from this list.
                        int unReadNum = userManager.getUnReadMessageSize();
                        mContractView.refreshReadTipNumber(unReadNum);
                    }
                }
            }

            @Override
            public void requestDataEmpty() {

            }

            @Override
            public void requestError(ApiException e) {
                Log.i(TAG, e.getMessage());
            }
        }));
    }

    @Override
    public void loadMessaeUnReadSize() {
        addDispose(ServiceCoreApiManager.getInstance().getMessageUnReadSize(1, new HttpRequestCallback<BaseResponse<UnReadMsgNumBean>>() {

            @Override
            public void requesting() {

            }

            @Override
            public void requestSuccess(BaseResponse<UnReadMsgNumBean> unReadMsgNumBeanBaseResponse) {
                // Non-success codes are ignored and the previous badge value stays; on success the
                // count is stored in CameraUserManager and then shown.
                if (unReadMsgNumBeanBaseResponse.getCode() == HttpCode.SUCCESS_CODE) {
                    int unReadNum = unReadMsgNumBeanBaseResponse.getData().getNum();
                    //store it on ram
                    CameraUserManager.getDefault().updateMessageUnReadSize(unReadNum);
                    mContractView.refreshReadTipNumber(unReadNum);
                }
            }

            @Override
            public void requestDataEmpty() {

            }

            @Override
            public void requestError(ApiException e) {

            }
        }));
    }

    @Override
    public void synchronizeUserAuthedProcess(boolean needWarrantyDataCallback) {
        // All four calls start independently without waiting for each other. Their callbacks can
        // arrive in any order, and both message requests may call refreshReadTipNumber.
        getWarranty(needWarrantyDataCallback);
        loadMessageList(20, 0, 1);
        loadMessaeUnReadSize();
        registerPush();
    }

    @Override
    public void registerPush() {
        //split fcm channel and umeng channel
        String country =  SystemUtil.GetCountryZipCode(context);
        String phone_code = SystemUtil.getUUID(context);
        String zone = SystemUtil.getCurrentTimezone();
        Log.i(TAG, "registerPush country:"+  country + "  phone_code:"+phone_code + " zone:" + zone);

        //if user specify channel in settings , we need use the member
        String configurePushChannel = userManager.getConfigurePushChannel();
        // A configured channel overrides the country rule. "Umeng" maps to 0 and "FCM" to 1. Any
        // other non-empty value leaves -1, which matches no case, so nothing is registered.
        if (!TextUtils.isEmpty(configurePushChannel)){
            int channel = -1;
            switch (configurePushChannel){
                case "Umeng":
                    channel = 0;
                    break;
                case "FCM":
                    channel = 1;
                    break;
            }
            //according channel users choose to register push server
            switch (channel){
                case 0://umeng
                    userManager.registerUmengPush(false,null);
                    break;
                case 1://fcm
                    // A Disposable handed back by the manager is added to this presenter's
                    // subscriptions; a null one is skipped.
                    userManager.registerFCMPush(false, disposable1 -> {
                        if (disposable1 != null){
                            addDispose(disposable1);
                        }
                    },null);
                    break;
            }
        }else{
            //when user didn't specify channel , decide according to country code
            int channel = -1;
            // With no configured channel, only country code "86" selects 0 (Umeng); every other
            // code takes the default branch below.
            switch (country){
                case "86":
                    channel = 0;
                    break;
                default:
                    break;
            }
            switch (channel){
                case 0:
                    userManager.registerUmengPush(false,null);
                    break;
                default:
                    GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                    // check fcm service
                    int fcmstatus = googleApiAvailability.isGooglePlayServicesAvailable(context);
                    if (fcmstatus == ConnectionResult.SUCCESS){
                        userManager.registerFCMPush(false, disposable1 -> {
                            if (disposable1 != null){
                                addDispose(disposable1);
                            }
                        },null);
                    }else{
                        userManager.registerUmengPush(false,null);
                    }
                    break;
            }
        }
    }

    /**
     * Exchanges the stored photo id for a download URL. Without read/write permission the URL is
     * shown directly. With permission the image is saved first, so refreshUserInfo finds the local
     * copy next time. Empty and error responses do nothing and leave the current avatar in place.
     */
    private void generateFileDownloadSignUrl(String matterdid) {
        addDispose(ServiceCoreApiManager.getInstance().generateFileDownloadSignUrl(matterdid, new HttpRequestCallback<BaseResponse<GenerateFileDownloadSignBean>>() {
            @Override
            public void requesting() {

            }

            @Override
            public void requestSuccess(BaseResponse<GenerateFileDownloadSignBean> generateFileDownloadSignBeanBaseResponse) {
                Log.i(TAG, generateFileDownloadSignBeanBaseResponse.toString());
                String urlPath = generateFileDownloadSignBeanBaseResponse.getData().getUrl();
                if( !AppPermissions.haveRWPerm(context)){
                    mContractView.showAvator(urlPath, true);
                }else {
                    downloadAvator(urlPath);
                }

            }

            @Override
            public void requestDataEmpty() {

            }

            @Override
            public void requestError(ApiException e) {

            }
        }));
    }

    /**
     * Saves under the crop storage path with the fixed name that refreshUserInfo checks. Progress
     * is only logged, and start and failure are ignored, so a failed download shows nothing new.
     */
    private void downloadAvator(String urlPath) {
        String storepath = userManager.getCropAvatorStoragePath();
        String fileName = "ObtafenCrop_croptemp.jpg";
        new DownloadProgressHelper().downloadFile(storepath, fileName, urlPath, new DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int currentLength) {
                Log.i(TAG, "Length progress：" + currentLength);
            }

            @Override
            public void onFinish(String localPath) {
                Log.i(TAG, "onFinish：" + localPath);
                Log.i(TAG, localPath);
                // The finished path goes through RxSchedulersHelper.io_main() before the view is
                // touched, rather than calling the view from the download callback directly.
                Observable.just(localPath).compose(RxSchedulersHelper.io_main())
                          .subscribe(downloadedPath -> {
                              mContractView.showAvator(downloadedPath, true);
                          });
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
