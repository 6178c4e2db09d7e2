/*
 * Stand-in for: com.allen.library.SuperTextViewGlobalConfig (app-wide settings of the SuperTextView
 * library). Only the members the app calls; the library itself is not served.
 */
package com.allen.library;

import android.graphics.Typeface;

/**
 * The typeface every SuperTextView created afterwards uses.
 */
public class SuperTextViewGlobalConfig {

    private static final SuperTextViewGlobalConfig INSTANCE = new SuperTextViewGlobalConfig();

    private Typeface typeface;

    public static SuperTextViewGlobalConfig getInstance() {
        return INSTANCE;
    }

    public SuperTextViewGlobalConfig configTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
