/*
 * Stand-in for: com.allen.library.SuperTextView (a settings row: left label, right text, right icon
 * and an optional switch). Only the members the app calls; the library itself is not served.
 */
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A horizontal row: left label, right text, right icon and a switch (hidden until used).
 */
public class SuperTextView extends LinearLayout {

    private final TextView leftText;
    private final TextView rightText;
    private final ImageView rightIcon;
    private final Switch rightSwitch;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        leftText = new TextView(context);
        rightText = new TextView(context);
        rightIcon = new ImageView(context);
        rightSwitch = new Switch(context);
        rightSwitch.setVisibility(GONE);
        if (SuperTextViewGlobalConfig.getInstance().getTypeface() != null) {
            rightText.setTypeface(SuperTextViewGlobalConfig.getInstance().getTypeface());
            leftText.setTypeface(SuperTextViewGlobalConfig.getInstance().getTypeface());
        }
        // the left label takes the free width, so the right views stay at the end
        addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(rightText);
        addView(rightIcon);
        addView(rightSwitch);
        // the left label from the layout (app:sLeftTextString)
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        leftText.setText(array.getString(R.styleable.SuperTextView_sLeftTextString));
        array.recycle();
    }

    public SuperTextView setLeftString(CharSequence text) {
        leftText.setText(text);
        return this;
    }

    public String getLeftString() {
        return leftText.getText().toString();
    }

    public String getRightString() {
        return rightText.getText().toString();
    }

    public SuperTextView setRightString(CharSequence text) {
        rightText.setText(text);
        return this;
    }

    public SuperTextView setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
        return this;
    }

    /**
     * The right icon as a drawable; null takes it away.
     */
    public SuperTextView setRightIcon(android.graphics.drawable.Drawable drawable) {
        rightIcon.setImageDrawable(drawable);
        return this;
    }

    public ImageView getRightIconIV() {
        return rightIcon;
    }

    /**
     * View.VISIBLE, INVISIBLE or GONE for the switch.
     */
    public SuperTextView setRightViewCheckVisible(int visibility) {
        rightSwitch.setVisibility(visibility);
        return this;
    }

    public SuperTextView setSwitchIsChecked(boolean checked) {
        rightSwitch.setVisibility(VISIBLE);
        rightSwitch.setChecked(checked);
        return this;
    }

    public SuperTextView setSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        rightSwitch.setVisibility(VISIBLE);
        rightSwitch.setOnCheckedChangeListener(listener);
        return this;
    }
}
