package m.mifan.acase.core

import android.app.Application
import android.os.Looper
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.coreManager.Chip
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.platformapi.ShadowMMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.allwinner.AllwinnerCameraServer
import standin.hisi.HisiCameraServer
import standin.icatch.ICatchStandInCamera
import standin.mstar.MStarCameraServer
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** checkDevice on each family's stand-in camera. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowMMKV::class])
class CameraCompatTest {

    /**
     * One thread, so probes run one at a time; it is shut down in tearDown.
     */
    private val worker = Executors.newSingleThreadExecutor()

    @Before
    fun setUp() {
        ChipCoreModuleContext.init(RuntimeEnvironment.getApplication())
        ICatchStandInCamera.reset()
        // 3000 ms during these tests against the 4000 restored in tearDown.
        CameraCompat.probeTimeoutMs = 3000
    }

    @After
    fun tearDown() {
        CameraCompat.probeTimeoutMs = 4000
        DeviceConnectManager.cameraHostOverride = null
        ICatchStandInCamera.reset()
        // Drops whatever case a recognised camera left in CameraCompat, so the next test starts
        // from none.
        CameraCompat.release()
        worker.shutdownNow()
    }

    /** checkDevice as the app calls it: off the main thread, while the main looper runs. */
    private fun checkDevice(ip: String): Chip? {
        // Polls for up to 20 s, idling the main looper every 5 ms so work that checkDevice posts
        // there can run.
        val future = worker.submit(Callable { CameraCompat.checkDevice(ip) })
        val deadline = System.currentTimeMillis() + 20_000
        while (!future.isDone && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // Returns the result, or throws if the probe failed or is still running after one more
        // second.
        return future.get(1, TimeUnit.SECONDS)
    }

    private fun at(host: String): Chip? {
        // The override picks the host that is probed; the address argument stays fixed for every
        // family.
        DeviceConnectManager.cameraHostOverride = host
        return checkDevice("192.168.0.1")
    }

    @Test
    fun eachFamilyIsRecognisedOnItsOwnCamera() {
        val icatch = ICatchStandInCamera.get()
        icatch.powerOn("127.0.0.1:1")
        assertEquals(Chip.Icatch, at("127.0.0.1:1"))
        icatch.powerOff()

        val mstar = MStarCameraServer.start()
        // try/finally stops each server even when its assertion fails, so no server outlives a
        // failed check.
        try {
            assertEquals(Chip.MStart, at(mstar.host()))
        } finally {
            mstar.stop()
        }

        val allwinner = AllwinnerCameraServer.start()
        try {
            assertEquals(Chip.AllwV5, at(allwinner.host()))
        } finally {
            allwinner.stop()
        }
    }

    @Test
    fun aHisiCameraOrNoAddressIsNoCompatFamily() {
        val server = HisiCameraServer.start()
        try {
            // A camera that answers but is not a compat family gives null, and CameraCompat then
            // reports no compat case.
            assertNull(at("127.0.0.1:${server.port()}"))
            assertFalse(CameraCompat.isNeedCompat())
            assertEquals(Chip.None, CameraCompat.getCase().chip)
        } finally {
            server.stop()
        }
        // No address (no DHCP server): nothing is probed.
        DeviceConnectManager.cameraHostOverride = null
        assertNull(checkDevice("0.0.0.0"))
    }
}
