package com.android.awesomefont;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies the configured asset font to each inflated TextView (and its subclasses) and to any
 * view implementing HasTypeface. A TextView keeps its bold/italic style. A font that cannot be
 * loaded leaves the views unchanged.
 */
public class Calligraphy {

    private static final String TAG = "Calligraphy";
    /** Loaded typefaces by asset path; a failed load is remembered as null. */
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private final CalligraphyConfig config;

    public Calligraphy(CalligraphyConfig config) {
        this.config = config;
    }

    public View onViewCreated(View view, Context context, AttributeSet attrs) {
        if (view == null || config == null || TextUtils.isEmpty(config.getFontPath())) {
            return view;
        }
        if (!(view instanceof TextView) && !(view instanceof HasTypeface)) {
            return view;
        }
        Context source = context != null ? context : view.getContext();
        Typeface typeface = load(source.getAssets(), config.getFontPath());
        if (typeface == null) {
            return view;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            int style = current == null ? Typeface.NORMAL : current.getStyle();
            textView.setTypeface(typeface, style);
        } else {
            ((HasTypeface) view).setTypeface(typeface);
        }
        return view;
    }

    static Typeface load(AssetManager assets, String fontPath) {
        synchronized (CACHE) {
            if (CACHE.containsKey(fontPath)) {
                return CACHE.get(fontPath);
            }
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(assets, fontPath);
            } catch (Exception e) {
                Log.w(TAG, "Can't create asset from " + fontPath + ". Make sure you have passed in the correct path and file name.", e);
            }
            CACHE.put(fontPath, typeface);
            return typeface;
        }
    }
}
