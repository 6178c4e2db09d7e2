package com.elbelix.obtafen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.obtafen.coreManager.factory.LoadingFactory;
import com.talbelia.fastdev.helper.ActivityManageHelper;

/**
 * The Obtafen build's loading view for Program A's screens (ThemeBuilder's loading factory): a
 * spinner dialog over the screen that asked for it, or over the screen on top
 * (ActivityManageHelper) when no screen is given.
 */
public class ObtafenLoadingFactory extends LoadingFactory {

    private Dialog dialog;

    @Override
    public void showLoading(String message) {
        showLoading(ActivityManageHelper.getInstance().currentActivity());
    }

    @Override
    public void showLoading(Context context) {
        dismissLoading();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(context));
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
