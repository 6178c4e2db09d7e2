/*
 * Builds and caches one Retrofit instance over an OkHttpClient for a lazily created singleton that
 * is configured through chained setters. Each setter and init clear the cached Retrofit under the
 * instance lock. getRetrofit then rebuilds it from the current fields: 15-second timeouts, the
 * interceptors in the order they were added, an optional hostname verifier, a disk cache once init
 * has supplied a context, and the RxJava2 call adapter with an optional Gson converter.
 */
package com.talbelia.rxhttp.retrofitOkhttp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared Retrofit/OkHttp client of the app's server API. The setters change the configuration
 * and return this for chaining; the Retrofit instance is rebuilt on the next createApi after any
 * change, so services created earlier keep the configuration they were created with.
 */
public class RetrofitOkhttpClient {

    private static final String TAG = "RetrofitOkhttpClient";
    /**
     * The same value applies separately to connect, read and write.
     */
    private static final long TIMEOUT_SECONDS = 15;
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, the size limit of the disk cache.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;
    /** Used only until a real base URL is set; absolute service URLs ignore it. */
    private static final String PLACEHOLDER_BASE_URL = "http://localhost/";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile RetrofitOkhttpClient instance;
    /**
     * Set only by init; while it is null, getRetrofit builds clients without a cache.
     */
    private static Context appContext;

    private String baseUrl;
    private HostnameVerifier hostnameVerifier;
    private boolean gsonConverter;
    /**
     * Nothing is ever removed, so adding the same interceptor twice runs it twice on every call.
     */
    private final List<Interceptor> interceptors = new ArrayList<>();
    /**
     * Null means the next getRetrofit builds a new instance from the current fields.
     */
    private Retrofit retrofit;
    /**
     * Created once and reused across rebuilds, so later clients share one Cache object for the
     * same directory.
     */
    private Cache cache;

    private RetrofitOkhttpClient() {
    }

    /**
     * Gives the client the application context, used for the HTTP response cache.
     */
    public static void init(Context context) {
        // Falls back to the given context when it has no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        RetrofitOkhttpClient client = getInstance();
        // Clearing the Retrofit lets the next build pick up the cache that the new context
        // enables.
        synchronized (client) {
            client.retrofit = null;
        }
    }

    public static RetrofitOkhttpClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitOkhttpClient.class) {
                if (instance == null) {
                    instance = new RetrofitOkhttpClient();
                }
            }
        }
        return instance;
    }

    public synchronized String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Retrofit needs a base URL ending in "/", so one is appended when missing.
     */
    public synchronized RetrofitOkhttpClient setBaseUrl(String baseUrl) {
        // For example, "a/b" becomes "a/b/"; null or empty stays as given and later maps to the
        // placeholder.
        if (baseUrl != null && !baseUrl.isEmpty() && !baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // TextUtils.equals treats two nulls as equal; setting the same URL again keeps the built
        // Retrofit.
        if (!TextUtils.equals(this.baseUrl, baseUrl)) {
            this.baseUrl = baseUrl;
            retrofit = null;
        }
        return this;
    }

    /**
     * Passing null leaves OkHttp's default verifier in place at the next build.
     */
    public synchronized RetrofitOkhttpClient setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
        retrofit = null;
        return this;
    }

    public synchronized RetrofitOkhttpClient configGsonConverterFactory() {
        gsonConverter = true;
        retrofit = null;
        return this;
    }

    /**
     * Logs each request line and each response status with its duration. Empty tags fall back to
     * the defaults.
     */
    public synchronized RetrofitOkhttpClient addLoggingInterceptor(String requestTag, String responseTag) {
        interceptors.add(new LoggingInterceptor(
                TextUtils.isEmpty(requestTag) ? "HttpRequest" : requestTag,
                TextUtils.isEmpty(responseTag) ? "HttpResponse" : responseTag));
        retrofit = null;
        return this;
    }

    public synchronized RetrofitOkhttpClient addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        retrofit = null;
        return this;
    }

    /**
     * Not synchronized itself; create runs on whichever Retrofit getRetrofit returned under the
     * lock.
     */
    public <T> T createApi(Class<T> service) {
        return getRetrofit().create(service);
    }

    /**
     * Uses the same monitor as the setters, so a build never sees a half-applied change.
     */
    private synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (hostnameVerifier != null) {
                builder.hostnameVerifier(hostnameVerifier);
            }
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            if (appContext != null) {
                if (cache == null) {
                    cache = new Cache(new File(appContext.getCacheDir(), "http_cache"), CACHE_SIZE);
                }
                builder.cache(cache);
            }
            // An empty base URL is replaced, because Retrofit's builder needs a valid one.
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .baseUrl(TextUtils.isEmpty(baseUrl) ? PLACEHOLDER_BASE_URL : baseUrl)
                    .client(builder.build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            // Without this, responses can only be read through Retrofit's built-in converters.
            if (gsonConverter) {
                retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            }
            retrofit = retrofitBuilder.build();
        }
        return retrofit;
    }

    private static final class LoggingInterceptor implements Interceptor {
        private final String requestTag;
        private final String responseTag;

        LoggingInterceptor(String requestTag, String responseTag) {
            this.requestTag = requestTag;
            this.responseTag = responseTag;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Log.d(requestTag, request.method() + " " + request.url());
            // The elapsed time covers every later interceptor and the network round trip.
            long start = System.nanoTime();
            Response response;
            try {
                response = chain.proceed(request);
            } catch (IOException e) {
                // The failure is logged and then rethrown unchanged, so callers still receive the
                // original IOException.
                Log.d(responseTag, "<-- FAILED " + request.url() + ": " + e);
                throw e;
            }
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            // For example, a 200 response after 123 ms logs "<-- 200 " followed by the URL and
            // "(123ms)".
            Log.d(responseTag, "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)");
            return response;
        }
    }
}
