/*
 * Sets a TextView to the first non-empty candidate string, falling back to a default.
 */
package com.talbelia.apemancore.utils;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewUtil {

    /**
     * A null or "" value clears any text shown before.
     */
    public static void bindText(TextView textView, String value) {
        if (!TextUtils.isEmpty(value)) {
            textView.setText(value);
        } else {
            textView.setText("");
        }
    }

    /**
     * defalutValue is set as given, even when it is null or empty.
     */
    public static void bindText(TextView textView, String value, String defalutValue) {
        if (!TextUtils.isEmpty(value)) {
            textView.setText(value);
        } else {
            textView.setText(defalutValue);
        }
    }

    /**
     * With value "" and value2 "Bob", the view shows "Bob"; if both are empty, it shows
     * defalutValue.
     */
    public static void bindText(TextView textView, String value, String value2, String defalutValue) {
        if (!TextUtils.isEmpty(value)) {
            textView.setText(value);
        } else if (!TextUtils.isEmpty(value2)) {
            textView.setText(value2);
        } else {
            textView.setText(defalutValue);
        }
    }

}
