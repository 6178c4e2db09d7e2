/*
 * Callback for one request: it is told when the request starts, and gets a typed success, empty
 * data, an ApiException failure, or a raw result string named by its request.
 */
package com.obtafen.coreManager.hisi;

import com.talbelia.rxhttp.exception.ApiException;

public interface OnCGIRequestListener<T> {

  void requesting();

  void requestSuccess(T data);

  void callbackEmptyData();

  void requestError(ApiException e);

  void callbackSvrFuncResult(String cgi, String result);
}
