/*
 * Reads string resources in the language chosen in the user settings, and reads or switches the
 * locale of a Context. The ByLocale methods take the locale from CameraUserManager and load the
 * app's Resources through the PackageManager. They set that locale on the Resources before looking
 * up the id. getString and getStringArray do the same with the context from ContextHolder.
 * formatLocaleString formats timestamps in a context's current locale, and getSettingLocalCovert
 * maps a language code or name to a Locale.
 */
package com.obtafen.coreManager.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.obtafen.coreManager.user.CameraUserManager;
import com.talbelia.fastdev.ContextHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LanguageHelper {
    /**
     * Returned by getStringByLocale when the resources can't be loaded or the id lookup throws.
     */
    public static final String ERROR_LABEL = "";

    public static final String TAG = LanguageHelper.class.getSimpleName();

    /**
     * Read once when the class loads, so ContextHolder must already hold a context before
     * LanguageHelper is first used.
     */
    private static final String APPNAME = ContextHolder.getContext().getPackageName();


    public static String getStringByLocale(Context context, int id) {
        String str = ERROR_LABEL;
        PackageManager pkgManager = context.getApplicationContext().getPackageManager();
        CameraUserManager userManager = CameraUserManager.getDefault();
        Locale settingLocal = userManager.getSettingLocale();
        // The setting's locale is applied before every lookup, so each call follows the current
        // setting.
        Resources resources = getApplicationResource(pkgManager, APPNAME, settingLocal);
        if (resources == null) {
            return str;
        }
        // Any lookup error, such as an unknown id, is swallowed, and ERROR_LABEL is returned.
        try {
            str = resources.getString(id);
        } catch (Exception e) {
        }
        return str;
    }


    public static String[] getStringArrayByLocale(Context context, int id) {
        String[] stringArray = null;
        PackageManager pkgManager = context.getApplicationContext().getPackageManager();
        CameraUserManager userManager = CameraUserManager.getDefault();
        Locale settingLocal = userManager.getSettingLocale();
        Resources resources = getApplicationResource(pkgManager, APPNAME, settingLocal);
        if (resources == null) {
            return stringArray;
        }
        // On a lookup error or missing resources, this variant returns null rather than a label.
        try {
            stringArray = resources.getStringArray(id);
        } catch (Exception e) {
        }
        return stringArray;
    }

    public static String getString(int id) {
        return LanguageHelper.getStringByLocale(ContextHolder.getContext(), id);
    }

    public static String[] getStringArray(int id) {
        return LanguageHelper.getStringArrayByLocale(ContextHolder.getContext(), id);
    }

    /**
     * Returns null when the package name is not found; otherwise the returned Resources already
     * carry the given locale.
     */
    public static Resources getApplicationResource(PackageManager manager, String packageName, Locale locale) {
        Resources resources = null;
        try {
            resources = manager.getResourcesForApplication(packageName);
            updateResource(resources, locale);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return resources;
    }

    private static void updateResource(Resources res, Locale locale) {
        Configuration config = res.getConfiguration();
        config.locale = locale;
        res.updateConfiguration(config, null);
    }

    public static Locale getLocal(Context ctx) {
        Locale locale;
        Resources resources = ctx.getResources();
        // The check is strictly greater than N, so API 24 itself reads the single locale field and
        // only newer releases take the first entry of the locale list.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            locale = resources.getConfiguration().getLocales().get(0);
        } else {
            locale = resources.getConfiguration().locale;
        }
        String language = locale.getLanguage();
        return locale;
    }

    public static void switchLanguage(Context ctx, Locale target) {
        Resources resources = ctx.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = target;
        // The context's own display metrics are passed back, so only the locale changes on that
        // Resources object.
        resources.updateConfiguration(configuration, dm);
    }

    public static String formatLocaleString(Context context, long textTime, String pattern) {
        SimpleDateFormat format;
        // textTime is epoch milliseconds and is rendered in the default time zone;
        // Locale.getDefault is used only if getLocal returns null.
        Locale ctxLocale = LanguageHelper.getLocal(context) != null ? LanguageHelper.getLocal(context) : Locale.getDefault();
        format = new SimpleDateFormat(pattern, ctxLocale);

        return format.format(new Date(textTime));
    }


    public static Locale getSettingLocalCovert(String lang) {
        // Unmatched input, such as "ko", keeps Locale.US; a code and its name map alike, so "zh"
        // and "中文" both give SIMPLIFIED_CHINESE, and a null lang throws NullPointerException at
        // the switch.
        Locale local = Locale.US;
        switch (lang) {
            case "en":
            case "英语":
                local = Locale.US;
                break;
            case "zh":
            case "中文":
                local = Locale.SIMPLIFIED_CHINESE;
                break;
            case "it":
            case "意大利":
                local = Locale.ITALY;
                break;
            case "ja":
            case "日本":
                local = Locale.JAPAN;
                break;
            case "de":
            case "德国":
                local = Locale.GERMANY;
                break;
            case "fr":
            case "法国":
                local = Locale.FRANCE;
                break;
            case "es":
            case "西班牙":
                // Locale has no constant for Spain, so this one is built from a language and a
                // country.
                local = new Locale("es", "ES");
                break;
        }
        return local;
    }
}
