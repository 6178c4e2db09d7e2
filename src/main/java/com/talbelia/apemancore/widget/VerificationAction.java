package com.talbelia.apemancore.widget;

/**
 * What a verification-code input offers.
 */
public interface VerificationAction {

    /**
     * Number of characters of the code.
     */
    void setFigures(int figures);

    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener);

    interface OnVerificationCodeChangedListener {

        /**
         * Every text change, with the arguments of TextWatcher.onTextChanged.
         */
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        /**
         * The text has reached the number of figures.
         */
        void onInputCompleted(CharSequence s);
    }
}
