/*
 * Base for page load listeners; every hook has an empty body, so subclasses override only the
 * events they need.
 */
package com.talbelia.fastdev.widget.webview;

public abstract class WebViewCallback {

    /**
     * 页面开始加载被调用
     */
    public void onStart() {
    }

    /**
     * 页面加载进度更新被调用
     * @param curProgress 当前进度
     */
    public void onProgress(int curProgress) {
    }

    public void onError(int errorCode, String description, String failingUrl) {
    }

    /**
     * 页面加载完成调用
     */
    public void onPageFinished() {}
}
