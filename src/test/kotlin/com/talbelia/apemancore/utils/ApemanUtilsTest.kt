/*
 * Pins small helpers: hex and MD5 strings, second counts turned into labels, and compact
 * timestamps parsed to milliseconds. It also covers the file name, create, copy and length
 * helpers. The files live in a temporary folder that the rule empties after each test.
 */
package com.talbelia.apemancore.utils

import com.obtafen.platformapi.tools.ByteUtil
import com.obtafen.platformapi.tools.MD5Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.util.Calendar

/** Hashes sign requests and name uploads, time labels fill the album and record timer, file helpers save downloads. */
class ApemanUtilsTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun hashesAreLowercaseHex() {
        // Each byte becomes two lowercase hex digits, and the leading zero is kept: 0x0f gives
        // "0f", and 0xa0 gives "a0".
        assertEquals("0fa0", ByteUtil.bytes2Hex(byteArrayOf(0x0f, 0xa0.toByte())))
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5Encode("abc"))
        assertNull(MD5Util.md5Encode(null))
        val file = tmp.newFile("a.bin").apply { writeText("abc") }
        // The same content "abc" read from a file must give the string's digest. A missing file
        // gives null.
        assertEquals(MD5Util.md5Encode("abc"), FileUtil.getFileMD5Str(file))
        assertNull(FileUtil.getFileMD5Str(File(tmp.root, "missing")))
    }

    @Test
    fun timeLabels() {
        assertEquals("00:01:05", TimeUtil.time2String(65))
        // Hours do not wrap at 24: 26 × 3600 + 1 = 93601 seconds shows as 26:00:01. A negative
        // count shows as zero.
        assertEquals("26:00:01", TimeUtil.time2String(26 * 3600 + 1L))
        assertEquals("00:00:00", TimeUtil.time2String(-5))
        // clear() zeroes the milliseconds, so the value matches "20200309155221" read as
        // yyyyMMddHHmmss in local time. A string in another form gives 0.
        val expected = Calendar.getInstance().apply { clear(); set(2020, Calendar.MARCH, 9, 15, 52, 21) }.timeInMillis
        assertEquals(expected, MyDateUtils.getLongTime("20200309155221"))
        assertEquals(0L, MyDateUtils.getLongTime("2020-03-09"))
    }

    @Test
    fun fileNamesAndCopies() {
        assertEquals("IMG_1.JPG", FileTools.getFileName("/DCIM/100/IMG_1.JPG"))
        assertEquals("IMG_1.JPG", FileTools.getFileName("IMG_1.JPG"))

        val dir = File(tmp.root, "Obtafen").path + "/"
        val old = File(dir, "p.jpg").apply { parentFile!!.mkdirs(); writeText("old content") }
        // The old content is dropped and an empty file is left at the same path.
        assertTrue(FileUtil.createFileByDeleteOldFile(old.path))
        assertEquals(0L, old.length())

        val source = tmp.newFile("src.jpg").apply { writeText("picture") }
        // The "sub/" folder does not exist yet, so a true result shows that copyFile creates it. A
        // missing source returns false.
        assertTrue(FileUtil.copyFile(source, dir + "sub/", "p.jpg"))
        assertEquals("picture", File(dir + "sub/p.jpg").readText())
        assertFalse(FileUtil.copyFile(File(tmp.root, "none"), dir, "q.jpg"))

        assertEquals(7L, FileUtils.getFileLength(source))
        // A directory and a missing path both give -1. "picture" gives 7 bytes.
        assertEquals(-1L, FileUtils.getFileLength(tmp.root))
        assertEquals(-1L, FileUtils.getFileLength(File(tmp.root, "none")))
    }
}
