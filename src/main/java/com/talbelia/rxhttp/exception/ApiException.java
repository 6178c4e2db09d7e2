package com.talbelia.rxhttp.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * The one error type the request callbacks see: a code and a readable message. HTTP failures keep
 * their status code; failures before or after the HTTP exchange get the negative codes below.
 */
public class ApiException extends Exception {

    /** Any error not listed below. */
    public static final int UNKNOWN = -1;
    /** The body could not be parsed (JSON syntax or type mismatch). */
    public static final int PARSE_ERROR = -2;
    /** No connection could be made (host unknown, connection refused). */
    public static final int NETWORK_ERROR = -3;
    /** The server did not answer in time. */
    public static final int TIMEOUT_ERROR = -4;
    /** The TLS handshake or certificate check failed. */
    public static final int SSL_ERROR = -5;

    private final int code;

    public ApiException(Throwable throwable, int code) {
        super(throwable == null ? null : throwable.getMessage(), throwable);
        this.code = code;
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Maps any error of a request chain to an ApiException; an ApiException is returned as it is.
     */
    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            int httpCode = ((HttpException) e).code();
            return new ApiException(httpCode, httpMessage(httpCode));
        }
        if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof ParseException || e instanceof MalformedJsonException) {
            return new ApiException(PARSE_ERROR, "Parse error");
        }
        // SocketTimeoutException is an InterruptedIOException, not a ConnectException, so the
        // order of these checks does not matter.
        if (e instanceof SocketTimeoutException) {
            return new ApiException(TIMEOUT_ERROR, "Connection timed out");
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ApiException(NETWORK_ERROR, "Network connection failed");
        }
        if (e instanceof SSLException) {
            return new ApiException(SSL_ERROR, "Certificate verification failed");
        }
        String message = e == null ? null : e.getMessage();
        return new ApiException(UNKNOWN, message == null ? "Unknown error" : message);
    }

    private static String httpMessage(int httpCode) {
        switch (httpCode) {
            case 400:
                return "Bad request";
            case 401:
                return "Unauthorized";
            case 403:
                return "Forbidden";
            case 404:
                return "Not found";
            case 408:
                return "Request timeout";
            case 500:
                return "Internal server error";
            case 502:
                return "Bad gateway";
            case 503:
                return "Service unavailable";
            case 504:
                return "Gateway timeout";
            default:
                return "Network error (HTTP " + httpCode + ")";
        }
    }
}
