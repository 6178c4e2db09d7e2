/*
 * Builds a title-less confirm/cancel dialog from the dialog_make_sure layout inside the
 * constructor, so every setter works before show. Setters change the texts, add an optional icon
 * and, through setType, choose which footer buttons remain. Sure and cancel taps only forward to
 * the OnDialogAction. Each show resizes the window to the display width minus a 37 dp margin on
 * both sides.
 */
package com.obtafen.usermodule.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.utilkit.DisplayHelper;
import com.obtafen.usermodule.R;

public class ConfirmCancelDialog extends Dialog {
    private OnDialogAction onDialogAction;
    private TextView title;
    private TextView content;
    private TextView cancel;
    private TextView sure;
    private LinearLayout ll_foot;
    private ConstraintLayout cl_root;
    private TextView divide_line;
    private TextView divide_line_vertical;
    private final Context context;
    private ImageView icon;

    /**
     * These are the values setType accepts; any other value leaves both buttons and both dividers
     * visible.
     */
    public final static int CANCEL = 1;
    public final static int NONE = 2;
    public final static int SURE = 3;

    public ConfirmCancelDialog(Context context) {
        //引用style设置宽度
        super(context, R.style.Theme_AppCompat_Dialog_MakeSureAlert);
        this.context = context;

        init(context);
    }

    public interface OnDialogAction {
        void onSure();

        void onCancel();
    }


    private void init(Context context) {
        View dialogView = View.inflate(context, R.layout.dialog_make_sure, null);
        // This must precede the setContentView call at the end of init, because window features
        // cannot be requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        title = dialogView.findViewById(R.id.tv_dialog_title);
        content = dialogView.findViewById(R.id.tv_dialog_content);
        sure = dialogView.findViewById(R.id.tv_dialog_sure);
        cl_root = dialogView.findViewById(R.id.cl_dialog_root);
        ll_foot = dialogView.findViewById(R.id.ll_dialog_operation);
        // Neither button dismisses the dialog, so the listener has to call dismiss itself if the
        // dialog should close.
        sure.setOnClickListener(v -> {
            if (onDialogAction != null) {
                onDialogAction.onSure();
            }
        });
        cancel = dialogView.findViewById(R.id.tv_dialog_cancel);
        cancel.setOnClickListener(v -> {
            if (onDialogAction != null) {
                onDialogAction.onCancel();
            }
        });
        divide_line = dialogView.findViewById(R.id.tv_dialog_divide_line);
        divide_line_vertical = dialogView.findViewById(R.id.tv_dialog_divide_vertical);
        icon = dialogView.findViewById(R.id.iv_dialog_icon);
        // The minimum is 300 px, not dp, because setMinimumWidth takes pixels.
        dialogView.setMinimumWidth(300);
        setContentView(dialogView);
    }

    public void setMargin(int margin){
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The margin is removed from both sides; for example, on a 1080 px display where the
        // margin converts to 111 px, the width becomes 1080 - 222 = 858 px.
        attributes.width = width - DisplayHelper.dp2px(context, margin) * 2;
        getWindow().setAttributes(attributes);

    }

    /**
     * setType only hides views and never shows them again, so calls add up: CANCEL followed by
     * SURE hides both buttons.
     */
    public void setType(int type) {
        switch (type) {
            case CANCEL:
                divide_line_vertical.setVisibility(View.GONE);
                sure.setVisibility(View.GONE);
                break;
            case SURE:
                divide_line_vertical.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
                break;
            case NONE:
                divide_line.setVisibility(View.GONE);
                divide_line_vertical.setVisibility(View.GONE);
                ll_foot.setVisibility(View.GONE);
                cl_root.setBackgroundColor(Color.parseColor("#00000000"));
                break;
        }
    }

    public void setIcon(int r) {
        icon.setVisibility(View.VISIBLE);
        icon.setImageDrawable(context.getDrawable(r));
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show on every show, replacing whatever window width the style set.
        setMargin(37);
    }

    public void setBottomLayout(ViewGroup layout) {
    }


    /**
     * Calls with a String resolve to this overload rather than Dialog's setTitle(CharSequence), so
     * they set the title text view and make it visible instead of changing the window title.
     */
    public void setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setSureText(String text) {
        sure.setText(text);
    }

    public void setCancelText(String text) {
        cancel.setText(text);
    }

    public OnDialogAction getOnDialogAction() {
        return onDialogAction;
    }

    public void setOnDialogAction(OnDialogAction onDialogAction) {
        this.onDialogAction = onDialogAction;
    }
}
