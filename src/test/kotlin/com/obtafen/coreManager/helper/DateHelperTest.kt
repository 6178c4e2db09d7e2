/*
 * Checks how DateHelper.getTimeStringAutoShort2 formats a Date: month/day only inside the current
 * year, year/month/day otherwise, a 24-hour time appended when the flag is true, and an empty
 * string for null.
 */
package com.obtafen.coreManager.helper

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar
import java.util.Locale

class DateHelperTest {

    /**
     * Builds a Date at 09:05. clear() drops the current time's leftover fields, and month - 1
     * turns the 1-based month into Calendar's 0-based one, so date(2019, 12, 31) is December 31.
     */
    private fun date(year: Int, month: Int, day: Int) =
        Calendar.getInstance().apply { clear(); set(year, month - 1, day, 9, 5) }.time

    @Test
    fun dropsTheYearOnlyForTheCurrentYearAndAddsTheTimeOnRequest() {
        // Fixes the default locale so the formatting does not depend on the machine running the
        // test.
        Locale.setDefault(Locale.US)
        val thisYear = Calendar.getInstance().get(Calendar.YEAR)
        assertEquals("03/07", DateHelper.getTimeStringAutoShort2(date(thisYear, 3, 7), false))
        assertEquals("2019/12/31", DateHelper.getTimeStringAutoShort2(date(2019, 12, 31), false))
        assertEquals("2019/12/31 09:05", DateHelper.getTimeStringAutoShort2(date(2019, 12, 31), true))
        assertEquals("", DateHelper.getTimeStringAutoShort2(null, false))
    }
}
