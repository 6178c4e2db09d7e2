package com.torbedex.obtafen.programb

import android.content.Context
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.landerex.actioncamera.camerapreview.SimplePreViewLayoutActivity
import com.obtafen.cameramodeui.CameraModeEventCallback
import com.obtafen.cameramodeui.ModeView
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.LoadResponse
import com.obtafen.platformapi.ShadowMMKV
import com.solvafen.gallery.remote.GalleryActivity
import com.solvafen.previewnavigationstatusview.R as StatusR
import com.torbedex.obtafen.R
import com.torbedex.obtafen.ui.MainActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import standin.allwinner.AllwinnerCameraServer
import standin.icatch.ICatchStandInCamera
import standin.mstar.MStarCameraServer
import java.time.Duration

/**
 * Program B from its home screen with the other chip families: HomeViewModel's probes pick the
 * iCatch, MStar and Allwinner camera each when only its stand-in answers (the card follows each
 * connect and loss), and the MStar camera's preview screen and gallery are reached from the card.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class])
class CameraFamiliesFromStartJobTest {

    private val switchOffs = mutableListOf<() -> Unit>()

    @Before
    fun freshLiveData() {
        // the process-wide LiveData may still hold an earlier test's loss (this sandbox is shared)
        CameraALiveDataManager.reset()
    }

    @After
    fun tearDown() {
        // leave Program B as a lost camera leaves it (its state is process-wide), then switch off
        if (DeviceConnectManager.isConnected()) wifiCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        switchOffs.forEach { it() }
        DeviceConnectManager.cameraHostOverride = null
        ICatchStandInCamera.reset()
    }

    /** Runs the main looper (and its clock) until [done] holds. */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private lateinit var main: MainActivity
    private val title get() = main.findViewById<TextView>(R.id.textTitleStatus).text.toString()
    private val wifiCallbacks get() = shadowOf(connectivity).networkCallbacks
    private val connectivity get() =
        RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** Program B's main screen, on a phone whose Wi-Fi lease names 127.0.0.1 as the server. */
    private fun startProgramB() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { serverAddress = 0x0100007F })
    }

    /** Wi-Fi comes up with the camera at [host]: the probes run and the card must say ENTER. */
    private fun wifiUp(host: String) {
        DeviceConnectManager.cameraHostOverride = host
        wifiCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        waitFor("the connect") { DeviceConnectManager.isConnected() && title == "ENTER " }
    }

    private fun resOf(view: ImageView) = view.drawable?.let { shadowOf(it).createdFromResId }

    /**
     * Taps the ENTER card: the preview screen it opens loads the camera's state through DeviceProxy,
     * and its status bar shows the card, the mode and the battery (a camera reporting none hides it).
     */
    private fun openPreviewFromCard(batteryShown: Boolean = true): ActivityController<SimplePreViewLayoutActivity> {
        main.findViewById<View>(R.id.viewIntoFrame).performClick()
        val toPreview = shadowOf(main).nextStartedActivity
        assertEquals(SimplePreViewLayoutActivity::class.java.name, toPreview.component!!.className)
        val controller = Robolectric.buildActivity(SimplePreViewLayoutActivity::class.java, toPreview).setup()
        val preview = controller.get()
        val sd = preview.findViewById<ImageView>(StatusR.id.iv_sdCard)
        val centre = preview.findViewById<ImageView>(StatusR.id.iv_status_centerPoint)
        val battery = preview.findViewById<ImageView>(StatusR.id.iv_battery)
        val batteryState = if (batteryShown) View.VISIBLE else View.GONE
        waitFor("the status bar") { resOf(sd) != null && resOf(centre) != null && battery.visibility == batteryState }
        assertEquals(StatusR.drawable.ic_statusbar_sd, resOf(sd))
        return controller
    }

    @Test
    fun eachFamilyIsPickedWhenOnlyItsCameraAnswersAndItsPreviewShowsItsStatus() {
        startProgramB()
        // each family's camera switched on alone (its address for the override, its switch-off);
        // the Allwinner family reports no battery level (AWSyncData.getBattery gives -1)
        val families = listOf<Triple<SupportChip, Boolean, () -> Pair<String, () -> Unit>>>(
            Triple(SupportChip.ICatch, true) {
                val camera = ICatchStandInCamera.reset().apply { powerOn("127.0.0.1:1") }
                "127.0.0.1:1" to { camera.powerOff() }
            },
            Triple(SupportChip.MStart, true) { MStarCameraServer.start().let { it.host() to it::stop } },
            Triple(SupportChip.AllWV5, false) { AllwinnerCameraServer.start().let { it.host() to it::stop } },
        )
        for ((chip, batteryShown, switchOn) in families) {
            val (host, switchOff) = switchOn()
            switchOffs += switchOff
            wifiUp(host)
            assertEquals(chip, DeviceProxy.support)
            assertEquals(chip, DeviceConnectManager.connectedDeviceMode!!.chipName)
            openPreviewFromCard(batteryShown).pause().stop().destroy()
            // the camera and its Wi-Fi go: the card says LOST, and the next family's connect
            // (after DeviceProxy.releaseDevice renewed the shared LiveData) shows ENTER again
            switchOff()
            switchOffs -= switchOff
            wifiCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
            waitFor("the lost card") { title == "LOST " }
        }
    }

    @Test
    fun mstarPreviewShowsStatusTakesAPhotoAndTheGalleryListsIt() {
        val camera = MStarCameraServer.start().also { switchOffs += it::stop }
        startProgramB()
        wifiUp(camera.host())
        assertEquals(SupportChip.MStart, DeviceProxy.support)

        val preview = openPreviewFromCard().get()
        val centre = preview.findViewById<ImageView>(StatusR.id.iv_status_centerPoint)
        assertEquals(StatusR.drawable.ic_statusbar_video, resOf(centre))
        waitFor("the preview's load") { preview.getViewModel().taskLoadingLiveData.value is LoadResponse.Success }

        // the mode picker's photo item, then its shutter (the callbacks the picker fires on a tap)
        val modeView = preview.findViewById<ModeView>(com.landerex.actioncamera.R.id.modeView)
        val picker = ModeView::class.java.getDeclaredField("cameraModeEventCallback")
            .apply { isAccessible = true }.get(modeView) as CameraModeEventCallback
        picker.onPhotoModeSelect(1)
        waitFor("photo mode") { runCatching { DeviceProxy.getCurMainWorkModeMagic() }.getOrNull() == 2 }
        assertEquals(StatusR.drawable.ic_statusbar_photography, resOf(centre))
        picker.doPhoto(1)
        waitFor("the photo on the camera") { camera.files().size == 1 }

        // the preview's gallery button opens the camera album, which lists the new photo
        preview.findViewById<View>(StatusR.id.viewGallery).performClick()
        val toGallery = shadowOf(preview).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, toGallery.component!!.className)
        assertEquals(1, toGallery.getIntExtra("position", -1))
        Robolectric.buildActivity(GalleryActivity::class.java, toGallery).setup()
        val photo = camera.files().single().path.substringAfterLast('/')
        waitFor("the camera album") {
            com.solvafen.gallery.manager.CameraAlbumDataManager.allMediaSource
                .filterIsInstance<com.obtafen.chipCorefactory.model.MediaInfo>().any { it.name == photo }
        }
    }
}
