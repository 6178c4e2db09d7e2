/*
 * Stand-in for: the iCatch sample app library's three-way result (not served by any registry).
 */
package com.icatch.mobilecam.data.type;

public enum Tristate {
    FALSE,
    NORMAL,
    ABNORMAL
}
