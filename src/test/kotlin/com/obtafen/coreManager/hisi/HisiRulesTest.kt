/*
 * Drives the Hi3559 helpers directly: the string parser on sample camera replies, the params and
 * working managers that share current values, a real HTTP request to a local camera server for
 * wifi info, and ImagePreview's launch intent as Robolectric's shadow application records it. The
 * managers are singletons that keep their state between tests, so each test resets what it reads
 * before filling it.
 */
package com.obtafen.coreManager.hisi

import android.app.Application
import com.obtafen.actioncamera.ui.acount.ProgramAScreens
import com.obtafen.coreManager.callback.UpdateResolutionCallback
import com.obtafen.coreManager.connectManager.DevConnectManager
import com.obtafen.coreManager.dataModel.FileInfoBean
import com.obtafen.coreManager.mediaPreview.ImagePreview
import com.obtafen.coreManager.supporDevice.SupportSolutionProviderType
import com.obtafen.hisiApi.bean.DevWifiinfoBean
import com.obtafen.platformapi.ShadowMMKV
import com.talbelia.apemancore.net.callback.HttpRequestCallback
import com.talbelia.fastdev.ContextHolder
import com.talbelia.rxhttp.exception.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.hisi.HisiCameraServer

/**
 * The rules the Hisi screens rest on: the camera's `var key="value";` replies, the "Success" word,
 * the enable flag; and the image viewer's start (index kept inside the list, nothing to show).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowMMKV::class])
class HisiRulesTest {

    @Test
    fun cameraReplies() {
        val map = HashMap<String, String>()
        // Three var lines separated by CRLF. The returned count equals the number of pairs put
        // into the map, and each value loses its quotes and trailing semicolon.
        val n = Hi3559NetStringParser.getKeyValueMap("var sdstate=\"1\";\r\nvar total=\"100\";\r\nvar used=\"7\";\r\n", map)
        assertEquals(3, n)
        assertEquals(mapOf("sdstate" to "1", "total" to "100", "used" to "7"), map)

        // Only the reply holding Success is true; an error result and an empty reply both give
        // false.
        assertTrue(Hi3559NetStringParser.parseStrToBoolean("Success\r\n"))
        assertFalse(Hi3559NetStringParser.parseStrToBoolean("SvrFuncResult=\"-2\""))
        assertFalse(Hi3559NetStringParser.parseStrToBoolean(""))

        // The enable value "1" gives true and "0" gives false. A reply without that key gives null
        // rather than false.
        assertEquals(true, Hi3559NetStringParser.doForBoolean("var enable=\"1\";"))
        assertEquals(false, Hi3559NetStringParser.doForBoolean("var enable=\"0\";"))
        assertNull(Hi3559NetStringParser.doForBoolean("Success"))
    }

    @Test
    fun opticsMenusMarkTheirOwnCurrentValue() {
        ContextHolder.initial(RuntimeEnvironment.getApplication())
        val params = Hi3559ParamsManager.getInstance()
        val working = Hi3559DevWorkingManager.getInstance()
        // cleanTempData runs before the lists are filled, so the menus are built only from the
        // values added here.
        params.cleanTempData()
        // "AUTO" is in the EV list and is also the current white balance. The EV menu must still
        // mark only "+1", the current EV, which is what "their own current value" means.
        params.ec_params.addAll(listOf("-1", "AUTO", "+1"))
        params.scene_params.addAll(listOf("Auto", "Person"))
        working.cur_wb_value = "AUTO"
        working.cur_ev_value = "+1"
        working.cur_scene_value = "Person"
        assertEquals(listOf("+1"), params.getEvMenuKeyValueList().filter { it.selected }.map { it.key })
        assertEquals(listOf("Person"), params.getSceneMenuKeyValueList().filter { it.selected }.map { it.key })
    }

    @Test
    fun photoModeWithoutResolutionGivesUnknown() {
        ContextHolder.initial(RuntimeEnvironment.getApplication())
        // Sets the HISI_3559 solution type and a saved last-device record before the working state
        // is reset.
        DevConnectManager.getInstance().setAliveDevSolutionType(SupportSolutionProviderType.HISI_3559)
        DevConnectManager.getInstance().saveLastConnectedDeviceInfo("{\"hardversion\":\"NewAPP\"}")
        val working = Hi3559DevWorkingManager.getInstance()
        working.clearWorkingState()
        working.cur_work_mode = "NormalPhoto"
        val shown = ArrayList<String>()
        // In NormalPhoto mode with no resolution known, updateResolution returns true and hands
        // the callback the string "unknow" exactly once.
        assertTrue(working.updateResolution(UpdateResolutionCallback { shown.add(it) }))
        assertEquals(listOf("unknow"), shown)
    }

    @Test
    fun wifiInfoIsAskedOfTheCamera() {
        ContextHolder.initial(RuntimeEnvironment.getApplication())
        // Starts a local HTTP server that answers as the camera. The finally block stops it even
        // when an assertion fails.
        val camera = HisiCameraServer.start()
        try {
            // The device IP is pointed at the server, so the CGI request goes there.
            DevConnectManager.getInstance().setDevHostIp(camera.host())
            var wifi: DevWifiinfoBean? = null
            Hi3559ComnCGIManager.getInstance().getWifiInfoBean(object : HttpRequestCallback<DevWifiinfoBean> {
                override fun requesting() {}
                override fun requestSuccess(t: DevWifiinfoBean?) { wifi = t }
                override fun requestDataEmpty() {}
                override fun requestError(apiException: ApiException?) {}
            })
            // The reply arrives asynchronously. requestError and requestDataEmpty leave wifi null,
            // so only a successful reply ends this wait.
            ProgramAScreens.idleUntil("the camera's wifi info") { wifi != null }
            assertEquals("HisiCam", wifi?.wifissid)
        } finally {
            camera.stop()
        }
    }

    @Test
    fun imageViewerStart() {
        val app = RuntimeEnvironment.getApplication()
        val shadowApp = shadowOf(app)
        // Local picture beans of type 1, all under one folder.
        fun bean(name: String) = FileInfoBean().apply { path = "/sdcard/Obtafen/$name"; isLocal = true; type = 1 }

        // An empty list starts nothing, so no activity is recorded.
        ImagePreview.getInstance().setContext(app).setIndex(0).setImageInfoList(emptyList()).start()
        assertNull(shadowApp.nextStartedActivity)

        // Index 5 on a two-item list is brought back inside it. The intent carries currentItem 1
        // (the last index), isLocalAlbum true and the list in its original order.
        ImagePreview.getInstance().setContext(app).setIndex(5).setImageInfoList(listOf(bean("a.jpg"), bean("b.jpg"))).start()
        val intent = shadowApp.nextStartedActivity
        assertEquals("com.obtafen.actioncamera.ui.mypreview.MyMultFilePreviewActivity", intent.component!!.className)
        assertEquals(1, intent.getIntExtra("currentItem", -1))
        assertTrue(intent.getBooleanExtra("isLocalAlbum", false))
        @Suppress("UNCHECKED_CAST")
        val list = intent.getSerializableExtra("imageInfoList") as List<FileInfoBean>
        assertEquals(listOf("/sdcard/Obtafen/a.jpg", "/sdcard/Obtafen/b.jpg"), list.map { it.path })
    }
}
