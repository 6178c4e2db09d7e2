package m.mifan.acase.core

import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.coreManager.Chip
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.hisi.HisiCameraServer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CameraCompatTest {

    private val defaultLookup = CameraCompat.factoryLookup

    @After
    fun tearDown() {
        CameraCompat.factoryLookup = defaultLookup
        DeviceConnectManager.cameraHostOverride = null
        CameraCompat.release()
    }

    private fun answering(name: String) = FakeChip(mapOf(
        "connect.connect" to { _ -> DeviceMode(name = name, mode = name, chipName = SupportChip.MStart, info = "") },
        "connect.releaseDevice" to { _ -> Unit }
    ))

    private val silent = FakeChip(mapOf(
        "connect.connect" to { _ -> null },
        "connect.releaseDevice" to { _ -> Unit }
    ))

    @Test
    fun checkDeviceTakesTheFirstFamilyThatAnswersAndReleasesItsProbes() {
        val mstar = answering("A79")
        val rejecting = FakeChip(emptyMap())
        CameraCompat.factoryLookup = { chip ->
            when (chip) {
                Chip.Icatch -> silent.factory()
                Chip.MStart -> mstar.factory()
                else -> rejecting.factory()
            }
        }
        assertEquals(Chip.MStart, CameraCompat.checkDevice("192.0.2.1"))
        assertTrue(mstar.calls.contains("connect.releaseDevice"))

        // When several families answer, iCatch comes first, as in Program B.
        val icatch = answering("A87")
        CameraCompat.factoryLookup = { chip -> if (chip == Chip.AllwV5) null else if (chip == Chip.Icatch) icatch.factory() else mstar.factory() }
        assertEquals(Chip.Icatch, CameraCompat.checkDevice("192.0.2.1"))

        // No address (no DHCP server): nothing is probed.
        val before = icatch.calls.size
        assertNull(CameraCompat.checkDevice("0.0.0.0"))
        assertEquals(before, icatch.calls.size)
    }

    @Test
    fun aHisiCameraIsNoCompatFamily() {
        val server = HisiCameraServer.start()
        try {
            DeviceConnectManager.cameraHostOverride = "127.0.0.1:${server.port()}"
            CameraCompat.probeTimeoutMs = 1500
            assertNull(CameraCompat.checkDevice("192.168.0.1"))
            assertFalse(CameraCompat.isNeedCompat())
            assertEquals(Chip.None, CameraCompat.getCase().chip)
        } finally {
            CameraCompat.probeTimeoutMs = 4000
            server.stop()
        }
    }
}
