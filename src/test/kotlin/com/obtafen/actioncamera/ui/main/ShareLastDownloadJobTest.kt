package com.obtafen.actioncamera.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import com.ly.genjidialog.GenjiDialog
import com.obtafen.actioncamera.CameraApplication
import com.obtafen.actioncamera.compat.ui.camera.control.startCameraApplication
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ShadowUmengPushManager
import com.obtafen.coreManager.retrofit.RetrofitManager
import com.obtafen.coreManager.user.CameraUserManager
import com.obtafen.platformapi.ShadowMMKV
import com.talbelia.fastdev.utils.FileUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/**
 * The share-last-download reminder of Program A's main screen: files whose download finished
 * while the app was away (left to share by the album) are offered again a second after
 * MainActivity comes to the front; "share" hands them to the system's share sheet through the
 * app's file provider and forgets them, so the next start offers nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CameraApplication::class, shadows = [ShadowMMKV::class, ShadowUmengPushManager::class], instrumentedPackages = ["com.tencent.mmkv"])
class ShareLastDownloadJobTest {

    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivity>>()

    @After
    fun tearDown() {
        RetrofitManager.baseUrlOverride = null
        // the main screens leave as the process would end them: their device tabs stop hearing Wi-Fi
        screens.forEach { it.pause().stop().destroy() }
    }

    @Test
    fun downloadsLeftToShareAreOfferedOnTheMainScreenAndShared() {
        val app = startCameraApplication()
        // two camera files downloaded for a share while the app was in the background
        val dir = File(FileUtil.getSDCARDPath() + "/Obtafen/").apply { mkdirs() }
        val files = listOf(File(dir, "IMG_0001.JPG"), File(dir, "VID_0002.MP4"))
        files.forEach { it.writeBytes(ByteArray(8)) }
        CameraUserManager.getDefault().cacheWillShareLocalFiles(ArrayList(files.map { it.path }))

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().also { screens += it }.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        val reminder = main.supportFragmentManager.fragments.filterIsInstance<GenjiDialog>().single()
        val share = reminder.requireDialog().findViewById<TextView>(R.id.tv_right)
        assertEquals(main.getString(R.string.share), share.text.toString())
        share.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // the share sheet with both files, by the app's provider
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        val uris = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(listOf("IMG_0001.JPG", "VID_0002.MP4"), uris.map { it.lastPathSegment })
        assertTrue(uris.all { it.authority == "com.obtafen.actioncamera.fileprovider" })
        assertTrue(CameraUserManager.getDefault().cacheWillShareLocalFiles.isNullOrEmpty())

        // the next start: nothing left to offer
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().visible().also { screens += it }.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertTrue(again.supportFragmentManager.fragments.none { it is GenjiDialog })
        assertNull(shadowOf(again).nextStartedActivity)
    }
}
