/*
 * Stand-in for: the iCatch camera SDK's IchTryAgainException (the SDK is not served by any registry). The app's
 * interfaces declare it in @Throws; only its type is used.
 */
package com.icatchtek.reliant.customer.exception;

public class IchTryAgainException extends Exception {
    public IchTryAgainException() {
        super();
    }

    public IchTryAgainException(String message) {
        super(message);
    }
}
