// A stand-in of the TextFieldBoxes library (com.caro.textfieldbox) for the build/tests: only the members the code calls.
package com.caro.textfieldbox;

/** Told the field's new text, and whether the field shows an error. */
public interface SimpleTextChangedWatcher {
    void onTextChanged(String theNewText, boolean isError);
}
