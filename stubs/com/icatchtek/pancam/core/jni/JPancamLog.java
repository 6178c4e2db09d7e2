/*
 * Stand-in for: the iCatch panorama SDK's native log switches (the SDK is not served by any registry). Plain stand-in: no camera is ever connected.
 */
package com.icatchtek.pancam.core.jni;

public final class JPancamLog {
    private static boolean debugMode;
    private static boolean systemLogOutput;
    private static boolean fileLogOutput;

    private JPancamLog() {
    }

    public static void setDebugMode(boolean on) {
        debugMode = on;
    }

    public static void setSystemLogOutput(boolean on) {
        systemLogOutput = on;
    }

    public static void setFileLogOutput(boolean on) {
        fileLogOutput = on;
    }
}
