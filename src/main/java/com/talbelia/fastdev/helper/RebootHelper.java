package com.talbelia.fastdev.helper;

import android.content.Context;
import android.content.Intent;

/**
 * Restarts the app from its launcher activity in a fresh task, then ends the current process so
 * every singleton and cached resource is rebuilt.
 */
public class RebootHelper {

    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
