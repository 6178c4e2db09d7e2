/*
 * Gives thin static access to one preferences file named after the package. Every call looks up
 * the file again through prefs(context). Each save opens its own editor with a single put and
 * apply, so saving several fields makes separate commits. Each read takes a default that is
 * returned when the key is absent.
 */
package com.talbelia.fastdev.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single values in the app's default preferences file (<package>_preferences). Writes are applied
 * asynchronously; reads in the same process see them at once.
 */
public class SharedPreferencesHelper {

    private static SharedPreferences prefs(Context context) {
        // Android caches SharedPreferences per file name, so repeated lookups here return the same
        // object and do not reload the file.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void savefieldtoSharePre(Context context, String field, String value) {
        // A String save and a boolean save under the same field overwrite each other, since both
        // share one key space.
        prefs(context).edit().putString(field, value).apply();
    }

    public static void savefieldtoSharePre(Context context, String field, boolean value) {
        prefs(context).edit().putBoolean(field, value).apply();
    }

    public static void saveIntfieldtoSharePre(Context context, String field, int value) {
        prefs(context).edit().putInt(field, value).apply();
    }

    public static String getValuewithField(Context context, String field, String defValue) {
        // Reading a key that was stored under a different type throws ClassCastException rather
        // than returning the default.
        return prefs(context).getString(field, defValue);
    }

    public static boolean getBooleanValuewithField(Context context, String field, boolean defValue) {
        return prefs(context).getBoolean(field, defValue);
    }

    public static int getIntValuewithField(Context context, String field, int defValue) {
        // An int read only matches values saved through saveIntfieldtoSharePre; a missing key
        // returns defValue.
        return prefs(context).getInt(field, defValue);
    }
}
