// A stand-in of the TextFieldBoxes library's TextFieldBoxes for the build/tests.
package com.caro.textfieldbox;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * A labelled input box: a label on top, the ExtendedEditText given as child in the layout with an
 * end icon button beside it, an underline and an error/helper line below. It reports every text
 * change of its edit text to the SimpleTextChangedWatcher.
 */
public class TextFieldBoxes extends LinearLayout {

    private final TextView label;
    private final FrameLayout inputFrame;
    private final AppCompatImageButton endIconButton;
    private final View bottomLine;
    private final TextView helperLabel;
    private ExtendedEditText editText;
    private SimpleTextChangedWatcher textChangeWatcher;
    private int endIconResourceId;
    private boolean hasError;
    private boolean canEdit = true;

    public TextFieldBoxes(Context context) {
        this(context, null);
    }

    /**
     * Apart from passing attrs to LinearLayout, this stub reads none of the box's own XML
     * attributes, so a label, end icon or colours set in the layout are not applied; the library's
     * TextFieldBoxes takes them from the layout.
     */
    public TextFieldBoxes(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setVisibility(GONE);
        super.addView(label, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inputFrame = new FrameLayout(context);
        super.addView(inputFrame, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        endIconButton = new AppCompatImageButton(context);
        endIconButton.setBackground(null);
        endIconButton.setVisibility(GONE);
        inputFrame.addView(endIconButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        bottomLine = new View(context);
        bottomLine.setBackgroundColor(0xFF9E9E9E);
        super.addView(bottomLine, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(1, Math.round(getResources().getDisplayMetrics().density))));
        helperLabel = new TextView(context);
        helperLabel.setTextColor(0xFFE53935);
        helperLabel.setVisibility(GONE);
        super.addView(helperLabel, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The ExtendedEditText declared inside the box in XML goes into the input row. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof ExtendedEditText && editText == null) {
            editText = (ExtendedEditText) child;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
            inputFrame.addView(editText, 0, lp);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typing clears a shown error, as the box's error belongs to the old text.
                    if (hasError) {
                        removeError();
                    }
                    if (textChangeWatcher != null) {
                        textChangeWatcher.onTextChanged(s.toString(), hasError);
                    }
                }
            });
            return;
        }
        super.addView(child, index, params);
    }

    public ExtendedEditText getEditText() {
        return editText;
    }

    public void setSimpleTextChangeWatcher(SimpleTextChangedWatcher watcher) {
        this.textChangeWatcher = watcher;
    }

    /** Makes the edit text a read-only pick field: a tap on it runs the listener instead of typing. */
    public void setEditTextNotEdit(View.OnClickListener listener) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setCursorVisible(false);
        editText.setOnClickListener(listener);
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        if (editText != null) {
            editText.setEnabled(canEdit);
            editText.setFocusable(canEdit);
            editText.setFocusableInTouchMode(canEdit);
        }
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setEndIcon(int resourceId) {
        endIconResourceId = resourceId;
        if (resourceId == 0) {
            endIconButton.setImageDrawable(null);
            endIconButton.setVisibility(GONE);
        } else {
            endIconButton.setImageResource(resourceId);
            endIconButton.setVisibility(VISIBLE);
        }
    }

    public int getEndIconResourceId() {
        return endIconResourceId;
    }

    public AppCompatImageButton getEndIconImageButton() {
        return endIconButton;
    }

    public View getBottomLine() {
        return bottomLine;
    }

    public void setLabelText(String text) {
        label.setText(text);
        label.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public String getLabelText() {
        return label.getText().toString();
    }

    public void setLabelTextSize(float sp) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /** Shows errorText under the box; giving focus moves the focus to the edit text. */
    public void setError(String errorText, boolean giveFocus) {
        hasError = errorText != null;
        helperLabel.setText(errorText);
        helperLabel.setVisibility(hasError ? VISIBLE : GONE);
        bottomLine.setBackgroundColor(hasError ? 0xFFE53935 : 0xFF9E9E9E);
        if (giveFocus && editText != null) {
            editText.requestFocus();
        }
    }

    public void removeError() {
        setError(null, false);
    }

    public boolean isOnError() {
        return hasError;
    }
}
