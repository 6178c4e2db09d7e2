/*
 * Stand-in for: the iCatch camera SDK's IchDevicePropException (the SDK is not served by any registry). The app's
 * interfaces declare it in @Throws; only its type is used.
 */
package com.icatchtek.control.customer.exception;

public class IchDevicePropException extends Exception {
    public IchDevicePropException() {
        super();
    }

    public IchDevicePropException(String message) {
        super(message);
    }
}
