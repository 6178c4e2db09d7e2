/*
 * Stand-in for: com.ly.genjidialog.GenjiDialog (GenjiDialog library, not served): a DialogFragment
 * that inflates the layout of its DialogOptions, hands a ViewHolder of it to the convert listener,
 * and when shown applies the options (size, gravity, animation, dim, cancel rules, key listener)
 * and tells the show/dismiss listeners.
 */
package com.ly.genjidialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ly.genjidialog.listener.DialogShowOrDismissListener;
import com.ly.genjidialog.other.DialogGravity;
import com.ly.genjidialog.other.DialogOptions;
import com.ly.genjidialog.other.ViewHolder;

import java.util.ArrayList;

public class GenjiDialog extends DialogFragment {

    private DialogOptions dialogOptions = new DialogOptions();
    private DialogGravity gravity = DialogGravity.CENTER_CENTER;
    private int animStyle;
    /** Set by showOnView: the window is placed next to this view instead of by gravity alone. */
    private View targetView;

    public DialogOptions getDialogOptions() {
        return dialogOptions;
    }

    /** Shows the dialog placed on the screen by gravity, with the given window animation style. */
    public GenjiDialog showOnWindow(FragmentManager manager, DialogGravity gravity, int animStyle) {
        this.gravity = gravity;
        this.animStyle = animStyle;
        this.targetView = null;
        show(manager, getClass().getName() + "@" + System.identityHashCode(this));
        return this;
    }

    /**
     * Shows the dialog next to a view: CENTER_BOTTOM below it, CENTER_TOP above it, the LEFT_ and
     * RIGHT_ values beside it, CENTER_CENTER over its centre.
     */
    public GenjiDialog showOnView(FragmentManager manager, View view, DialogGravity gravity, int animStyle) {
        showOnWindow(manager, gravity, animStyle);
        this.targetView = view;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (dialogOptions.getLayoutId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return inflater.inflate(dialogOptions.getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (dialogOptions.getConvertListener() != null) {
            dialogOptions.getConvertListener().convertView(new ViewHolder(view), this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        setCancelable(dialogOptions.getCanClick());
        dialog.setCanceledOnTouchOutside(dialogOptions.getCanClick()
                && dialogOptions.getOutCancel() && dialogOptions.getTouchCancel());
        dialog.setOnKeyListener(dialogOptions.getOnKeyListener());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = dialogOptions.getFullHorizontal() ? WindowManager.LayoutParams.MATCH_PARENT
                    : dialogOptions.getWidth() > 0 ? dialogOptions.getWidth() : WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = dialogOptions.getHeight() > 0 ? dialogOptions.getHeight()
                    : WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = dialogOptions.getDimAmount();
            if (dialogOptions.getDimAmount() > 0f) {
                params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            } else {
                params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            }
            if (animStyle != 0) {
                params.windowAnimations = animStyle;
            }
            if (targetView != null) {
                placeByTarget(params);
            } else {
                params.gravity = gravity.gravity;
            }
            window.setAttributes(params);
        }
        for (DialogShowOrDismissListener listener : new ArrayList<>(dialogOptions.getShowDismissMap().values())) {
            listener.dispatchShow();
        }
    }

    private void placeByTarget(WindowManager.LayoutParams params) {
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        int w = targetView.getWidth();
        int h = targetView.getHeight();
        params.gravity = Gravity.START | Gravity.TOP;
        int x = location[0];
        int y = location[1];
        switch (gravity) {
            case CENTER_BOTTOM: y += h; break;
            case LEFT_BOTTOM: y += h; break;
            case RIGHT_BOTTOM: x += w; y += h; break;
            case CENTER_TOP: case LEFT_TOP: case RIGHT_TOP:
                y -= dialogOptions.getHeight() > 0 ? dialogOptions.getHeight() : 0;
                if (gravity == DialogGravity.RIGHT_TOP) x += w;
                break;
            case LEFT_CENTER: x -= dialogOptions.getWidth() > 0 ? dialogOptions.getWidth() : 0; y += h / 2; break;
            case RIGHT_CENTER: x += w; y += h / 2; break;
            default: x += w / 2; y += h / 2; break;
        }
        params.x = x;
        params.y = y;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        for (DialogShowOrDismissListener listener : new ArrayList<>(dialogOptions.getShowDismissMap().values())) {
            listener.dispatchDismiss();
        }
        if (dialogOptions.getUnLeak()) {
            dialogOptions.setConvertListener(null);
            dialogOptions.setOnKeyListener(null);
            dialogOptions.getShowDismissMap().clear();
            targetView = null;
        }
    }
}
