/*
 * Stand-in for: the iCatch panorama SDK's configuration (the SDK is not served by any registry). Plain stand-in: no camera is ever connected.
 */
package com.icatchtek.pancam.customer;

public class ICatchPancamConfig {
    private static final ICatchPancamConfig INSTANCE = new ICatchPancamConfig();
    private boolean dumpTransportStream;

    public static ICatchPancamConfig getInstance() {
        return INSTANCE;
    }

    public void disableDumpTransportStream(boolean disable) {
        dumpTransportStream = !disable;
    }
}
