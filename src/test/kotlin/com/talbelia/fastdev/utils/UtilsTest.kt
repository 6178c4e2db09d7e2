/*
 * Runs DateUtil's parse-then-format round trips and StringUtil's email and mobile-number checks on
 * fixed inputs, including inputs each check must reject.
 */
package com.talbelia.fastdev.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Camera file dates shown in the album and console, and the contact checks of the account and feedback forms. */
class UtilsTest {

    @Test
    fun datesParseAndFormatWithTheirPatterns() {
        val date = DateUtil.stringToDate("20230715080910", "yyyyMMddHHmmss")!!
        // The date passes through a long and back, keeping the seconds: 20230715080910 comes out
        // as 2023/07/15 08:09:10.
        assertEquals("2023/07/15 08:09:10", DateUtil.longToString(DateUtil.dateToLong(date), "yyyy/MM/dd HH:mm:ss"))
        assertEquals("2023-07-15", DateUtil.longToString(DateUtil.dateToLong(DateUtil.stringToDate("2023/07/15", "yyyy/MM/dd")), "yyyy-MM-dd"))
        // Text that does not fit the pattern gives null, not an exception.
        assertNull(DateUtil.stringToDate("15.07.2023", "yyyy/MM/dd"))
    }

    @Test
    fun emailAndPhoneChecks() {
        assertTrue(StringUtil.isEmail("first.last+tag@mail.example.co"))
        // A host without a dot is rejected, and so is a leading space, so the input is not trimmed
        // before matching.
        assertFalse(StringUtil.isEmail("user@host"))
        assertFalse(StringUtil.isEmail(" user@example.com"))
        assertFalse(StringUtil.isEmail(null))
        // Spaces, dashes and a +86 prefix are all accepted in a mobile number.
        assertTrue(StringUtil.isMobileNO("+86 138-0013-8000"))
        assertFalse(StringUtil.isMobileNO("12345"))
        assertFalse(StringUtil.isMobileNO("user@example.com"))
    }
}
