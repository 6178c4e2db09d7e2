/*
 * Context extensions that report whether groups of runtime permissions are granted, all built on
 * checkPermissionAllGranted. A group counts as granted only when every permission in it is
 * granted.
 */
package com.obtafen.frame

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat

fun Context.hasCameraPermission()= checkPermissionAllGranted(Manifest.permission.CAMERA)

/**
 * 读写权限
 */
private fun Context.hasStoragePermission() = checkPermissionAllGranted(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
)

@RequiresApi(Build.VERSION_CODES.Q)
@SuppressWarnings("NewApi")
private fun Context.hasStoragePermissionQ() = checkPermissionAllGranted(
    Manifest.permission.READ_EXTERNAL_STORAGE
)

@RequiresApi(Build.VERSION_CODES.TIRAMISU)
@SuppressWarnings("NewApi")
private fun Context.hasStoragePermissionTIRAMISU() = checkPermissionAllGranted(
    Manifest.permission.READ_MEDIA_IMAGES,
    Manifest.permission.READ_MEDIA_VIDEO,
    Manifest.permission.READ_MEDIA_AUDIO,
)


@RequiresApi(Build.VERSION_CODES.R)
private fun hasStoragePermission11() = Environment.isExternalStorageManager()

/**
 * On TIRAMISU and later this checks the three READ_MEDIA permissions; on earlier versions it
 * checks READ and WRITE external storage.
 */
fun Context.hasRWPermission():Boolean{
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
        return hasStoragePermissionTIRAMISU()
    else
        return hasStoragePermission()
}

/**
 * Needs fine location and both legacy Bluetooth permissions; one denial gives false.
 */
fun Context.hasBluetoothLocationPermission() = checkPermissionAllGranted(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.BLUETOOTH,
    Manifest.permission.BLUETOOTH_ADMIN,
)

fun Context.hasWiFIChangePermission() = checkPermissionAllGranted(
    Manifest.permission.CHANGE_WIFI_STATE,
)

fun Context.hasLocationPermission() = checkPermissionAllGranted(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,
)

/**
 * Below M, where permissions are granted at install time, this always returns true. Otherwise it
 * returns false at the first permission that is not granted. An empty argument list returns true.
 */
@SuppressLint("NewApi")
fun Context.checkPermissionAllGranted(vararg permissions: String): Boolean {
    // 不用检查的设备
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return true
    }
    for (permission in permissions) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            return false
        }
    }
    return true
}
