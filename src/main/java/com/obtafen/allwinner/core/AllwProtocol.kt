package com.obtafen.allwinner.core

/**
 * Private to this file, so only code in AllwProtocol.kt can read it.
 */
private const val CALL_TIME_OUT = 6000L

/**
 * Event codes 1 and 2 must stay distinct.
 */
const val EVENT_COUNTDONW_UPDATE = 1
const val EVENT_REC_TIME_UPDATE = 2
