/*
 * Stand-in for: the iCatch SDK's frame buffer (the SDK is not served by any registry).
 */
package com.icatchtek.reliant.customer.type;

public class ICatchFrameBuffer {
    private final byte[] buffer;

    public ICatchFrameBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public byte[] getBuffer() {
        return buffer;
    }
}
