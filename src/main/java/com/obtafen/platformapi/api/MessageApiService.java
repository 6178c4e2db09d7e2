/*
 * Declares the message and push-token HTTP endpoints as a Retrofit interface returning RxJava
 * Observables. Each method sends the timestamp, appid and sign headers plus uid and api-token.
 * Message lists come back as List<MessageData>, unread counts as UnReadMsgNumBean and the
 * push-token calls as BaseResponse<String>. The mark-read, read-all and delete calls return a raw
 * BaseResponse.
 */
package com.obtafen.platformapi.api;

import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.platformapi.bean.DeleteMsg;
import com.obtafen.serviceApi.MessageData;
import com.obtafen.serviceApi.UnReadMsgNumBean;
import com.obtafen.serviceApi.FlagMessageReadBody;
import com.obtafen.serviceApi.UserPutPushTokenBody;
import com.obtafen.serviceApi.UserPutPushTokenBodyV2;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The two getMessageList overloads share the msg/sys-list path, and Retrofit adds only the queries
 * each one declares: status, rows and time, plus type in the second. Primitive int parameters
 * cannot be null, so every one of these queries is always sent, zeros included.
 */
public interface MessageApiService {

    /**
     * 获取消息列表
     */
    @GET("msg/sys-list")
    public Observable<BaseResponse<List<MessageData>>> getMessageList(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Query("status") int status,//读写状态
            @Query("rows") int rows,//行限制
            @Query("time") int time//分页游标，单位秒
    );

    /**
     * Same endpoint as the overload above, plus a type query.
     */
    @GET("msg/sys-list")
    public Observable<BaseResponse<List<MessageData>>> getMessageList(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Query("status") int status,//读写状态
            @Query("rows") int rows,//行限制
            @Query("time") int time,//分页游标，单位秒
            @Query("type") int type
    );


    /**
     * Retrofit substitutes type into the {type} path segment, so type 3 requests msg/unread/3, and
     * adds uuid as a query; a null uuid is left out of the URL.
     */
    @GET("msg/unread/{type}")
    public Observable<BaseResponse<UnReadMsgNumBean>> getMessageUnReadSize(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Path("type") int type,
            @Query("uuid") String uuid
    );


    /**
     * 把消息批量标记成已读
     */
    @POST("msg/status")
    public Observable<BaseResponse> flagMessageReaded(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Body FlagMessageReadBody flagMessageReadBody
    );


    /**
     * userPutPushToken and userPutPushTokenV2 post to the same user/put path and differ only in
     * body type.
     */
    @POST("user/put")
    Observable<BaseResponse<String>> userPutPushToken(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Body UserPutPushTokenBody userPutPushTokenBody
    );


    @POST("user/put")
    Observable<BaseResponse<String>> userPutPushTokenV2(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Body UserPutPushTokenBodyV2 userPutPushTokenBody
    );

    /**
     * Marks everything read with no body; the user is identified only by the headers.
     */
    @POST("msg/sys-all-read")
    Observable<BaseResponse> readAllMessage(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token
    );

    /**
     * Deletes the messages described by the DeleteMsg body, whereas deleteAllMessage below sends
     * no body.
     */
    @POST("msg/del")
    Observable<BaseResponse> deleteMessage(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Body DeleteMsg deleteMsg
    );

    /**
     * Posts to msg/sysall, not msg/del, and carries no body.
     */
    @POST("msg/sysall")
    Observable<BaseResponse> deleteAllMessage(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token
    );
}
