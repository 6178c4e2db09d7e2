/*
 * Stand-in of com.lahm.library.EasyProtectorLib (an emulator check) for the build and tests; the
 * library is not served. Only the member the app calls: it answers from the android.os.Build
 * fields an emulator image reports. Under Robolectric (Build fields "robolectric") it answers false.
 */
package com.lahm.library;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

import java.util.Locale;

public final class EasyProtectorLib {

    /** Told what gave the emulator away, when one is found. */
    public interface EmulatorCallback {
        void onEmulator(String reason);
    }

    private EasyProtectorLib() {
    }

    /** True when the app runs on an emulator image (judged from the Build fields). */
    public static boolean checkIsRunningInEmulator(Context context, @Nullable EmulatorCallback callback) {
        String reason = emulatorReason();
        if (reason != null && callback != null) {
            callback.onEmulator(reason);
        }
        return reason != null;
    }

    @Nullable
    private static String emulatorReason() {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        String manufacturer = lower(Build.MANUFACTURER);
        if (fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || fingerprint.contains("sdk_gphone")) {
            return "fingerprint " + Build.FINGERPRINT;
        }
        if (hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox")) {
            return "hardware " + Build.HARDWARE;
        }
        if (model.contains("emulator") || model.contains("android sdk built for")) {
            return "model " + Build.MODEL;
        }
        if (product.equals("sdk") || product.equals("google_sdk") || product.startsWith("sdk_")
                || product.contains("vbox86p")) {
            return "product " + Build.PRODUCT;
        }
        if (manufacturer.contains("genymotion")) {
            return "manufacturer " + Build.MANUFACTURER;
        }
        return null;
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
