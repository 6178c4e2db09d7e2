/*
 * Stand-in for: the iCatch panorama SDK's ICatchIPancamVideoPlayback client (the SDK is not served by any registry). Plain stand-in: no camera is ever connected. (type only).
 */
package com.icatchtek.pancam.customer;

public class ICatchIPancamVideoPlayback {
}
