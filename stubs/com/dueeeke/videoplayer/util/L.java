/*
 * Stand-in for: the dueeeke video player library's log helper, for the build/tests. Writes to
 * android.util.Log under the library's tag while logging is on.
 */
package com.dueeeke.videoplayer.util;

import android.util.Log;

public final class L {
    private static final String TAG = "DKPlayer";
    private static boolean isDebug = true;

    private L() {
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void i(String msg) {
        if (isDebug) Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (isDebug) Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (isDebug) Log.e(TAG, msg);
    }
}
