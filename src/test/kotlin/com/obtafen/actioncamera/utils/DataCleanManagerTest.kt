/*
 * Checks DataCleanManager's cache-size text and its clearing across the app's internal and
 * external cache directories. External storage is reported as mounted so that the external
 * directory is counted. Sizes are summed over both directories, nested folders included, and shown
 * in KB or MB.
 */
package com.obtafen.actioncamera.utils

import android.app.Application
import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataCleanManagerTest {

    @Test
    fun sizeCountsBothCachesAndClearingEmptiesThem() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val app = RuntimeEnvironment.getApplication()
        app.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        // An empty cache formats as 0KB.
        assertEquals("0KB", DataCleanManager.getTotalCacheSize(app))

        File(app.cacheDir, "a/b").mkdirs()
        File(app.cacheDir, "a/b/thumb.jpg").writeBytes(ByteArray(1536 * 1024))
        File(app.externalCacheDir, "log.txt").writeBytes(ByteArray(512 * 1024))
        // 1536 KB + 512 KB = 2048 KB, which formats as 2MB with no decimals.
        assertEquals("2MB", DataCleanManager.getTotalCacheSize(app))

        File(app.externalCacheDir, "log.txt").writeBytes(ByteArray(3000))
        File(app.cacheDir, "a/b/thumb.jpg").delete()
        // 3000 bytes / 1024 = 2.9296…, shown as 2.93KB: two decimals, rounded.
        assertEquals("2.93KB", DataCleanManager.getTotalCacheSize(app))

        DataCleanManager.clearAllCache(app)
        assertEquals("0KB", DataCleanManager.getTotalCacheSize(app))
        // The cache directory itself remains; only its contents are removed.
        assertTrue(app.cacheDir.isDirectory && app.cacheDir.list()!!.isEmpty())
    }
}
