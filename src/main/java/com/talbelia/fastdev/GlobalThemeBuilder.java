package com.talbelia.fastdev;

import androidx.annotation.DrawableRes;

/**
 * Theme values shared by the toolkit's own widgets, set once by the app's theme builder.
 */
public class GlobalThemeBuilder {
    private static final GlobalThemeBuilder INSTANCE = new GlobalThemeBuilder();

    @DrawableRes
    private int globalLoadAnimationResId;

    private GlobalThemeBuilder() {
    }

    public static GlobalThemeBuilder getInstance() {
        return INSTANCE;
    }

    public GlobalThemeBuilder setGlobalLoadAnimationResId(@DrawableRes int globalLoadAnimationResId) {
        this.globalLoadAnimationResId = globalLoadAnimationResId;
        return this;
    }

    @DrawableRes
    public int getGlobalLoadAnimationResId() {
        return globalLoadAnimationResId;
    }
}
