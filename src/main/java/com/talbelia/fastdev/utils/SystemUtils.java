/*
 * Reports whether an app's process appears in the running-process list from ActivityManager,
 * matching by exact process name.
 */
package com.talbelia.fastdev.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {

    /**
     * True when a process of the given package (its main process name) is running.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null list is treated as not running.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The match is exact, so a secondary process such as name:suffix does not count, and a
            // null packageName throws NullPointerException.
            if (packageName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }
}
