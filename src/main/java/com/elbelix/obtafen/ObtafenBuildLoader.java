package com.elbelix.obtafen;

import android.app.Activity;

import com.obtafen.coreManager.ThemeBuilder;

/**
 * Puts the Obtafen build's choices into ThemeBuilder at start-up: the brand, the screen that is
 * the app's home, and the screen a new sign-in starts from.
 */
public class ObtafenBuildLoader {

    public static final String BRAND_NAME = "Obtafen";

    private static final ObtafenBuildLoader INSTANCE = new ObtafenBuildLoader();

    private ObtafenBuildLoader() {
    }

    public static ObtafenBuildLoader getInstance() {
        return INSTANCE;
    }

    public ObtafenBuildLoader init(Class<? extends Activity> mainActivity, Class<? extends Activity> loginActivity) {
        ThemeBuilder.Companion.getInstance()
                .setBrandName(BRAND_NAME)
                .setMainActivity(mainActivity)
                .setReLoginJumpActivity(loginActivity);
        return this;
    }
}
