/*
 * Stand-in for: the iCatch camera SDK's IchSocketException (the SDK is not served by any registry). The app's
 * interfaces declare it in @Throws; only its type is used.
 */
package com.icatchtek.reliant.customer.exception;

public class IchSocketException extends Exception {
    public IchSocketException() {
        super();
    }

    public IchSocketException(String message) {
        super(message);
    }
}
