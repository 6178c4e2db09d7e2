/*
 * Declares a top-level host address constant for the iCatch component.
 */
package com.obtafen.icatch.compoment

const val API_HOST_ICATCH = "192.168.1.1"
