/*
 * Lets a view or other object accept a Typeface applied to it.
 */
package com.android.awesomefont;

import android.graphics.Typeface;

public interface HasTypeface {
    void setTypeface(Typeface typeface);
}
