package com.obtafen.icatch

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.ConnectProvider
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.model.ItemFunction
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.working.WorkingDataStore
import com.obtafen.icatch.compoment.ICatchGallery
import com.obtafen.icatch.compoment.ICatchPreview
import com.obtafen.icatch.compoment.ICatchSetting
import com.obtafen.icatch.compoment.ICatchSyncData
import com.obtafen.icatch.core.ICatchCore
import com.obtafen.icatch.create.ICatchFactory
import com.obtafen.platformapi.ShadowMMKV
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.icatch.ICatchStandInCamera

/**
 * The iCatch camera job through the app's own iCatch code (factory, connect, settings, preview,
 * gallery, SDK events) on the in-memory camera of the SDK stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowMMKV::class])
class ICatchCameraJobTest {

    private val host = "icatch-standin.local"
    private lateinit var camera: ICatchStandInCamera

    @Before
    fun setUp() {
        ChipCoreModuleContext.init(RuntimeEnvironment.getApplication())
        camera = ICatchStandInCamera.reset()
        camera.powerOn(host)
        ConnectProvider.ipString = host
        ICatchSyncData.instance.curAliveMainWorkmodeValue = ""
    }

    @After
    fun tearDown() = runBlocking {
        ICatchCore.releaseDevice()
        ConnectProvider.release()
    }

    @Test
    fun connectChangeSettingTakePhotoAndSeeCardRemoved() = runBlocking {
        val chip = ICatchFactory.create().createChip()
        val mode = chip.connectModule.connect()
        assertNotNull("the factory's connect reaches the camera", mode)
        assertEquals(SupportChip.ICatch, mode!!.chipName)
        assertEquals(camera.firmwareVersion, mode.version)

        // A setting change reaches the camera; a value it does not support is refused and leaves it.
        assertTrue(chip.settingModule.setWhiteBalance("", "3").success)
        assertEquals(3, camera.getInt(ICatchStandInCamera.PROP_WHITE_BALANCE))
        assertEquals("3", WorkingDataStore.cur_awb)
        assertFalse(chip.settingModule.setWhiteBalance("", "5").success)
        assertEquals(3, camera.getInt(ICatchStandInCamera.PROP_WHITE_BALANCE))

        // Photo mode, take a photo, and the gallery lists it.
        assertTrue(chip.previewModule.changeToPreviewMode("3").success)
        assertTrue(chip.previewModule.capture().success)
        val files = ICatchGallery.getMediaFiles(0)
        assertEquals(listOf("IMG_0001.JPG"), files.map { it.name })
        assertEquals(1, files[0].type)

        // The camera says its card was pulled out: the app's event path marks it gone.
        camera.removeCard()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Sd card remove", CameraALiveDataManager.sdcardRemoveLiveData.value)
        assertFalse(ICatchSyncData.instance.haveSdcardAble)
    }

    @Test
    fun sdkExceptionsBecomeFailuresNotCrashes() = runBlocking {
        // A camera that is not there: the transport fails and connect answers null.
        camera.powerOff()
        assertNull(ICatchFactory.create().createChip().connectModule.connect())

        camera.powerOn(host)
        assertNotNull(ICatchFactory.create().createChip().connectModule.connect())

        // Capture outside photo mode: the camera's mode exception becomes a failed result.
        assertTrue(ICatchPreview.changeToPreviewMode("42").success)
        assertFalse(ICatchPreview.capture().success)
        assertTrue(camera.allFiles().isEmpty())

        // The camera goes away after connecting: socket exceptions give "" and false, and the
        // stored slow-motion value is kept.
        WorkingDataStore.cur_slow_motion = "0"
        camera.powerOff()
        assertEquals("", ICatchSetting.getCameraName())
        assertFalse(ICatchSetting.setSlowMotion("1"))
        assertEquals("0", WorkingDataStore.cur_slow_motion)
        assertFalse(ICatchSetting.setISO("54801", "1").success)
    }

    @Test
    fun activeWorkModeFollowsARecordingStartedAndStoppedAfterAnIdleReading() = runBlocking {
        assertNotNull(ICatchFactory.create().createChip().connectModule.connect())
        val sync = ICatchSyncData.instance
        sync.recordingTime = -1
        assertEquals("42&0", sync.getActiveWorkMode().data)

        // A recording started after that idle reading is seen, and its end clears the flag again.
        camera.startRecord()
        Thread.sleep(1100)
        sync.getActiveWorkMode()
        assertTrue(sync.recordingTime > 0 && CameraALiveDataManager.recording)
        camera.stopRecord()
        assertEquals("42&0", sync.getActiveWorkMode().data)
        assertFalse(CameraALiveDataManager.recording)
    }

    @Test
    fun burstTimerFastAndSlowMotionChangesKeepTheRightSubMode() {
        val chips = ChipManager.getInstance()
        val before = chips.supportChip
        chips.supportChip = SupportChip.ICatch
        fun item(function: Int, vararg ids: Int) =
            PreferenceItem(function).apply { params = ids.map { PreferenceItem.Param("$it", it) } }
        WorkingDataStore.preferenceItemList = mutableListOf(
            item(ItemFunction.UI_BURST_PHOTO, 0, 3), item(ItemFunction.UI_Timer_PHOTO, 0, 2),
            item(ItemFunction.UI_SLOW_MOTION, 0, 1, 2), item(ItemFunction.UI_FAST_MOTION, 0, 4))

        // Burst on then off: the timer sits on its "0" (off) entry, so the photo is standard, not timer.
        WorkingDataStore.cur_burst_number = "3"
        WorkingDataStore.cur_burst_number = "0"
        assertEquals(SupportPhotoSubWorkMode.photo_subworkmode_standard, WorkingDataStore.cur_photo_submode)
        // Timer on then off while burst sits on its "0" (off) entry: standard, not burst.
        WorkingDataStore.cur_capture_timer = "2"
        WorkingDataStore.cur_capture_timer = "0"
        assertEquals(SupportPhotoSubWorkMode.photo_subworkmode_standard, WorkingDataStore.cur_photo_submode)
        // Fast motion x4 turns slow motion off, which must leave the record sub-mode on fast motion.
        WorkingDataStore.cur_fastMotion = "4"
        assertEquals(SupportRecordSubWorkMode.record_subworkmode_fast_motion, WorkingDataStore.cur_record_submode)
        // Slow motion x2 (valueId 2) turns fast motion off, which must leave slow motion on.
        WorkingDataStore.cur_slow_motion = "2"
        assertEquals(SupportRecordSubWorkMode.record_subworkmode_slow_motion, WorkingDataStore.cur_record_submode)
        chips.supportChip = before
    }
}
