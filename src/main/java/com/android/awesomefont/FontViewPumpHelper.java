package com.android.awesomefont;

import android.text.TextUtils;

import io.github.inflationx.viewpump.ViewPump;

/**
 * Installs the app-wide font: after configViewPump, every view inflated through a
 * ViewPumpContextWrapper-wrapped context gets the font at the given asset path. A null or empty
 * path installs ViewPump without the font.
 */
public class FontViewPumpHelper {

    public static void configViewPump(String fontAssetsPath) {
        ViewPump.Builder builder = ViewPump.builder();
        if (!TextUtils.isEmpty(fontAssetsPath)) {
            builder.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig(fontAssetsPath)));
        }
        ViewPump.init(builder.build());
    }
}
