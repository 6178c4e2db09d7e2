/*
 * Stand-in for: the iCatch camera SDK's IchNoSuchFileException (the SDK is not served by any registry); its type only.
 */
package com.icatchtek.reliant.customer.exception;

public class IchNoSuchFileException extends Exception {
    public IchNoSuchFileException() {
        super();
    }

    public IchNoSuchFileException(String message) {
        super(message);
    }
}
