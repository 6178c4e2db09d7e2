/*
 * Stand-in for: the iCatch camera SDK's IchInvalidSessionException (the SDK is not served by any registry). The app's
 * interfaces declare it in @Throws; only its type is used.
 */
package com.icatchtek.reliant.customer.exception;

public class IchInvalidSessionException extends Exception {
    public IchInvalidSessionException() {
        super();
    }

    public IchInvalidSessionException(String message) {
        super(message);
    }
}
