package com.torbedex.obtafen.programb

import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.platformapi.ShadowMMKV
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.allwinner.AllwinnerCameraServer
import standin.icatch.ICatchStandInCamera
import standin.mstar.MStarCameraServer

/**
 * Program B from its home screen with the other chip families: HomeViewModel's probes pick the
 * iCatch, MStar and Allwinner camera each when only its stand-in answers (the card follows each
 * connect and loss, and each family's preview shows its status). The families' camera jobs:
 * ICatchFromStartJobTest, MStarFromStartJobTest, AllwinnerFromStartJobTest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class])
class CameraFamiliesFromStartJobTest {

    @get:Rule
    val b = CameraFromHome()

    @Test
    fun eachFamilyIsPickedWhenOnlyItsCameraAnswersAndItsPreviewShowsItsStatus() {
        b.startProgramB()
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
            b.switchOffs += switchOff
            b.wifiUp(host)
            assertEquals(chip, DeviceProxy.support)
            assertEquals(chip, DeviceConnectManager.connectedDeviceMode!!.chipName)
            b.openPreviewFromCard(batteryShown).pause().stop().destroy()
            // the camera and its Wi-Fi go: the card says LOST, and the next family's connect
            // (after DeviceProxy.releaseDevice renewed the shared LiveData) shows ENTER again
            switchOff()
            b.switchOffs -= switchOff
            b.wifiLost()
        }
    }
}
