/*
 * Declares the warranty HTTP endpoints as a Retrofit interface. commitWarranty submits an
 * ApplyWarrantyBody, and getWarranty fetches a list of WarrantyBean items. Both send the
 * timestamp, appid and sign headers and identify the user by uid and api-token.
 */
package com.obtafen.platformapi.api;

import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.WarrantyBean;
import com.obtafen.platformapi.body.ApplyWarrantyBody;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface WarrantyApiService {

    /**
     * Same path, headers and body type as ApiService.commitWarranty.
     */
    @POST("warranty/create")
    Observable<BaseResponse> commitWarranty(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Body ApplyWarrantyBody applyWarrantyBody
    );

    @GET("warranty/list")
    Observable<BaseResponse<List<WarrantyBean>>> getWarranty(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token
    );

}
