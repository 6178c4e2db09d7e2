/*
 * Checks three helpers by their outputs under Robolectric: DateUtil.stringToLong must match the
 * whole string against its pattern, TimeFormat.getTimeFormatValue turns seconds into clock text,
 * and IpUtil.intToIp turns an address int into dotted text.
 */
package com.android.utilkit

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Camera file dates, video durations and the camera's DHCP address all pass through these. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UtilKitRulesTest {

    @Test
    fun stringToLongParsesWholeStringsOnly() {
        // The expected instant comes from SimpleDateFormat in the default zone, so both
        // stringToLong calls pass only if they read the time in that same zone.
        val expected = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2023-05-06 07:08:09")!!.time
        assertEquals(expected, DateUtil.stringToLong("20230506070809", "yyyyMMddHHmmss"))
        assertEquals(expected, DateUtil.stringToLong("2023/05/06 07:08:09", "yyyy/MM/dd HH:mm:ss"))
        for (bad in listOf("2023/05/06 07:08:09", "20230506070809xyz", "")) {
            try {
                DateUtil.stringToLong(bad, "yyyyMMddHHmmss")
                // This is thrown inside the try but not caught, because the catch takes only
                // ParseException: a bad string that parses fails the test.
                throw AssertionError("$bad must not parse")
            } catch (expectedError: ParseException) {
            }
        }
    }

    @Test
    fun durationsAndAddresses() {
        // Negative seconds read as 00:00; under an hour it is mm:ss (3599 is 59 min 59 s); from an
        // hour on it is hh:mm:ss (3725 is 1 h 2 min 5 s).
        assertEquals("00:00", TimeFormat.getTimeFormatValue(-5))
        assertEquals("59:59", TimeFormat.getTimeFormatValue(3599))
        assertEquals("01:02:05", TimeFormat.getTimeFormatValue(3725))
        // The int's lowest byte becomes the first part: 0xC0 is 192 and 0xA8 is 168.
        assertEquals("192.168.1.1", IpUtil.intToIp(0x0101A8C0))
        assertEquals("10.0.0.254", IpUtil.intToIp(0xFE00000A.toInt()))
    }
}
