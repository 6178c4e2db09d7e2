/*
 * Runs the manual pairing flow as one Robolectric test, with each screen built from the intent the
 * screen before it started. Scan results and Wi-Fi permissions are planted on the app context and
 * on the context DevConnectManager holds, and the phone starts connected to a home network. The
 * main looper is advanced by hand, so delayed work on the search and password screens runs only
 * inside idle(). The password join is tried twice. The first try fails while the connection info
 * still names the home network. The second succeeds because the connection info is switched to the
 * picked camera's SSID after the click and before the wait, so the order of those two steps
 * matters.
 */
package com.obtafen.actioncamera.ui.device

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ui.device.activity.MatchDevGuideCoreActivity
import com.obtafen.actioncamera.ui.device.activity.MatchingDevWithPasswdCoreActivity
import com.obtafen.actioncamera.ui.device.activity.SeachDeviceCoreActivity
import com.obtafen.coreManager.connectManager.DevConnectManager
import com.obtafen.coreManager.permission.AppPermissions
import com.obtafen.coreManager.user.CameraUserManager
import com.obtafen.coreManager.user.UserConfig
import com.obtafen.coreManager.user.UserManager
import com.obtafen.coreManager.wifi.WifiBean
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.serviceApi.UserInfo
import com.obtafen.serviceApi.UserToken
import com.talbelia.fastdev.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Program A's manual pairing guide: MatchDevGuide → SeachDevice (the scan filtered to the brand's
 * cameras) → MatchingDevWithPasswd, which keeps the password only once the phone is really on the
 * camera's network, and then closes the guide.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [ShadowMMKV::class])
class PairingGuideJobTest {

    /**
     * Robolectric's application for this test; its shadow takes the permissions, scan results and
     * connection info below.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Runs the main-looper work due within ms of fake time; with ms = 0 only work already due
     * runs.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun guideSearchAndPasswordJoinTheCamera() {
        ContextHolder.initial(app)
        UserManager.init(CameraUserManager(UserConfig(app, null, UserInfo::class.java, UserToken::class.java, "", "")))
        val manager = DevConnectManager.getInstance()
        // the manager reads the scan and the permissions through the context it was made with
        val managerContext = DevConnectManager::class.java.getDeclaredField("context")
            .apply { isAccessible = true }.get(manager) as Application
        // Builds one scan entry; the capabilities string is Android's usual form for a WPA2
        // network, and level is signal strength in dBm.
        fun scan(ssid: String, level: Int) = ScanResult().apply { SSID = ssid; this.level = level; capabilities = "[WPA2-PSK-CCMP][ESS]" }
        // setOf holds one entry when the manager's context is the app itself, so a context that
        // appears twice is set up once; each distinct context gets the same grants and the same
        // three networks.
        for (context in setOf(app, managerContext)) {
            shadowOf(context).grantPermissions(*AppPermissions.WIFISCAN_NEEDED_PERMISSIONS)
            val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            shadowOf(wifi).setScanResults(listOf(scan("HomeNet", -40), scan("Obtafen_A100", -50), scan("Obtafen_A79", -70)))
        }
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Only the app's WifiManager gets connection info, so the password screen's check sees
        // HomeNet until this is changed later.
        shadowOf(wifi).setConnectionInfo(WifiInfo.Builder().setSsid("HomeNet".toByteArray()).build())

        // the guide: "auto connect" opens the search
        val guideScreen = Robolectric.buildActivity(MatchDevGuideCoreActivity::class.java).setup()
        val guide = guideScreen.get()
        guide.findViewById<View>(R.id.tv_auto_connect).performClick()
        val toSearch = shadowOf(guide).nextStartedActivity
        assertEquals(SeachDeviceCoreActivity::class.java.name, toSearch.component!!.className)

        // the search lists the brand's cameras once Wi-Fi is on
        val searchScreen = Robolectric.buildActivity(SeachDeviceCoreActivity::class.java, toSearch).setup()
        val search = searchScreen.get()
        // Enabling Wi-Fi makes the search read the planted scan; idle() delivers the broadcast and
        // the resulting list update.
        app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
            .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED))
        idle()
        val rv = search.findViewById<RecyclerView>(R.id.rv)
        assertEquals(View.VISIBLE, rv.visibility)
        assertEquals(View.GONE, search.findViewById<View>(R.id.ll_search_statu).visibility)
        // Two of the three networks carry the brand prefix (Obtafen_A100 and Obtafen_A79), and
        // HomeNet is filtered out.
        assertEquals(2, rv.adapter!!.itemCount)
        // searching again with no new result brings the earlier list back after 5 s
        search.findViewById<View>(R.id.tv_search_again).performClick()
        // The wait runs just past the 5 s delay, so the restored list is checked after it returns.
        idle(5100)
        assertEquals(View.VISIBLE, rv.visibility)
        assertEquals(View.GONE, search.findViewById<View>(R.id.ll_search_statu).visibility)
        @Suppress("UNCHECKED_CAST")
        val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Binds position 1 by hand instead of waiting for a layout pass; which camera sits there
        // isn't asserted, so only the name prefix is checked below.
        val item = adapter.createViewHolder(rv, adapter.getItemViewType(1))
        adapter.bindViewHolder(item, 1)
        item.itemView.findViewById<View>(R.id.tv_connect).performClick()
        val toPasswd = shadowOf(search).nextStartedActivity
        // The search passes the chosen network to the password screen as a Serializable WifiBean
        // under "wifiBean".
        val picked = toPasswd.extras!!.getSerializable("wifiBean") as WifiBean
        assertTrue(picked.wifiName!!.startsWith("Obtafen_"))

        // the password: while the phone is still on another network the join counts as failed
        val passwdScreen = Robolectric.buildActivity(MatchingDevWithPasswdCoreActivity::class.java, toPasswd).setup()
        val passwd = passwdScreen.get()
        (passwd.findViewById<View>(R.id.et_passwd) as EditText).setText("camera-key")
        passwd.findViewById<View>(R.id.bt_connect).performClick()
        // Gives the join time to be checked while the phone is still on HomeNet, so it counts as
        // failed.
        idle(3100)
        assertEquals(app.getString(R.string.tips_m_connect_failed), ShadowToast.getTextOfLatestToast())
        assertFalse(passwd.isFinishing)
        // On failure the typed key is not stored: the saved password is still the earlier value,
        // not "camera-key".
        assertEquals("12345678", manager.getLastConnectPasswd(picked.wifiName!!))

        // once on the camera's network the password is kept and the guide closes
        passwd.findViewById<View>(R.id.bt_connect).performClick()
        // Set between the click and the wait, so the check that runs during idle(3100) sees the
        // phone on the camera's SSID.
        shadowOf(wifi).setConnectionInfo(WifiInfo.Builder().setSsid(picked.wifiName!!.toByteArray()).build())
        idle(3100)
        assertEquals(app.getString(R.string.tips_connect_success), ShadowToast.getTextOfLatestToast())
        assertEquals("camera-key", manager.getLastConnectPasswd(picked.wifiName!!))
        // Success closes the whole chain: password screen, search and guide.
        assertTrue(passwd.isFinishing)
        assertTrue(search.isFinishing)
        assertTrue(guide.isFinishing)
        // the finished screens go (the search lets go of the Wi-Fi broadcasts)
        listOf(passwdScreen, searchScreen, guideScreen).forEach { it.pause().stop().destroy() }
    }
}
