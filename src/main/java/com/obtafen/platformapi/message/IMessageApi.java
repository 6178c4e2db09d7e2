package com.obtafen.platformapi.message;

import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.MessageData;
import com.obtafen.serviceApi.UnReadMsgNumBean;
import com.talbelia.rxhttp.callback.RequestCallback;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Message endpoints. Each call returns the Disposable of its request, so disposing it stops
 * results from reaching the callback. The read and delete calls take the message id as a
 * String.
 */
public interface IMessageApi {

    /**
     * 获取远程的消息列表
     *
     * @param rows
     * @param time
     * @param type
     * @param requestCallback
     * @return
     */
    public Disposable getMessageListAll(int rows, int time, int type, RequestCallback<BaseResponse<List<MessageData>>> requestCallback);

    /**
     * Takes the same parameters and callback type as getMessageListAll.
     */
    public Disposable getMessageList(int rows, int time, int type, RequestCallback<BaseResponse<List<MessageData>>> requestCallback);

    /**
     * 获取消息的未读消息数量
     *
     * @param type
     * @param requestCallback
     * @return
     */
    public Disposable getMessageUnReadSize(int type, RequestCallback<BaseResponse<UnReadMsgNumBean>> requestCallback);

    /**
     * token 推送用户设备的token到服务器
     *
     * @param language
     * @param screen
     * @param pushType        推送渠道
     * @param pushToken
     * @param requestCallback
     * @return
     */
    public Disposable userPutPushToken(String language, String screen, int pushType,
                                       String pushToken, RequestCallback<BaseResponse> requestCallback);

    /**
     * 修改消息的未读状态
     *
     * @param messageID
     * @param messageReadStatus
     * @param requestCallback
     * @return
     */
    public Disposable flagMessageReaded(String messageID, int messageReadStatus, RequestCallback<BaseResponse> requestCallback);

    /**
     * 删除消息
     *
     * @param id
     * @param type
     * @param requestCallback
     * @return
     */
    public Disposable deleteMessage(String id, int type, RequestCallback<BaseResponse> requestCallback);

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
