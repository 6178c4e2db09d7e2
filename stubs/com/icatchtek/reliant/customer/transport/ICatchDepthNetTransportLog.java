/*
 * Stand-in for: the iCatch camera SDK's transport log switches (the SDK is not served by any registry). Plain stand-in: no camera is ever connected.
 */
package com.icatchtek.reliant.customer.transport;

public class ICatchDepthNetTransportLog {
    private static final ICatchDepthNetTransportLog INSTANCE = new ICatchDepthNetTransportLog();
    private boolean debugMode;
    private boolean systemLogOutput;
    private boolean fileLogOutput;

    public static ICatchDepthNetTransportLog getInstance() {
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
