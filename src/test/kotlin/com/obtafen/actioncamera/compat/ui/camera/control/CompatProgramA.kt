package com.obtafen.actioncamera.compat.ui.camera.control

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.ly.genjidialog.GenjiDialog
import com.obtafen.actioncamera.CameraApplication
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.bindDownloadService
import com.obtafen.actioncamera.compat.ui.camera.control.settings.PreferencesFragment
import com.obtafen.actioncamera.compat.ui.camera.control.widget.ShortcutMenuItemView
import com.obtafen.actioncamera.compat.ui.camera.preferences.PreferenceView
import com.obtafen.actioncamera.ui.device.fragment.DeviceFragment
import com.obtafen.actioncamera.ui.main.MainActivity
import com.obtafen.coreManager.camrea.preferences.Preference
import com.obtafen.coreManager.connectManager.DevConnectManager
import com.obtafen.coreManager.retrofit.RetrofitManager
import com.obtafen.coreManager.wifi.WifiBroadcastReceiver
import com.obtafen.coreManager.widget.MyCameraViewButtonEasy
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import m.mifan.acase.core.CameraCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/** Runs the main looper (and the camera's threads) until done, failing after 20 s. */
fun waitFor(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** CameraApplication set up as at Program A's start (no platform answers), the download service bound. */
fun startCameraApplication(): CameraApplication {
    RetrofitManager.baseUrlOverride = "http://127.0.0.1:9/"
    val app = RuntimeEnvironment.getApplication() as CameraApplication
    app.onCreate()
    bindDownloadService(app)
    return app
}

/**
 * Program A on a later run (CameraApplication set up, MainActivity on its device tab), the phone
 * then joining the Wi-Fi of the camera at [host] (the camera host setting names the stand-in, as
 * in DeviceFragmentJobTest): returns the main screen once the device tab's card reads "enter
 * camera".
 */
fun startProgramAJoining(host: String): MainActivity {
    val app = startCameraApplication()
    DevConnectManager.getInstance().destroy()
    CameraCompat.probeTimeoutMs = 1500
    DeviceConnectManager.cameraHostOverride = host

    // a main screen an earlier test of this sandbox left open still holds the Wi-Fi receiver,
    // registered on that test's application: let it go so this tab registers its own
    WifiBroadcastReceiver::class.java.getDeclaredField("receiver").apply { isAccessible = true }.set(null, null)
    WifiBroadcastReceiver::class.java.getDeclaredField("registrations").apply { isAccessible = true }.setInt(null, 0)
    val screen = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
    started += screen
    val main = screen.get()
    val tab = main.supportFragmentManager.fragments.filterIsInstance<DeviceFragment>().single()
    val enter = tab.requireView().findViewById<TextView>(R.id.tv_enter_camera)
    assertEquals(app.getString(R.string.match_camera), enter.text.toString())

    joinCameraWifi(app, "Obtafen_A87")
    waitFor("the connected card") { enter.text.toString() == app.getString(R.string.enter_camera) }
    return main
}

/** The phone joins the camera's access point [ssid] (its DHCP server is 127.0.0.1; the camera host setting adds the port). */
fun joinCameraWifi(app: Context, ssid: String) {
    val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
    shadowOf(wifi).setConnectionInfo(WifiInfo.Builder().setSsid(ssid.toByteArray()).build())
    shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { serverAddress = 0x0100007F })
    val up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
    app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, up))
}

private val started = mutableListOf<ActivityController<MainActivity>>()

/**
 * Program A's end of a test: its main screen closed (the device tab lets go of the Wi-Fi
 * broadcasts, which a later test's tab then registers for), the camera setting and the compat
 * camera let go.
 */
fun leaveProgramA() {
    started.forEach { it.pause().stop().destroy() }
    started.clear()
    DeviceConnectManager.cameraHostOverride = null
    RetrofitManager.baseUrlOverride = null
    CameraCompat.probeTimeoutMs = 4000
    CameraCompat.release()
}

