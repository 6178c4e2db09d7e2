package com.talbelia.rxhttp.callback;

import com.talbelia.rxhttp.exception.ApiException;

/**
 * Stages of one request: startRequesting before it is sent, then one of requestSuccess (accepted
 * result), requestFailed (the server answered with an error code) or requestException (the
 * request itself failed), or completeRequest when the chain ends without a result.
 */
public interface RequestCallback<T> {

    default void startRequesting() {
    }

    void requestSuccess(T t);

    void requestFailed(int code, String msg);

    void requestException(ApiException apiException);

    default void completeRequest() {
    }
}
