/*
 * Closes the soft keyboard through the system input method service, using the window token of a
 * view the caller passes.
 */
package com.talbelia.fastdev.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputSoftUtil {

    /**
     * Hides the soft keyboard opened for the given view's window.
     */
    public static void closeSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Flags 0 hides the keyboard however it was opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
