/*
 * Stand-in for: the iCatch camera SDK's IchGLFormatNotSupportedException (the SDK is not served by any registry); its type only.
 */
package com.icatchtek.pancam.customer.exception;

public class IchGLFormatNotSupportedException extends Exception {
    public IchGLFormatNotSupportedException() {
        super();
    }

    public IchGLFormatNotSupportedException(String message) {
        super(message);
    }
}
