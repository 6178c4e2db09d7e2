/*
 * Runs Program A's start-up by hand, then opens its developer console. It checks the console's
 * facts, each button's screen, the socket demo, the multi-select grid and the RxJava2 demo. Each
 * test instance has a loopback ServerSocket that accepts the socket demo's connection. The demo is
 * pointed at it through DeviceConnectManager.cameraHostOverride, and tearDown clears that override
 * and closes the socket. Screens opened from the console are kept in a map by class so later steps
 * can reuse them, and idleUntil polls for work finished on other threads.
 */
package com.quatetia.actioncamera

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.elbelix.obtafen.ObtafenBuildLoader
import com.obtafen.coreManager.user.CameraUserManager
import com.obtafen.coreManager.user.UserConfig
import com.obtafen.coreManager.user.UserManager
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.serviceApi.UserInfo
import com.obtafen.serviceApi.UserToken
import com.talbelia.apemancore.onactivityresult.Proxy
import com.talbelia.fastdev.ContextHolder
import com.talbelia.rxhttp.retrofitOkhttp.RetrofitOkhttpClient
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Program A's developer console: its facts for a logged-out user, each entry opening its screen
 * (and each screen opening), the socket demo reaching a camera stand-in on this machine through
 * the camera host setting, the RxJava2 demo answering the console, the multi-select grid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class ConsoleJobTest {

    /**
     * Port 0 lets the system pick a free port, which is read back through localPort. Backlog 1
     * allows one pending connection, and binding to loopback keeps the socket on this machine.
     */
    private val camera = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())

    @After
    fun tearDown() {
        // The override is reached through the class, so it outlives this instance. Clearing it
        // keeps later tests in the same JVM from using a closed port.
        DeviceConnectManager.cameraHostOverride = null
        camera.close()
    }

    /**
     * The test's Application is the plain android.app.Application, so the context holder, MMKV,
     * the HTTP client, the user manager and the build loader are set up here before the console is
     * built.
     */
    private fun startProgramA(): Application {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.initial(app)
        MMKV.initialize(app)
        RetrofitOkhttpClient.init(app)
        UserManager.init(CameraUserManager(UserConfig(app, null, UserInfo::class.java, UserToken::class.java, "", "")))
        ObtafenBuildLoader.getInstance().init(Activity::class.java, Activity::class.java)
        return app
    }

    /**
     * Polls for up to 10 seconds. Each pass checks done, fails with the what text once the
     * deadline has passed, runs due main-looper tasks and sleeps 20 ms so other threads can
     * progress. For example, if done first holds on the third pass, it returns after about 40 ms.
     */
    private fun idleUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun consoleShowsItsFactsAndOpensEachScreen() {
        val app = startProgramA()
        val console = Robolectric.buildActivity(OpenConsoleActivity::class.java).setup().get()
        // With nobody logged in, the uid line reads UN-Login and the push-token line reads None.
        assertEquals("Uid: UN-Login", (console.findViewById<View>(R.id.tv_uid) as TextView).text.toString())
        assertEquals("Umeng_PushToken: None", (console.findViewById<View>(R.id.tv_umeng_pushtoken) as TextView).text.toString())

        val entries = mapOf(
            R.id.bt_debug_slider to MyDebugSliderCoreActivity::class.java,
            R.id.bt_debug_dialog to DebugDialogActivity::class.java,
            R.id.bt_socket_debug to SocketDemoCoreActivity::class.java,
            R.id.bt_debug_layout to DebugLayoutActivity::class.java,
            R.id.bt_seekbar_demo to SeekbarDemoActivity::class.java,
            R.id.bt_multi_selectable to MultiSelectableActivity::class.java,
            R.id.bt_google_login to GoogleServerAuthCodeActivity::class.java,
            R.id.bt_facebook_login to FacebookLoginSimpleCoreActivity::class.java,
        )
        // nextStartedActivity removes each intent it returns, so each click's check sees only its
        // own intent. The screens built from the intents are kept for the steps below.
        val opened = mutableMapOf<Class<*>, Activity>()
        for ((button, screen) in entries) {
            console.findViewById<View>(button).performClick()
            val intent = shadowOf(console).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            // The map's values have different class types, so this cast lets buildActivity take
            // each of them as an Activity class.
            @Suppress("UNCHECKED_CAST")
            opened[screen] = Robolectric.buildActivity(screen as Class<Activity>, intent).setup().get()
        }

        // the slider lists the demo work modes; the seekbar demo its twenty rows
        shadowOf(Looper.getMainLooper()).idle()
        // After idling, the seekbar demo's list must hold 20 rows.
        val seekbars = opened.getValue(SeekbarDemoActivity::class.java).findViewById<RecyclerView>(R.id.rv)
        assertEquals(20, seekbars.adapter!!.itemCount)

        // the socket demo connects to the camera named by the camera host setting
        DeviceConnectManager.cameraHostOverride = "127.0.0.1:${camera.localPort}"
        // A separate thread counts the latch down once accept returns, and use closes the accepted
        // socket. Waiting up to 10 seconds proves a connection reached the port named by the
        // override.
        val accepted = CountDownLatch(1)
        Thread { camera.accept().use { accepted.countDown() } }.start()
        opened.getValue(SocketDemoCoreActivity::class.java).findViewById<View>(R.id.bt_connect_socket).performClick()
        assertTrue("the camera stand-in got the connection", accepted.await(10, TimeUnit.SECONDS))

        // the multi-select grid (5 headers, 262 squares): a tap selects a square, a second clears it
        val grid = (opened.getValue(MultiSelectableActivity::class.java) as FragmentActivity)
            .findViewById<RecyclerView>(R.id.rv)
        val cells = grid.adapter!!
        // 5 headers plus 262 squares make 267 items.
        assertEquals(267, cells.itemCount)
        // A holder for position 1 is created and bound by hand, so the check does not depend on
        // the grid having been laid out. That square must show the number 1.
        val holder = cells.createViewHolder(grid, cells.getItemViewType(1))
        @Suppress("UNCHECKED_CAST")
        (cells as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, 1)
        val square = holder.itemView
        assertEquals("1", (square.findViewById<View>(R.id.tv_number) as TextView).text.toString())
        // Each click toggles isSelected on the square view: the first sets it, the second clears
        // it.
        square.performClick()
        assertTrue(square.isSelected)
        square.performClick()
        assertTrue(!square.isSelected)

        // the RxJava2 demo runs through the result proxy and answers RESULT_OK when its chain is done
        console.findViewById<View>(R.id.bt_rxjava2).performClick()
        // The proxy's intent is taken from the application's record of started activities, and its
        // target must be Proxy.ProxyActivity.
        val toProxy = shadowOf(app).nextStartedActivity
        assertEquals(Proxy.ProxyActivity::class.java.name, toProxy.component!!.className)
        val proxy = Robolectric.buildActivity(Proxy.ProxyActivity::class.java, toProxy).setup().get()
        // The proxy starts the demo for a result, so its intent comes from
        // nextStartedActivityForResult.
        val toDemo = shadowOf(proxy).nextStartedActivityForResult
        assertEquals(RxJava2DemoCoreActivity::class.java.name, toDemo.intent.component!!.className)
        val demo = Robolectric.buildActivity(RxJava2DemoCoreActivity::class.java, toDemo.intent).setup().get()
        // The demo's chain finishes off the main thread, so the looper is polled until the demo
        // sets RESULT_OK.
        idleUntil("the squares") { shadowOf(demo).resultCode == Activity.RESULT_OK }
        // The first child of the content view must list the squares of 1 to 5, one per line, each
        // ending with a newline.
        assertEquals("1\n4\n9\n16\n25\n", (demo.window.decorView.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0).let { (it as TextView).text.toString() })
    }
}
