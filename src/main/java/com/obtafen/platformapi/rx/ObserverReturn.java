/*
 * Helpers that let RxJava request chains go on or stop based on a response code. getObserver wraps
 * a code and message in a BaseResponse and emits it as a one-item Observable, so a flatMap can
 * send a made-up result down the same path as a real server reply. whileStatus is used as a
 * takeWhile predicate: it returns true only for the success code, and otherwise tells the callback
 * how the chain ended.
 */
package com.obtafen.platformapi.rx;

import com.talbelia.fastdev.rx.RxSchedulersHelper;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.serviceApi.BaseResponse;
import com.talbelia.rxhttp.callback.RequestCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class ObserverReturn<T> {
    //发射错误信息
    public ObservableSource<BaseResponse<T>> getObserver(int code, String msg) {

        BaseResponse<T> baseResponse = new BaseResponse<>();
        baseResponse.setCode(code);
        baseResponse.setMsg(msg);

        return Observable.just(baseResponse)
                .compose(RxSchedulersHelper.io_main());
    }

    //发射类型为空
    public ResponseBody getResponseBody() {
        // Body with no content: no media type, length -1 (which OkHttp treats as unknown) and a
        // null source.
        return new ResponseBody() {
            @Override
            public MediaType contentType() {
                return null;
            }

            @Override
            public long contentLength() {
                return -1;
            }

            @Override
            public BufferedSource source() {
                return null;
            }
        };
    }

    //根据code，是否继续
    public boolean whileStatus(BaseResponse<T> tBaseResponse, RequestCallback<?> requestCallback) {
        boolean status = false;
        int code = tBaseResponse.getCode();
        switch (code) {
            case HttpCode.SUCCESS_CODE:
                status = true;
                break;
            // 3000 marks a normal end of the chain, so the callback hears completion rather than
            // failure.
            case 3000:
                requestCallback.completeRequest();
                status = false;
                break;
            default:
                //结束，并返回异常状态码
                requestCallback.requestFailed(code, tBaseResponse.getMsg());
                status = false;
        }
        return status;
    }
}
