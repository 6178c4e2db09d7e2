package com.obtafen.coreManager.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtafen.platformapi.define.HttpCode;
import com.talbelia.rxhttp.retrofitOkhttp.RetrofitOkhttpClient;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Sets up the shared Retrofit client the app's server services (com.obtafen.serviceApi.ApiService,
 * created through ApiHelper) run on: the base URL, Gson, logging, and a filter that reads the
 * "code" of every JSON answer and tells the ApiCodeFilterCallback, on the main thread, when the
 * token has expired (1006) or the account was signed in elsewhere (1056).
 */
public class RetrofitManager {

    /**
     * Answers to the platform codes that end the session.
     */
    public interface ApiCodeFilterCallback {
        /**
         * The server answered HttpCode.Token_Expired.
         */
        void onCheckTokenExpired();

        /**
         * The server answered HttpCode.ACCOUNT_LOGINED_OTHER_PLACE.
         */
        void onAccountOtherLogin();
    }

    private static final long PEEK_LIMIT = 1024 * 1024;

    /**
     * The platform base URL to use instead of the one the program resolves (a test or a local run
     * pointing the app at a stand-in server); the system property "platform.baseUrl" does the same.
     * Null: the resolved URL.
     */
    public static volatile String baseUrlOverride;

    /**
     * The base URL to use: the override (field, then system property) when one is set, else
     * resolved.
     */
    public static String resolveBaseUrl(String resolved) {
        String override = baseUrlOverride != null ? baseUrlOverride : System.getProperty("platform.baseUrl");
        return override != null && !override.isEmpty() ? override : resolved;
    }

    private static final RetrofitManager INSTANCE = new RetrofitManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ApiCodeFilterCallback apiCodeFilterCallback;
    private boolean interceptorsAdded;

    private RetrofitManager() {
    }

    public static RetrofitManager getInstance() {
        return INSTANCE;
    }

    /**
     * Points the shared client at baseUrl. The converter, logging and code filter are added on the
     * first call only; later calls just change the base URL.
     */
    public synchronized RetrofitManager init(String baseUrl) {
        baseUrl = resolveBaseUrl(baseUrl);
        RetrofitOkhttpClient client = RetrofitOkhttpClient.getInstance().setBaseUrl(baseUrl);
        if (!interceptorsAdded) {
            interceptorsAdded = true;
            client.configGsonConverterFactory()
                    .addInterceptor(new ApiCodeInterceptor())
                    .addLoggingInterceptor(null, null);
        }
        return this;
    }

    public RetrofitManager setApiCodeFilterCallback(ApiCodeFilterCallback apiCodeFilterCallback) {
        this.apiCodeFilterCallback = apiCodeFilterCallback;
        return this;
    }

    private void dispatch(int code) {
        final ApiCodeFilterCallback callback = apiCodeFilterCallback;
        if (callback == null) {
            return;
        }
        if (code == HttpCode.Token_Expired) {
            mainHandler.post(callback::onCheckTokenExpired);
        } else if (code == HttpCode.ACCOUNT_LOGINED_OTHER_PLACE) {
            mainHandler.post(callback::onAccountOtherLogin);
        }
    }

    /**
     * Reads the body's top-level "code" without consuming it; bodies that are not a JSON object
     * with a numeric code pass untouched.
     */
    private final class ApiCodeInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            if (response.body() == null) {
                return response;
            }
            MediaType type = response.body().contentType();
            if (type != null && !"json".equalsIgnoreCase(type.subtype())) {
                return response;
            }
            try {
                JsonElement root = JsonParser.parseString(response.peekBody(PEEK_LIMIT).string());
                if (root.isJsonObject()) {
                    JsonObject object = root.getAsJsonObject();
                    JsonElement code = object.get("code");
                    if (code != null && code.isJsonPrimitive() && code.getAsJsonPrimitive().isNumber()) {
                        dispatch(code.getAsInt());
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON: nothing to filter
            }
            return response;
        }
    }
}
