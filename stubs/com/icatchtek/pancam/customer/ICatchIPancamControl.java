/*
 * Stand-in for: the iCatch panorama SDK's ICatchIPancamControl client (the SDK is not served by any registry). Plain stand-in: no camera is ever connected. (type only).
 */
package com.icatchtek.pancam.customer;

public class ICatchIPancamControl {
}
