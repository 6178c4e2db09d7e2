package com.obtafen.platformapi.warranty;

import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.WarrantyBean;
import com.talbelia.rxhttp.callback.RequestCallback;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Warranty calls of a logged-in user.
 */
public interface IWarrantyApi {

    /** The user's warranties; the list is also cached in the user store. */
    Disposable getWarranty(RequestCallback<BaseResponse<List<WarrantyBean>>> httpRequestCallback);

    Disposable commitWarranty(String aws_order_id, String product_name, String area, String email,
                              String phone, int origin, RequestCallback<BaseResponse> httpRequestCallback);
}
