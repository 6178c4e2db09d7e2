/*
 * Records one video on the ICatch camera object, then walks the app from its launcher screen
 * through ControlActivity and the camera album to that video's preview page and the ICatch player.
 * Each hop builds the next activity from the intent the previous one started, through follow, and
 * keeps its controller for teardown. The camera object is reset when the test instance is built
 * and again after the test, so each test starts and ends with it in that state.
 */
package com.obtafen.actioncamera.ui.mypreview

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.actioncamera.CameraApplication
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ShadowUmengPushManager
import com.obtafen.actioncamera.compat.ui.camera.control.ControlActivity
import com.obtafen.actioncamera.compat.ui.camera.control.leaveProgramA
import com.obtafen.actioncamera.compat.ui.camera.control.startProgramAJoining
import com.obtafen.actioncamera.compat.ui.camera.control.waitFor
import com.obtafen.actioncamera.ui.LocalCameraAlbumGroupFragment
import com.obtafen.actioncamera.ui.cameraAlbum.activity.CameraSDAlbumCoreActivity
import com.obtafen.actioncamera.ui.device.fragment.DeviceFragment
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.coreManager.dataModel.FileInfoBean
import com.obtafen.coreManager.widget.MyCameraViewButtonEasy
import com.obtafen.platformapi.ShadowMMKV
import com.torbedex.obtafen.icatchplayfile.ICatchRemoteVideoPlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import standin.icatch.ICatchStandInCamera

/**
 * An iCatch camera from Program A's start: the device tab's card opens ControlActivity,
 * its album button the camera album; a video's preview page plays it in the iCatch remote player
 * (through m.mifan.acase's IcatchVideoPlayerActivity), opened on the camera's description of that
 * file. (The iCatch SDK's renderer is a plain stand-in: the stream itself is not drawn.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CameraApplication::class, shadows = [ShadowMMKV::class, ShadowUmengPushManager::class], instrumentedPackages = ["com.tencent.mmkv"])
class ICatchVideoPreviewJobTest {

    /**
     * The camera comes from reset(); tearDown calls reset() again once the screens are gone.
     */
    private val camera = ICatchStandInCamera.reset()
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        // Newest screens first; any already destroyed are skipped.
        screens.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        leaveProgramA()
        ICatchStandInCamera.reset()
    }

    /**
     * Bound to android.app.Activity, so any activity type can be followed, not only AppCompat
     * ones.
     */
    private fun <T : android.app.Activity> follow(from: android.app.Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().visible().also { screens += it }.get()
    }

    @Test
    fun aVideoOfTheICatchAlbumOpensTheICatchPlayer() {
        // The same address is given to startProgramAJoining below, so the app joins this camera.
        camera.powerOn("127.0.0.1:7")
        camera.startRecord()
        camera.stopRecord()
        // One start and stop of recording must leave exactly one file; single() fails otherwise.
        val video = camera.allFiles().single()
        val main = startProgramAJoining("127.0.0.1:7")
        main.supportFragmentManager.fragments.filterIsInstance<DeviceFragment>().single()
            .requireView().findViewById<View>(R.id.fl_enter_camera).performClick()
        val control = follow(main, ControlActivity::class.java)
        // The album button is pressed only once the shutter button is enabled, which waits for
        // ControlActivity to have the camera's state.
        waitFor("the camera's state") { control.findViewById<MyCameraViewButtonEasy>(R.id.viewActionShutterButton).isEnabled }
        control.findViewById<View>(R.id.viewActionAlbumButton).performClick()
        val albumScreen = follow(control, CameraSDAlbumCoreActivity::class.java)
        val all = albumScreen.supportFragmentManager.fragments.filterIsInstance<LocalCameraAlbumGroupFragment>().single()
            .cameraAlbumGroupFragment.sdMultFileAlbumFragment
        waitFor("the camera's video") { all.getItems().any { it is FileInfoBean } }

        val position = all.getItems().indexOfFirst { it is FileInfoBean }
        val grid = all.requireView().findViewById<RecyclerView>(R.id.rv)
        // Scrolling and a main-looper pass let the grid bind the tile's holder before it is
        // clicked.
        grid.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val preview = follow(albumScreen, MyMultFilePreviewActivity::class.java)
        val pages = preview.findViewById<View>(R.id.rv_preview) as RecyclerView
        // The preview opens on the page named by currentItem; -1 only if the extra is absent.
        val index = preview.intent.getIntExtra("currentItem", -1)
        waitFor("the page") { pages.findViewHolderForAdapterPosition(index) != null }
        pages.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(R.id.iv_video_play).performClick()

        val player = follow(preview, ICatchRemoteVideoPlayerActivity::class.java)
        // The player is opened on the MediaInfo passed under "mediaInfo"; its name and the title
        // bar must both match the recorded file's name.
        val info = player.intent.getSerializableExtra("mediaInfo") as MediaInfo
        assertEquals(video.fileName, info.name)
        assertEquals(video.fileName, player.viewTitlebar.getTitle().toString())
    }
}
