package com.landerex.actioncamera.debug.programb

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.landerex.actioncamera.R
import com.landerex.actioncamera.debug.DebugCenterActivity
import com.landerex.actioncamera.debug.SimpleCloneActivity
import com.solvafen.gallery.SimpleActivity
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.chipCorefactory.ConnectProvider
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.OpticalParamEntry
import com.obtafen.chipCorefactory.working.WorkingDataStore
import com.obtafen.icatch.core.ICatchCore
import com.obtafen.icatch.create.ICatchFactory
import com.obtafen.platformapi.ShadowMMKV
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.torbedex.obtafen.configure.AlbumObtafenConfig
import standin.icatch.ICatchStandInCamera

/**
 * Program B's debug centre on a camera: the optical slider shows the white balances that the
 * camera (the iCatch stand-in) reports; the tip button shows the offline tip and the
 * card opens the sub-mode selector.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowMMKV::class])
class DebugCenterJobTest {

    @After
    fun tearDown() = runBlocking {
        WorkingDataStore.opticalMenuData.clear()
        ICatchCore.releaseDevice()
        ConnectProvider.release()
    }

    @Test
    fun theSliderShowsTheCameraWhiteBalancesAndTheActionsOpenTheirDialogs() {
        ChipCoreModuleContext.init(RuntimeEnvironment.getApplication())
        val host = "icatch-standin.local"
        ICatchStandInCamera.reset().powerOn(host)
        ConnectProvider.ipString = host
        // the camera's white balances become the optical menu, as the camera sync builds it
        val chip = ICatchFactory.create().createChip()
        // This blocks the test thread, so the balances are known before the menu is built; a null
        // from connect fails here, before the settings call runs.
        val balances = runBlocking {
            assertNotNull(chip.connectModule.connect())
            chip.settingModule.getSupportedWhiteBalanceParams().toList()
        }
        assertEquals(5, balances.size)
        // The menu is cleared again so the slider shows only this item. Each balance's value,
        // valueId and icon become an entry, named by its alias.
        WorkingDataStore.opticalMenuData.clear()
        WorkingDataStore.opticalMenuData.add(OpticalMemuItem("20485", 4,
            balances.map { OpticalParamEntry(it.value, it.valueId, it.iconDrawable).apply { name = it.valueAlias } }))

        AlbumObtafenConfig.config() // Program B's gallery look (tab art), set at its start
        val centre = Robolectric.buildActivity(DebugCenterActivity::class.java).setup().get()
        // Idling the main looper runs what the activity posted during setup, so the slider's
        // adapter holds its items before the test reads it.
        shadowOf(Looper.getMainLooper()).idle()
        val params = centre.findViewById<View>(R.id.viewSlidingParam).findViewById<RecyclerView>(R.id.viewParamRecyclerView)
        // the indicator pads the five-cell page with two empty cells on each side
        assertEquals(balances.size + 4, params.adapter!!.itemCount)

        val dialogs = (centre as AppCompatActivity).supportFragmentManager
        // Fragments are counted from here because the centre may already hold some; each action
        // must add exactly one dialog fragment.
        val before = dialogs.fragments.size
        centre.findViewById<View>(R.id.btnShowTip).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before + 1, dialogs.fragments.size)
        centre.findViewById<View>(R.id.rootCardView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before + 2, dialogs.fragments.size)
    }

    @Test
    fun theCloneAndSimpleScreensOpenOnTheCamera() {
        ChipCoreModuleContext.init(RuntimeEnvironment.getApplication())
        val host = "icatch-standin.local"
        ICatchStandInCamera.reset().powerOn(host)
        ConnectProvider.ipString = host
        AlbumObtafenConfig.config()
        for (screen in listOf(SimpleCloneActivity::class.java, SimpleActivity::class.java)) {
            val activity = Robolectric.buildActivity(screen).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(screen.simpleName, activity.isFinishing)
        }
    }
}
