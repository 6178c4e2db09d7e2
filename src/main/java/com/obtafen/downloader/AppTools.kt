package com.obtafen.downloader

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager

fun Context.getAppProcessName(): String {
    val pid: Int = android.os.Process.myPid()
    val manager =
        (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
    // Matches this process by pid; returns an empty string when no running entry matches.
    for (processInfo in manager.runningAppProcesses) {
        if (processInfo.pid == pid) {
            return processInfo.processName
        }
    }
    return ""
}

fun Context.getAppName(): String {
    val packageManager = packageManager
    return try {
        // The package name is used for the lookup, so every process of the app resolves the
        // same label.
        val packageInfo = packageManager.getApplicationInfo(packageName, 0)
        packageInfo.loadLabel(packageManager).toString()
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        ""
    }
}
