package com.talbelia.apemancore.net.callback;

import com.talbelia.rxhttp.exception.ApiException;

/**
 * Outcome of one request. requesting() comes first; then exactly one of requestSuccess,
 * requestDataEmpty or requestError. requestError may get null when the answer could not be
 * understood rather than failed in transport.
 */
public interface HttpRequestCallback<T> {

    void requesting();

    void requestSuccess(T t);

    void requestDataEmpty();

    void requestError(ApiException apiException);
}
