/*
 * Checks Hi3559NetStringParser on `var key="value";` replies. The tests cover how many statements
 * it reads and where it stops, typed reads by key, the success check, semicolon lists, and filling
 * a bean from a reply.
 */
package com.obtafen.hisicore.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Hisi camera answers its CGI calls with `var key="value";` statements; every status read rests on this parser. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class Hi3559NetStringParserTest {

    @Test
    fun readsVarStatementsAndStopsAtAMalformedOne() {
        val map = HashMap<String, String>()
        // The third statement has no '=', so parsing stops there and late="1" after it is never
        // read, giving a count of 2.
        val reply = "var workmode=\"NORM_REC\";\r\nvar battery=\"85\";\r\nvar broken \"x\";var late=\"1\";"
        assertEquals(2, Hi3559NetStringParser.getKeyValueMap(reply, map))
        assertEquals(mapOf("workmode" to "NORM_REC", "battery" to "85"), map)
    }

    @Test
    fun typedReadsByKey() {
        val reply = "var enable=\"1\";var level=\"-3\";var count=\"7\";"
        assertTrue(Hi3559NetStringParser.doForBoolean(reply)!!)
        // doForBoolean reads the enable key; "1" gives true and "2" gives null.
        assertNull(Hi3559NetStringParser.doForBoolean("var enable=\"2\";"))
        assertEquals(7, Hi3559NetStringParser.doForIntByKey(reply, "count"))
        // doForIntByKey gives -1 for "-3", the same as for a key that is absent.
        assertEquals(-1, Hi3559NetStringParser.doForIntByKey(reply, "level"))
        assertEquals(-1, Hi3559NetStringParser.doForIntByKey(reply, "missing"))
    }

    @Test
    fun successRepliesAndSemicolonLists() {
        assertTrue(Hi3559NetStringParser.parseStrToBoolean(DevCommon.HISI_RESULT_SUCCESS + "\r\n"))
        // A trailing CRLF after the success marker is accepted, but a leading space is not.
        assertFalse(Hi3559NetStringParser.parseStrToBoolean(" " + DevCommon.HISI_RESULT_SUCCESS))
        val list = ArrayList<String>()
        // Empty entries and the last piece with no ';' after it are dropped, and "LOOP_REC " is
        // trimmed, which leaves two items.
        assertEquals(2, Hi3559NetStringParser.getStringList("NORM_REC;;LOOP_REC ;tail", list))
        assertEquals(listOf("NORM_REC", "LOOP_REC"), list)
    }

    /**
     * The field names match the reply's keys battery and charge, which parseResultToBean fills.
     */
    class Battery { var battery: String? = null; var charge: String? = null }

    @Test
    fun replyToBean() {
        val bean = Hi3559NetStringParser.parseResultToBean("var battery=\"85\";\nvar charge=\"1\";", Battery::class.java)
        assertEquals("85", bean.battery)
        assertEquals("1", bean.charge)
        // A reply with no var statements gives null, not an empty bean.
        assertNull(Hi3559NetStringParser.parseResultToBean("no statements", Battery::class.java))
    }
}
