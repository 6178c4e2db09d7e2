package com.talbelia.rxhttp;

import com.talbelia.rxhttp.retrofitOkhttp.RetrofitOkhttpClient;

/**
 * Entry point for the API services: each service is created on the shared RetrofitOkhttpClient,
 * so relative paths resolve against its current base URL.
 */
public class ApiHelper {

    private static final ApiHelper INSTANCE = new ApiHelper();

    private ApiHelper() {
    }

    public static ApiHelper getInstance() {
        return INSTANCE;
    }

    public <T> T getAPIService(Class<T> service) {
        return RetrofitOkhttpClient.getInstance().createApi(service);
    }
}
