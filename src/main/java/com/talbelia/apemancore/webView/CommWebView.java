/*
 * Hosts one web page. The constructors turn on JavaScript, DOM storage and wide-viewport layout,
 * and attach clients that forward page start, page finish, load progress and main-frame errors to
 * the callback field. setCurWebUrl stores the address, and startCallback both installs the
 * callback and loads that address, so the URL must be set first. Events that arrive while no
 * callback is set are dropped, because each forwarding method checks for null.
 */
package com.talbelia.apemancore.webView;

import com.talbelia.fastdev.widget.webview.WebViewCallback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView for showing one web page inside the app: set the page with setCurWebUrl, then
 * startCallback loads it and reports its progress. Links open in this view.
 */
public class CommWebView extends WebView {

    /**
     * Read only by startCallback; changing it later does not reload the page.
     */
    private String curWebUrl;
    /**
     * Null until startCallback.
     */
    private WebViewCallback callback;

    public CommWebView(Context context) {
        super(context);
        init();
    }

    public CommWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With overview mode, the page is laid out at its declared viewport width and then zoomed
        // out to fit the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // false lets this WebView load the link itself instead of handing it to another
                // app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null) {
                    callback.onPageFinished();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only errors of the main document are reported; a failing image or script inside
                // the page is ignored.
                if (callback != null && request.isForMainFrame()) {
                    callback.onError(error.getErrorCode(), String.valueOf(error.getDescription()),
                            request.getUrl().toString());
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                if (callback != null && request.isForMainFrame()) {
                    // The HTTP status, such as 404, is passed as the error code, with the reason
                    // phrase as the description.
                    callback.onError(response.getStatusCode(), response.getReasonPhrase(),
                            request.getUrl().toString());
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (callback != null) {
                    callback.onProgress(newProgress);
                }
            }
        });
    }

    /**
     * The page startCallback will load.
     */
    public void setCurWebUrl(String url) {
        curWebUrl = url;
    }

    /**
     * Reports page events to callback from now on and loads the page set with setCurWebUrl (if
     * any).
     */
    public void startCallback(WebViewCallback callback) {
        this.callback = callback;
        // Without a stored URL, only the callback is installed and nothing loads.
        if (curWebUrl != null) {
            loadUrl(curWebUrl);
        }
    }
}
