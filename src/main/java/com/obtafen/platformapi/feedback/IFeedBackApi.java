package com.obtafen.platformapi.feedback;

import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.FeedbackFQAType;
import com.obtafen.serviceApi.SupportProduct;
import com.obtafen.platformapi.body.FeedbackCommitBody;
import com.obtafen.serviceApi.FeedbackCommitBodyV2;

import io.reactivex.Observable;

import java.util.List;

/***
 * 反馈
 */
public interface IFeedBackApi {

    /**
     * 检查用户是否还能提交反馈
     * 接口参数默认都用这两个
     *
     * @return
     */
    Observable<BaseResponse> getCheckUserCanCommitFeedbackObs();

    /**
     * 获取关联的产品列表
     * 接口参数默认都用这两个
     *
     * @return
     */
    Observable<BaseResponse<List<SupportProduct>>> getSupportProductList();

    /**
     * 获取产品的问题类型
     * 接口参数默认都用这两个
     *
     * @return
     */
    Observable<BaseResponse<List<FeedbackFQAType>>> getFeedbackFQAType();

    /**
     * 上传用户反馈
     * 接口参数默认都用这两个
     * @param feedbackCommitBody 提交反馈需要的参数
     *
     * @return
     */
    Observable<BaseResponse>
    commitFeedback(FeedbackCommitBody feedbackCommitBody);

    /**
     * 上传用户反馈
     * 接口参数默认都用这两个
     * @param feedbackCommitBody 提交反馈需要的参数
     *
     * @return
     */
    Observable<BaseResponse>
    commitFeedbackV2(FeedbackCommitBodyV2 feedbackCommitBody);

    /**
     * 上传用户反馈
     * 接口参数默认都用这两个
     * @param feedbackCommitBody 提交反馈需要的参数
     *
     * @return
     */
    Observable<BaseResponse>
    commitFeedbackV2(FeedbackCommitBodyV2 feedbackCommitBody, List<String> filePaths);

}
