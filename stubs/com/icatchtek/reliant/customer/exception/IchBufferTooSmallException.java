/*
 * Stand-in for: the iCatch camera SDK's IchBufferTooSmallException (the SDK is not served by any registry); its type only.
 */
package com.icatchtek.reliant.customer.exception;

public class IchBufferTooSmallException extends Exception {
    public IchBufferTooSmallException() {
        super();
    }

    public IchBufferTooSmallException(String message) {
        super(message);
    }
}
