package com.talbelia.apemancore.webView;

/**
 * Page events of {@link CommWebView}. Every method does nothing by default, so callers override
 * only what they need.
 */
public class WebViewCallback {

    /**
     * A page started loading.
     */
    public void onStart() {
    }

    /**
     * Load progress from 0 to 100.
     */
    public void onProgress(int curProgress) {
    }

    /**
     * The main page failed; error_code is a WebViewClient ERROR_* code or an HTTP status.
     */
    public void onError(int error_code, String description, String failingUrl) {
    }

    public void onPageFinished() {
    }
}
