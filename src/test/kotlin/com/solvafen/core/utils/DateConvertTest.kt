/*
 * Checks DateConvert.secondsToMinuteOrHours: negative input gives 00:00, under 3600 seconds gives
 * MM:SS, and from 3600 on it gives HH:MM:SS with hours past 24, so 100000 seconds is 27:46:40.
 */
package com.solvafen.core.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class DateConvertTest {

    @Test
    fun minutesUnderAnHourAndHoursFromAnHourOn() {
        assertEquals("00:00", DateConvert.secondsToMinuteOrHours(-5))
        assertEquals("02:05", DateConvert.secondsToMinuteOrHours(125))
        assertEquals("59:59", DateConvert.secondsToMinuteOrHours(3599))
        assertEquals("01:00:00", DateConvert.secondsToMinuteOrHours(3600))
        assertEquals("27:46:40", DateConvert.secondsToMinuteOrHours(100000))
    }
}
