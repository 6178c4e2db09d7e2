/*
 * Stand-in for: com.ly.genjidialog.extensions.DialogExtensionKt (GenjiDialog library, not served):
 * the Kotlin helpers as Java statics - build a dialog and set its convert, key and show/dismiss
 * listeners from functions.
 */
package com.ly.genjidialog.extensions;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.ly.genjidialog.GenjiDialog;
import com.ly.genjidialog.listener.DialogShowOrDismissListener;
import com.ly.genjidialog.listener.OnKeyListener;
import com.ly.genjidialog.listener.ViewConvertListener;
import com.ly.genjidialog.other.DialogOptions;
import com.ly.genjidialog.other.ViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DialogExtensionKt {

    private DialogExtensionKt() {
    }

    /** A new dialog whose options the function fills in. */
    public static GenjiDialog newGenjiDialog(Function2<? super DialogOptions, ? super GenjiDialog, Unit> options) {
        GenjiDialog dialog = new GenjiDialog();
        options.invoke(dialog.getDialogOptions(), dialog);
        return dialog;
    }

    public static void convertListenerFun(DialogOptions options,
                                          final Function2<? super ViewHolder, ? super GenjiDialog, Unit> convert) {
        options.setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, GenjiDialog dialog) {
                convert.invoke(holder, dialog);
            }
        });
    }

    /** The function gets the key code and event of every key; true consumes the key. */
    public static void onKeyListenerForOptions(DialogOptions options,
                                               final Function2<? super Integer, ? super KeyEvent, Boolean> onKey) {
        options.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return Boolean.TRUE.equals(onKey.invoke(keyCode, event));
            }
        });
    }

    /** Adds (or replaces, for the same key) a show/dismiss listener that the function sets up. */
    public static void addShowDismissListener(DialogOptions options, String key,
                                              Function1<? super DialogShowOrDismissListener, Unit> setUp) {
        DialogShowOrDismissListener listener = new DialogShowOrDismissListener();
        setUp.invoke(listener);
        options.getShowDismissMap().put(key, listener);
    }
}
