/*
 * Declares the loading-indicator contract: subclasses must show a message and dismiss, while the
 * Context overload does nothing unless overridden.
 */
package com.obtafen.coreManager.factory;

import android.content.Context;

public abstract class LoadingFactory {
    public abstract void dismissLoading();

    public abstract void showLoading(String message);

    public void showLoading(Context ctx){}
}
