/*
 * Shows a full-screen countdown that starts at the given number of seconds, steps down once per
 * second and closes itself one second after the count ends.
 */
package com.obtafen.coreManager.dialogFactory;

import android.content.Context;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.obtafen.coreManager.R;
import com.android.utilkit.DisplayHelper;
import com.ly.genjidialog.GenjiDialog;
import com.ly.genjidialog.extensions.DialogExtensionKt;
import com.ly.genjidialog.other.DialogGravity;
import com.ly.genjidialog.other.DialogOptions;
import com.ly.genjidialog.other.ViewHolder;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class TimerPhotoDialog {

    /**
     * Assigned by show and dismissed by the delayed task once the countdown completes.
     */
    GenjiDialog timerDialog;

    public TimerPhotoDialog() {
    }

    public void show(Context context, FragmentManager manager, long timer) {
        timerDialog = DialogExtensionKt.newGenjiDialog((DialogOptions dialogOptions, GenjiDialog genjiDialog) -> {
            dialogOptions.setLayoutId(R.layout.dialog_timer);
            dialogOptions.setWidth(DisplayHelper.getScreenWidth(context));
            dialogOptions.setHeight(DisplayHelper.getScreenHeight(context));
            dialogOptions.setUnLeak(false);
            DialogExtensionKt.convertListenerFun(dialogOptions, (ViewHolder viewHolder, GenjiDialog convertDialog) -> {
                TextView tv_timer = viewHolder.getView(R.id.tv_timer);
                // Shows the starting value at once, before the first tick arrives.
                tv_timer.setText(String.valueOf(timer));
                Handler handler = new Handler();
                Runnable dismissTask = () -> timerDialog.dismiss();
                // intervalRange emits 0 to timer-1, the first immediately and then one per second,
                // and delivers them on the main thread. Example: timer 3 shows 3, 2, 1 at 0, 1 and
                // 2 seconds; completion follows the last value and the dismiss runs a second
                // later. With timer 0 nothing is emitted, and a negative timer makes intervalRange
                // throw.
                Disposable disposable = Flowable.intervalRange(0, timer, 0, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(aLong -> {
                            tv_timer.setText(String.valueOf(timer - aLong));
                        })
                        .doOnComplete(() -> {
                            handler.postDelayed(dismissTask, 1000);
                        })
                        .subscribe();
                tv_timer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        disposable.dispose();
                        handler.removeCallbacks(dismissTask);
                    }
                });
                return null;
            });
            return null;
        }).showOnWindow(manager, DialogGravity.CENTER_CENTER, R.style.TopTransAlphaADAnimation);
    }
}
