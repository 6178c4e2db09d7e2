/*
 * Stand-in for: the iCatch sample app library's AppLog (not served by any registry); writes to android.util.Log.
 */
package com.icatch.mobilecam.Log;

import android.util.Log;

public final class AppLog {
    private AppLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
