package com.talbelia.apemancore.net.callback;

import com.talbelia.rxhttp.exception.ApiException;

/**
 * Like {@link HttpRequestCallback}, but a request the device answered with a refusal ends in
 * requestFailed() and transport errors in requestError.
 */
public interface RequestDataCallback<T> {

    void requesting();

    void requestSuccess(T t);

    void requestFailed();

    void requestError(ApiException apiException);
}
