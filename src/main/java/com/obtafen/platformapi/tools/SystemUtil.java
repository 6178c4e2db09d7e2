/*
 * Gathers device facts for the platform. getCountryZipCode looks up the first field of the
 * matching R.array.CountryCodes entry, using the SIM country and falling back to the locale
 * country. The time zone methods resolve the default zone ID and turn its current UTC offset into
 * hours, as an int, a string or a float. getUUID joins build properties with the Android ID and
 * hashes them through MD5Util.
 */
package com.obtafen.platformapi.tools;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obtafen.platformapi.R;

import java.util.Locale;
import java.util.SimpleTimeZone;

public class SystemUtil {
    public static String getCountryZipCode(Context context) {
        String CountryZipCode = "";
        String countryFromSim = getCountryFromSim(context);
        String countryCode;
        // The SIM ISO code is null or empty without a usable SIM, and in that case the locale
        // country is used instead. Either code is upper-cased before the exact, case-sensitive
        // comparison below; for example, SIM "de" becomes "DE".
        if (countryFromSim != null && !countryFromSim.isEmpty()) {
            Log.e("TAG", "getCountryZipCode11: " + countryFromSim.toUpperCase());
            countryCode = countryFromSim.toUpperCase();
        } else {
            countryCode = getCountryCode(context).toUpperCase();
        }
        String[] entries = context.getResources().getStringArray(R.array.CountryCodes);
        // The first entry whose trimmed second field equals the code wins, and its first field is
        // returned untrimmed. If no entry matches, the method returns "".
        for (String entry : entries) {
            String[] fields = entry.split(",");
            // Every entry needs a comma; without one fields[1] throws ArrayIndexOutOfBoundsException.
            if (fields[1].trim().equals(countryCode.trim())) {
                CountryZipCode = fields[0];
                break;
            }
        }
        Log.e("TAG", "getCountryZipCode22: " + CountryZipCode);
        return CountryZipCode;
    }

    private static String getCountryCode(Context context) {
        Resources resources = context.getResources();
        Locale locale;
        // getLocales is used only above API 24, because the check is >. API 24 itself still reads
        // configuration.locale.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            locale = resources.getConfiguration().getLocales().get(0);
        } else {
            locale = resources.getConfiguration().locale;
        }
        return locale.getCountry();
    }

    public static String getCountryFromSim(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimCountryIso();
    }

    /**
     * The int result truncates toward zero for negative zones as well. For example, -12,600,000 ms
     * (UTC-3:30) gives -3.
     */
    public static int getTimezoneCodeById(String timeZoneId) {
        int offsetInMillis;
        int dstInMillis;
        // The ICU zone is used from API 24 and java.util.TimeZone before that. In both branches
        // dstInMillis is the offset at this instant minus the raw offset, so it is 0 outside
        // daylight time and the result depends on the current date.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            android.icu.util.TimeZone timeZone = android.icu.util.TimeZone.getTimeZone(timeZoneId);

            offsetInMillis = timeZone.getRawOffset();
            dstInMillis = timeZone.getOffset(System.currentTimeMillis()) - offsetInMillis;
        } else {
            java.util.TimeZone timeZone = SimpleTimeZone.getTimeZone(timeZoneId);

            offsetInMillis = timeZone.getRawOffset();
            dstInMillis = timeZone.getOffset(System.currentTimeMillis()) - offsetInMillis;
        }
        // DST savings are added only while DST is in effect now, and integer division
        // truncates. Berlin: 3,600,000 ms gives 1 in winter and 2 in summer; Kolkata: 19,800,000 ms
        // gives 5, not 5.5.
        return (offsetInMillis + dstInMillis) / 1000 / 3600;
    }

    /**
     * Brand, board, hardware, model and Android ID are appended with no separators, then hashed as
     * UTF-8 MD5. The same device with the same Android ID yields the same string on every call.
     */
    public static String getUUID(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(Build.BRAND);
        sb.append(Build.BOARD);
        sb.append(Build.HARDWARE);
        sb.append(Build.MODEL);
        String androidId = getAndroidId(context);
        sb.append(androidId);
        String combinedIds = sb.toString();
        return MD5Util.md5Encode(combinedIds);
    }

    /**
     * Any exception from the settings lookup is swallowed, and "" is returned.
     */
    public static String getAndroidId(Context mContext) {
        String ANDROID_ID = "";
        try {
            ANDROID_ID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ANDROID_ID;
    }

    /**
     * Returns the whole-hour offset of the default zone as a decimal string, for example "8" for
     * UTC+8 or "-3" for UTC-3:30.
     */
    public static String getCurrentTimezone() {
        return String.valueOf(getTimezoneCodeById(getTimeZoneId()));
    }

    public static String getTimeZoneId() {
        java.util.TimeZone tz = java.util.TimeZone.getDefault();
        return tz.getID();
    }

    /**
     * Returns the same offset without truncation, boxed as a Float; for example, UTC+5:30 gives
     * 5.5.
     */
    public static Float getCurrentTimezoneF() {
        return getTimezoneCodeByIdF(getTimeZoneId());
    }

    public static float getTimezoneCodeByIdF(String timeZoneId) {
        int offsetInMillis;
        int dstInMillis;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            android.icu.util.TimeZone timeZone = android.icu.util.TimeZone.getTimeZone(timeZoneId);

            offsetInMillis = timeZone.getRawOffset();
            dstInMillis = timeZone.getOffset(System.currentTimeMillis()) - offsetInMillis;
        } else {
            java.util.TimeZone timeZone = SimpleTimeZone.getTimeZone(timeZoneId);

            offsetInMillis = timeZone.getRawOffset();
            dstInMillis = timeZone.getOffset(System.currentTimeMillis()) - offsetInMillis;
        }
        // The division is done in float, so 19,800,000 ms gives 5.5.
        return (offsetInMillis + dstInMillis) / 1000f / 3600;
    }
}
