/*
 * Counts launches per app version in the private "runhelp" preferences. The stored version code is
 * compared with the installed one and the count reset on a newer version, then the count is read
 * and incremented, and true is returned only when it was 0.
 */
package com.android.utilkit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 程序第一次启动引导(启动帮助)
 */
public class RunGuideUtil {

    /**
     * 判断是否是第一次执行
     *
     * @param context
     * @return 是否是新版的第一次运行
     */
    public static boolean isFirstRunNewProgram(Context context) {
        long vercode = AppInfoUtil.getVerCode(context);

        SharedPreferences mPreferences = context.getSharedPreferences("runhelp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        long versionCode = 0;
        try {
            // getLong throws if the value was saved as an int, so the int read is the fallback; if
            // both fail it stays 0.
            versionCode = mPreferences.getLong("vercode", 0l);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                versionCode = mPreferences.getInt("vercode", 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // A missing code (read as 0) or an older one resets count; for example stored 5 and
        // installed 6 gives count 0.
        if (vercode > versionCode) {
            editor.putLong("count", 0l);
            editor.putLong("vercode", (int) vercode);
            editor.apply();
        }
        long count = 0;
        try {
            // apply updates the in-memory values at once, so this read already sees the reset
            // above.
            count = mPreferences.getLong("count", 0l);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                count = mPreferences.getInt("count", 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The first call after an upgrade reads 0, returns true and stores 1; the next call reads
        // 1 and returns false.
        boolean isNewProgram = (count == 0);
        editor.putLong("count", count + 1);
        editor.apply();

        return isNewProgram;
    }

}
