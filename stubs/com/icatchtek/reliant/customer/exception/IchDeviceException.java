/*
 * Stand-in for: the iCatch camera SDK's IchDeviceException (the SDK is not served by any registry); its type only.
 */
package com.icatchtek.reliant.customer.exception;

public class IchDeviceException extends Exception {
    public IchDeviceException() {
        super();
    }

    public IchDeviceException(String message) {
        super(message);
    }
}
