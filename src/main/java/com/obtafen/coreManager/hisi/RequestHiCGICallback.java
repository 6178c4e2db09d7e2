package com.obtafen.coreManager.hisi;

import com.talbelia.rxhttp.exception.ApiException;

/**
 * Result of a HiSilicon camera CGI request.
 */
public interface RequestHiCGICallback<T> {

    void requesting();

    void requestSuccess(T t);

    /**
     * The camera answered but refused; failure is its result code (-1 when it gave none).
     */
    void requestFailed(int failure);

    /**
     * The request itself failed; apiException may be null when the answer could not be read.
     */
    void requestError(ApiException apiException);
}
