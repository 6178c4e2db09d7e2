package com.obtafen.fastui.webView

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A WebView set up for the app's help and legal pages: JavaScript and DOM storage on, pages fit
 * the width, links open inside the view, and back steps through the page history first.
 */
class SuperWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    /** Loading progress 0..100 of the current page. */
    var onProgressChanged: ((Int) -> Unit)? = null

    init {
        @SuppressLint("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.allowFileAccess = false
        webViewClient = WebViewClient()
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                onProgressChanged?.invoke(newProgress)
            }
        }
    }

    /**
     * Goes one page back if there is one; false when there is none, so the caller can close.
     */
    fun backInHistory(): Boolean {
        if (canGoBack()) {
            goBack()
            return true
        }
        return false
    }
}
