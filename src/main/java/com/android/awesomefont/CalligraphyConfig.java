package com.android.awesomefont;

/**
 * What Calligraphy applies: the asset path of the default font, e.g. "fonts/Roboto-Regular.ttf".
 */
public class CalligraphyConfig {

    private final String fontPath;

    public CalligraphyConfig(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getFontPath() {
        return fontPath;
    }
}
