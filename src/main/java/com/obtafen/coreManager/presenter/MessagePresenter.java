/*
 * Loads a page of messages from the service API and hands them to the view, first merging them
 * into the local message cache kept by CameraUserManager. The request's Disposable is passed to
 * addDispose. A success code with a non-empty list is the only outcome that renders messages;
 * every other outcome ends in notFoundMessageList.
 */
package com.obtafen.coreManager.presenter;

import android.util.Log;

import com.obtafen.coreManager.contract.MessageViewContract;
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager;
import com.obtafen.coreManager.user.CameraUserManager;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.MessageData;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.talbelia.fastdev.mvp.BasePresenter;
import com.talbelia.rxhttp.exception.ApiException;

import java.util.List;

public class MessagePresenter extends BasePresenter<MessageViewContract.Model, MessageViewContract.View> implements MessageViewContract.Model{
    private String TAG = MessagePresenter.class.getSimpleName();

    public MessagePresenter(MessageViewContract.View contractView) {
        super(contractView);
    }

    @Override public void start() {

    }

    /**
     * rows, time and type are passed through to getMessageList unchanged.
     */
    @Override public void loadMessageList(int rows, int time, int type) {
        addDispose(ServiceCoreApiManager.getInstance()
            .getMessageList(rows, time, type, new HttpRequestCallback<BaseResponse<List<MessageData>>>() {
                @Override public void requesting() {}
                @Override public void requestSuccess(BaseResponse<List<MessageData>> data) {
                    // A success code with a null or empty list counts as no messages. The cache is
                    // merged before the view renders, so anything reading the cache afterwards
                    // sees the new ids.
                    if (data.getCode() == HttpCode.SUCCESS_CODE) {
                        List<MessageData> messageList = data.getData();
                        if (messageList != null && messageList.size() > 0) {
                            CameraUserManager.getDefault().updateCacheMessageDataList(messageList);
                            mContractView.renderMessageList(messageList);
                        } else {
                            mContractView.notFoundMessageList();
                        }
                    } else {
                        mContractView.notFoundMessageList();
                    }
                }
                @Override public void requestDataEmpty() {
                    mContractView.notFoundMessageList();
                }
                // The error path tells the view first and only then logs the exception message at
                // info level.
                @Override public void requestError(ApiException exception) {
                    mContractView.notFoundMessageList();
                    Log.i(TAG,exception.getMessage());
                }
            }));
    }
}
