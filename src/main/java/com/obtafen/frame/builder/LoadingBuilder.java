package com.obtafen.frame.builder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obtafen.frame.factory.LoadingFactory;

/**
 * Holds the app-wide LoadingFactory. An app replaces the default by assigning loadingFactory,
 * usually in its Application; until then a plain progress dialog is used.
 */
public class LoadingBuilder {

    public static LoadingFactory loadingFactory = new DefaultLoadingFactory();

    public static LoadingFactory getLoadingFactory() {
        return loadingFactory;
    }

    /**
     * A dialog with a spinner and the message. Delays are in seconds.
     */
    private static class DefaultLoadingFactory extends LoadingFactory {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private Dialog dialog;
        private TextView messageView;

        @Override
        public void showLoading(@NonNull Context context, @NonNull String message) {
            handler.removeCallbacksAndMessages(null);
            closeDialog();
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding, padding, padding);
            content.addView(new ProgressBar(context));
            messageView = new TextView(context);
            messageView.setGravity(Gravity.CENTER);
            messageView.setText(message);
            content.addView(messageView);
            dialog = new Dialog(context);
            dialog.setCancelable(false);
            dialog.setContentView(content);
            dialog.show();
        }

        @Override
        public void dismissLoading(int delay) {
            handler.removeCallbacksAndMessages(null);
            if (delay <= 0) {
                closeDialog();
            } else {
                handler.postDelayed(this::closeDialog, delay * 1000L);
            }
        }

        /**
         * Shows the message in the open dialog and closes it after delay seconds. Without an open
         * dialog there is nothing to show it in.
         */
        @Override
        public void showMessage(@NonNull String message, int delay) {
            if (dialog == null || !dialog.isShowing()) {
                return;
            }
            messageView.setText(message);
            dismissLoading(delay);
        }

        private void closeDialog() {
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // the window was already detached with its activity
                }
            }
            dialog = null;
            messageView = null;
        }
    }
}
