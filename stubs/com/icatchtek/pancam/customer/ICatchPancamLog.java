/*
 * Stand-in for: the iCatch camera SDK's panorama log switches (the SDK is not served by any registry). Plain stand-in: no camera is ever connected.
 */
package com.icatchtek.pancam.customer;

public class ICatchPancamLog {
    private static final ICatchPancamLog INSTANCE = new ICatchPancamLog();
    private boolean debugMode;
    private boolean systemLogOutput;
    private boolean fileLogOutput;

    public static ICatchPancamLog getInstance() {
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

    private final java.util.Map<Integer, Boolean> logs = new java.util.HashMap<>();
    private final java.util.Map<Integer, Integer> levels = new java.util.HashMap<>();

    public void setLog(int type, boolean on) {
        logs.put(type, on);
    }

    public void setLogLevel(int type, int level) {
        levels.put(type, level);
    }
}
