package com.talbelia.fastdev;

import android.annotation.SuppressLint;
import android.content.Context;

import java.lang.reflect.Method;

/**
 * Process-wide holder of the application context.
 * The application sets it through initial() in onCreate; until then getContext() falls back to the
 * process's current Application.
 */
public class ContextHolder {
    @SuppressLint("StaticFieldLeak")
    private static volatile Context sContext;

    /**
     * Keeps the application context of the given context, never an Activity.
     */
    public static void initial(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    public static Context getContext() {
        Context context = sContext;
        if (context == null) {
            context = currentApplication();
            if (context != null) {
                sContext = context;
            }
        }
        return context;
    }

    private static Context currentApplication() {
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            return (Context) method.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
