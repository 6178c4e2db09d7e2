/*
 * Exposes the feedback endpoints as RxJava Observables through a lazily created singleton. Each
 * method builds the same signed parameters: the app id, a timestamp in seconds, the sign from
 * BaseManager.getSign with the token included, and the uid and api_token from the stored token. It
 * then calls FeedbackApiService through ApiHelper and adds a retry. A user must be logged in
 * first, because getSign throws when no token is stored. The upload variant also rewrites the
 * body's image field from a list of file names.
 */
package com.obtafen.platformapi.feedback;

import com.obtafen.platformapi.api.FeedbackApiService;
import com.obtafen.platformapi.base.BaseManager;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.FeedbackFQAType;
import com.obtafen.serviceApi.SupportProduct;
import com.obtafen.platformapi.body.FeedbackCommitBody;
import com.obtafen.serviceApi.FeedbackCommitBodyV2;
import com.talbelia.fastdev.rx.RxSchedulersHelper;
import com.obtafen.serviceApi.UserToken;
import com.talbelia.rxhttp.ApiHelper;

import io.reactivex.Observable;

import java.util.List;

import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class FeedbackManager extends BaseManager implements IFeedBackApi {


    /**
     * init fills the inherited fields, so every instance, including the singleton, can sign
     * requests once constructed.
     */
    public FeedbackManager() {
        this.init();
    }

    /**
     * INSTANCE is built on the first getInstance call, and JVM class initialisation makes that
     * creation happen once.
     */
    private static class ApiManagerHolder {
        /***
         * 单例
         */
        private static final IFeedBackApi INSTANCE = new FeedbackManager();
    }

    public static IFeedBackApi getInstance() {
        return ApiManagerHolder.INSTANCE;
    }


    /**
     * 检查用户是否还能提交反馈
     * 接口参数默认都用这两个 默认是要传uid
     *
     * @return
     */
    @Override
    public Observable<BaseResponse> getCheckUserCanCommitFeedbackObs() {
        final String app_id = platformBuilder.getAppId();
        // Integer division of milliseconds by 1000 gives whole seconds; for example, 1234567 ms
        // becomes 1234. The same string is both signed and sent.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign is computed before the token is read; with no stored token, getSign throws, so
        // getUid below is not reached.
        String sign = getSign(timestamp, true);
        final UserToken userToken = userManager.getUserToken();
        String uid = userToken.getUid();

        String api_token = userToken.getApi_token();
        // RetryWithDelay(3, 2) resubscribes after an error up to 3 times with a 2-second pause,
        // reusing the same timestamp and sign.
        return ApiHelper.getInstance().getAPIService(FeedbackApiService.class).checkUserCanCommitFeedback(timestamp, app_id, sign, uid, api_token)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());
    }

    /**
     * 获取关联的产品列表
     * 接口参数默认都用这两个 默认是要传uid
     *
     * @return
     */
    @Override
    public Observable<BaseResponse<List<SupportProduct>>> getSupportProductList() {
        final String app_id = platformBuilder.getAppId();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timestamp, true);
        final UserToken userToken = userManager.getUserToken();
        String uid = userToken.getUid();

        String api_token = userToken.getApi_token();
        // Unlike the check and commit calls, this one does not compose io_main, so threading is
        // left to the subscriber.
        return ApiHelper.getInstance().getAPIService(FeedbackApiService.class).getSurportProductList(timestamp, app_id, sign, uid, api_token)
                .retryWhen(new RetryWithDelay(3, 2));

    }

    /**
     * 获取产品的问题类型
     * 接口参数默认都用这两个 默认是要传uid
     *
     * @return
     */
    @Override
    public Observable<BaseResponse<List<FeedbackFQAType>>> getFeedbackFQAType() {
        final String app_id = platformBuilder.getAppId();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timestamp, true);
        final UserToken userToken = userManager.getUserToken();
        String uid = userToken.getUid();

        String api_token = userToken.getApi_token();
        // Also returned without io_main, like getSupportProductList.
        return ApiHelper.getInstance().getAPIService(FeedbackApiService.class).getFeedbackFQAType(timestamp, app_id, sign, uid, api_token)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    /**
     * 上传用户反馈
     * 接口参数默认都用这两个 默认是要传uid
     * @param feedbackCommitBody 提交反馈需要的参数
     *
     * @return
     */
    @Override
    public Observable<BaseResponse> commitFeedback(FeedbackCommitBody feedbackCommitBody) {

        final String app_id = platformBuilder.getAppId();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timestamp, true);
        final UserToken userToken = userManager.getUserToken();
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();
        // The body is passed unchanged as the payload after the five signed parameters.
        return ApiHelper.getInstance().getAPIService(FeedbackApiService.class)
                .commitFeedback(timestamp, app_id, sign, uid, api_token, feedbackCommitBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());
    }



    /**
     * 上传用户反馈
     * 接口参数默认都用这两个 默认是要传uid
     * @param feedbackCommitBody 提交反馈需要的参数V2
     *
     * @return
     */
    @Override
    public Observable<BaseResponse> commitFeedbackV2(FeedbackCommitBodyV2 feedbackCommitBody) {

        final String app_id = platformBuilder.getAppId();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timestamp, true);
        final UserToken userToken = userManager.getUserToken();
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();
        return ApiHelper.getInstance().getAPIService(FeedbackApiService.class)
                .commitFeedbackV2(timestamp, app_id, sign, uid, api_token, feedbackCommitBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());
    }
    /**
     * 上传用户反馈
     * 接口参数默认都用这两个 默认是要传uid
     * @param feedbackCommitBody 提交反馈需要的参数V2
     *
     * @return
     */
    @Override
    public Observable<BaseResponse> commitFeedbackV2(FeedbackCommitBodyV2 feedbackCommitBody, List<String> filePaths) {

        final String app_id = platformBuilder.getAppId();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timestamp, true);

        StringBuilder stringBuilder = new StringBuilder();
        final UserToken userToken = userManager.getUserToken();
        String uid = userToken.getUid();
        // Each file name is prefixed with the app id and uid and joined by commas. For example,
        // app id A, uid 7 and files x.jpg and y.jpg give A/7/x.jpg,A/7/y.jpg. An empty list yields
        // an empty string.
        for (int i = 0; i < filePaths.size(); i++) {
            String filePath = app_id + "/" + uid + "/" + filePaths.get(i);
            if (i > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(filePath);
        }
        // This overwrites any image value already on the caller's body object, which is then sent
        // as the payload.
        feedbackCommitBody.setImage(stringBuilder.toString());
        String api_token = userToken.getApi_token();

        return ApiHelper.getInstance().getAPIService(FeedbackApiService.class)
                .commitFeedbackV2(timestamp, app_id, sign, uid, api_token, feedbackCommitBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());
    }
}
