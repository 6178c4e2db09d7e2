/*
 * Stand-in for: the iCatch camera SDK's control log switches (the SDK is not served by any registry). Plain stand-in: no camera is ever connected.
 */
package com.icatchtek.control.customer;

public class ICatchCameraLog {
    private static final ICatchCameraLog INSTANCE = new ICatchCameraLog();
    private boolean debugMode;
    private boolean systemLogOutput;
    private boolean fileLogOutput;

    public static ICatchCameraLog getInstance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean on) {
        debugMode = on;
    }

    public void setSystemLogOutput(boolean on) {
        systemLogOutput = on;
    }

    public void setFileLogOutput(boolean on) {
        fileLogOutput = on;
    }
}
