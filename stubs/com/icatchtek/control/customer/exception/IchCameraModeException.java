/*
 * Stand-in for: the iCatch camera SDK's IchCameraModeException (the SDK is not served by any registry). The app's
 * interfaces declare it in @Throws; only its type is used.
 */
package com.icatchtek.control.customer.exception;

public class IchCameraModeException extends Exception {
    public IchCameraModeException() {
        super();
    }

    public IchCameraModeException(String message) {
        super(message);
    }
}
