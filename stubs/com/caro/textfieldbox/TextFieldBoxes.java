// A stand-in of the TextFieldBoxes library (com.caro.textfieldbox) for the build/tests: only the members the code calls.
package com.caro.textfieldbox;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * A labelled text field: a label above the EditText it holds (its child in the layout), an end
 * icon button, a bottom line and an error line. An error shows until the text changes; the watcher
 * hears each change with the error state.
 */
public class TextFieldBoxes extends LinearLayout {
    private final TextView label;
    private final AppCompatImageButton endIcon;
    private final View bottomLine;
    private final TextView errorText;
    private EditText editText;
    private SimpleTextChangedWatcher watcher;
    private int endIconResourceId;
    private boolean hasError;

    public TextFieldBoxes(Context context) {
        this(context, null);
    }

    public TextFieldBoxes(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        label = new TextView(context);
        endIcon = new AppCompatImageButton(context);
        endIcon.setVisibility(GONE);
        bottomLine = new View(context);
        errorText = new TextView(context);
        errorText.setVisibility(GONE);
        addView(label, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(endIcon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bottomLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addView(errorText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                EditText child = (EditText) getChildAt(i);
                // the field's own text sits between the label and the end icon
                removeView(child);
                addView(child, 1);
                attach(child);
                break;
            }
        }
    }

    private void attach(EditText child) {
        editText = child;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                removeError();
                if (watcher != null) {
                    watcher.onTextChanged(s.toString(), hasError);
                }
            }
        });
    }

    public void setSimpleTextChangeWatcher(SimpleTextChangedWatcher watcher) {
        this.watcher = watcher;
    }

    public void setLabelText(String text) {
        label.setText(text);
    }

    public void setLabelTextSize(float sp) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setEndIcon(int resourceId) {
        endIconResourceId = resourceId;
        if (resourceId == 0) {
            endIcon.setVisibility(GONE);
        } else {
            endIcon.setImageResource(resourceId);
            endIcon.setVisibility(VISIBLE);
        }
    }

    public int getEndIconResourceId() {
        return endIconResourceId;
    }

    public AppCompatImageButton getEndIconImageButton() {
        return endIcon;
    }

    public View getBottomLine() {
        return bottomLine;
    }

    /** Shows the error under the field; giveFocus moves the focus into it. */
    public void setError(String error, boolean giveFocus) {
        hasError = error != null;
        errorText.setText(error);
        errorText.setVisibility(hasError ? VISIBLE : GONE);
        if (giveFocus && editText != null) {
            editText.requestFocus();
        }
    }

    public void removeError() {
        hasError = false;
        errorText.setText(null);
        errorText.setVisibility(GONE);
    }

    public boolean isOnError() {
        return hasError;
    }

    public CharSequence getErrorText() {
        return hasError ? errorText.getText() : null;
    }

    /** Lets the user type into the field, or not. */
    public void setCanEdit(boolean canEdit) {
        if (editText != null) {
            editText.setEnabled(canEdit);
            editText.setFocusable(canEdit);
            editText.setFocusableInTouchMode(canEdit);
        }
    }

    /** The field is not typed into: a tap on it (or its text) runs the listener, e.g. a picker. */
    public void setEditTextNotEdit(OnClickListener listener) {
        setCanEdit(false);
        setOnClickListener(listener);
        if (editText != null) {
            editText.setEnabled(true);
            editText.setOnClickListener(listener);
        }
    }
}
