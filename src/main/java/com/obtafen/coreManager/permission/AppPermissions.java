package com.obtafen.coreManager.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * The permission sets the app asks for, checks of them, and the way to the app's notification
 * settings.
 */
public class AppPermissions {

    /** Reading and writing the phone's storage (album, downloads). */
    public static final String[] READWRITE_STOREGE_NEEDED_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** Scanning Wi-Fi networks needs the location permissions. */
    public static final String[] WIFISCAN_NEEDED_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /** Turning Wi-Fi on and off. */
    public static final String[] WIFI_OPENCLOSE_NEEDED_PERMISSIONS = {
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE
    };

    /** Taking a picture or picking one from the album; the camera is asked last. */
    public static final String[] OPEN_ALUMB_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    public static boolean haveRWPerm(Context context) {
        return haveAll(context, READWRITE_STOREGE_NEEDED_PERMISSIONS);
    }

    public static boolean haveOpenAlbumPerm(Context context) {
        return haveAll(context, OPEN_ALUMB_PERMISSIONS);
    }

    private static boolean haveAll(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens this app's notification settings (the app details page before Android O). Does
     * nothing without an activity.
     */
    public static void openNotitycationPush(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