/** Every view under this one (itself included), depth first. */
fun View.tree(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())

/** Every view under this one that is a T and passes test. */
inline fun <reified T : View> View.allOf(crossinline test: (T) -> Boolean = { true }): List<T> =
    tree().filterIsInstance<T>().filter { test(it) }

/** The text view under root showing text. */
fun View.textView(text: String): TextView = allOf<TextView> { it.text.toString() == text }.first()

/** Program A joining the camera at host; the device card opens ControlActivity, once it has the camera's state. */
fun openControl(host: String): ControlActivity {
    val main = startProgramAJoining(host)
    val tab = main.supportFragmentManager.fragments.filterIsInstance<DeviceFragment>().single()
    tab.requireView().findViewById<View>(R.id.fl_enter_camera).performClick()
    val control = Robolectric.buildActivity(ControlActivity::class.java, shadowOf(main).nextStartedActivity).setup().visible().get()
    waitFor("the camera's state") { control.findViewById<MyCameraViewButtonEasy>(R.id.viewActionShutterButton).isEnabled }
    return control
}

/** The title bar's settings icon: the dialog's two pages (mode settings, common settings). */
fun openSettings(control: ControlActivity): List<PreferencesFragment> {
    control.findViewById<View>(R.id.iv_right).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    val dialog = control.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
    return dialog.childFragmentManager.fragments.filterIsInstance<PreferencesFragment>()
}

/** The dialog's second tab: the common settings page, loaded when shown. */
fun showCommon(control: ControlActivity) {
    val dialog = control.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
    dialog.requireView().findViewById<View>(R.id.viewActionItem2).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun rows(page: PreferencesFragment): List<PreferenceView> {
    val rv = page.requireView().findViewById<RecyclerView>(R.id.viewRecyclerView)
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 20000)
    return rv.allOf<PreferenceView>()
}

fun row(page: PreferencesFragment, title: String) = row(page, title) { it.title == title }

fun row(page: PreferencesFragment, what: String, test: (Preference) -> Boolean): PreferenceView {
    waitFor("the row $what") { page.view != null && rows(page).any { it.preference?.let(test) == true } }
    return rows(page).first { test(it.preference!!) }
}

/** A list row: its choices open in the page; the one named choice is picked. */
fun pick(page: PreferencesFragment, title: String, choice: String) {
    row(page, title).performClick()
    val list = page.requireView().findViewById<ViewGroup>(R.id.fragmentContainer).allOf<ListView>().single()
    val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == choice }
    list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
}

/** The confirm dialog a format / reset row opens: its left (act) button. */
fun confirm(control: ControlActivity) {
    shadowOf(Looper.getMainLooper()).idle()
    val dialog = control.supportFragmentManager.fragments.filterIsInstance<GenjiDialog>().last()
    dialog.requireDialog().findViewById<View>(R.id.tv_left).performClick()
}

/** Clicks the mode slider's label of the mode named alias. */
fun pickMode(control: ControlActivity, alias: String) {
    val slider = control.findViewById<View>(R.id.viewModeListContainer).allOf<RecyclerView>().single()
    val position = (0 until slider.adapter!!.itemCount).first {
        slider.scrollToPosition(it)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        slider.findViewHolderForAdapterPosition(it)?.itemView?.allOf<TextView>()?.single()?.text?.toString() == alias
    }
    slider.findViewHolderForAdapterPosition(position)!!.itemView.allOf<TextView>().single().performClick()
}

/** The choice row at position of a shortcut menu column (0 is the leading placeholder), once the column rests. */
fun choiceRow(column: ShortcutMenuItemView, position: Int): View {
    val list = column.allOf<RecyclerView>().single()
    waitFor("the ${column.item?.key} column") { list.findViewHolderForAdapterPosition(position) != null && !list.isAnimating && list.scrollState == RecyclerView.SCROLL_STATE_IDLE }
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}
