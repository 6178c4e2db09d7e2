/*
 * Stand-in for: the iCatch camera SDK's IchGLSurfaceNotSetException (the SDK is not served by any registry); its type only.
 */
package com.icatchtek.pancam.customer.exception;

public class IchGLSurfaceNotSetException extends Exception {
    public IchGLSurfaceNotSetException() {
        super();
    }

    public IchGLSurfaceNotSetException(String message) {
        super(message);
    }
}
