package com.obtafen.coreManager;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import com.obtafen.coreManager.user.UserManager;

import java.util.Locale;

/**
 * Gives a screen's base context the language the user chose in the app's settings.
 */
public class LanguageContextWrapper extends ContextWrapper {

    private LanguageContextWrapper(Context base) {
        super(base);
    }

    /**
     * Returns a context whose resources use the user's chosen locale. Before the user manager is
     * set up (UserManager.getDefault() is null), or for a null context, the context comes back
     * unchanged apart from the wrapper.
     */
    public static ContextWrapper wrap(Context context) {
        if (context == null) {
            return new LanguageContextWrapper(null);
        }
        UserManager userManager = UserManager.getDefault();
        if (userManager == null) {
            return new LanguageContextWrapper(context);
        }
        Locale locale = userManager.getSettingLocale();
        if (locale == null) {
            return new LanguageContextWrapper(context);
        }
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new LanguageContextWrapper(context.createConfigurationContext(configuration));
    }
}
