package com.obtafen.platformapi.message;

import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.MessageData;
import com.obtafen.serviceApi.UnReadMsgNumBean;
import com.talbelia.rxhttp.callback.RequestCallback;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Message endpoints. Each call returns the Disposable of its request, so disposing it stops
 * results from reaching the callback. uid is an int in the list and count calls but a String in
 * the read and delete calls.
 */
public interface IMessageApi {

    /**
     * 获取远程的消息列表
     *
     * @param uid
     * @param type
     * @param messageId
     * @param requestCallback
     * @return
     */
    public Disposable getMessageListAll(int uid, int type, int messageId, RequestCallback<BaseResponse<List<MessageData>>> requestCallback);

    /**
     * Takes the same parameters and callback type as getMessageListAll.
     */
    public Disposable getMessageList(int uid, int type, int messageId, RequestCallback<BaseResponse<List<MessageData>>> requestCallback);

    /**
     * 获取消息的未读消息数量
     *
     * @param uid
     * @param requestCallback
     * @return
     */
    public Disposable getMessageUnReadSize(int uid, RequestCallback<BaseResponse<UnReadMsgNumBean>> requestCallback);

    /**
     * token 推送用户设备的token到服务器
     *
     * @param token
     * @param user_account    用户账号
     * @param deviceType      设备类型
     * @param pushChannel     推送渠道
     * @param requestCallback
     * @return
     */
    public Disposable userPutPushToken(String token, String user_account, int deviceType,
                                       String pushChannel, RequestCallback<BaseResponse> requestCallback);

    /**
     * 修改消息的未读状态
     *
     * @param uid
     * @param messageId
     * @param requestCallback
     * @return
     */
    public Disposable flagMessageReaded(String uid, int messageId, RequestCallback<BaseResponse> requestCallback);

    /**
     * 删除消息
     *
     * @param uid
     * @param messageId
     * @param requestCallback
     * @return
     */
    public Disposable deleteMessage(String uid, int messageId, RequestCallback<BaseResponse> requestCallback);

    /**
     *  清除全部消息
     * @return
     */
    public Disposable deleteAllMessage(RequestCallback<BaseResponse> requestCallback);

    /**
     *  阅读所有数据
     * @return
     */
    public Disposable readAllMessage(RequestCallback<BaseResponse> requestCallback);
}
