// A stand-in of the TextFieldBoxes library (com.caro.textfieldbox) for the build/tests: only the members the code calls.
package com.caro.textfieldbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The edit text inside a TextFieldBoxes. */
public class ExtendedEditText extends AppCompatEditText {
    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
