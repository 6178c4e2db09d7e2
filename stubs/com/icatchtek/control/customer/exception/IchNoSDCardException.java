/*
 * Stand-in for: the iCatch camera SDK's IchNoSDCardException (the SDK is not served by any registry); its type only.
 */
package com.icatchtek.control.customer.exception;

public class IchNoSDCardException extends Exception {
    public IchNoSDCardException() {
        super();
    }

    public IchNoSDCardException(String message) {
        super(message);
    }
}
