// A stand-in of the TextFieldBoxes library's SimpleTextChangedWatcher for the build/tests.
package com.caro.textfieldbox;

/** Told the box's new text after every change, with whether the box shows an error. */
public interface SimpleTextChangedWatcher {
    void onTextChanged(String theNewText, boolean isError);
}
