/*
 * Vertical, centered column of an image, a tip text and an action text, used as the empty and
 * error pages of MultStateSwitcher. Both texts start hidden and appear once their setter gets
 * non-empty text, while the image always stays in the layout. One listener field serves both taps:
 * the page's click listener calls onEventRefresh and the action text's click listener calls
 * onClickAction. Each does nothing while the field is null.
 */
package com.obtafen.coreManager.widget.multstate;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbelia.fastdev.widget.multview.MultViewEventsListener;

/**
 * The empty or error page of a list screen: an image, a tip and an optional action button. A
 * tap on the page reaches onEventRefresh, a tap on the button onClickAction. Setters return this
 * for chaining; a null or empty text hides its view.
 */
public class MultStateTipView extends LinearLayout {

    private final ImageView tipsImage;
    private final TextView tipText;
    private final TextView actionText;
    /**
     * Read at tap time, not when the click listeners are built, so it can be set or replaced at
     * any time. Null turns both taps into no-ops.
     */
    private MultViewEventsListener listener;

    public MultStateTipView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tipsImage = new ImageView(context);
        tipText = new TextView(context);
        tipText.setGravity(Gravity.CENTER);
        actionText = new TextView(context);
        actionText.setGravity(Gravity.CENTER);
        // 12dp converted to pixels for this screen, with the int cast dropping any fraction. At a
        // density of 2.0 that is 24 px, so the action text gets 48 px side and 12 px top and
        // bottom padding, and both texts sit 24 px below the view above them.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        actionText.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        addView(tipsImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = padding;
        addView(tipText, textParams);
        LayoutParams actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        actionParams.topMargin = padding;
        addView(actionText, actionParams);
        // Hidden until setTipText or setActionText gives them text, so a page that was never set
        // up shows only the image.
        tipText.setVisibility(GONE);
        actionText.setVisibility(GONE);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onEventRefresh();
            }
        });
        // The action text has its own click listener and so consumes its taps. A tap on it calls
        // onClickAction only and does not also fire the page's onEventRefresh.
        actionText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickAction();
            }
        });
    }

    public MultStateTipView setTipText(String text) {
        tipText.setText(text);
        tipText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }

    public MultStateTipView setTipTextColor(int color) {
        tipText.setTextColor(color);
        return this;
    }

    public MultStateTipView setTipsImage(int resId) {
        tipsImage.setImageResource(resId);
        return this;
    }

    public MultStateTipView setActionText(String text) {
        actionText.setText(text);
        actionText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }

    public MultStateTipView setActionBackground(int resId) {
        actionText.setBackgroundResource(resId);
        return this;
    }

    public MultStateTipView setActionTextColor(int color) {
        actionText.setTextColor(color);
        return this;
    }

    public MultStateTipView setMultViewEventsListener(MultViewEventsListener listener) {
        this.listener = listener;
        return this;
    }
}
