package com.obtafen.actioncamera.ui.acount

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.facebook.FacebookSdk
import com.facebook.internal.FacebookInitProvider
import com.obtafen.actioncamera.CameraApplication
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.bindDownloadService
import com.obtafen.actioncamera.ui.acount.activity.LoginActivity
import com.obtafen.actioncamera.ui.guide.GuideActivity
import com.obtafen.actioncamera.ui.main.MainActivity
import com.obtafen.actioncamera.ui.user.fragment.UserFragment
import com.obtafen.actioncamera.ui.user.idTexts
import com.obtafen.actioncamera.widget.TestRepeatTab
import com.obtafen.coreManager.retrofit.RetrofitManager
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager
import com.obtafen.coreManager.user.UserManager
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.platformapi.sociallogin.ShadowFacebookGraph
import com.talbelia.apemancore.onactivityresult.Proxy
import com.talbelia.rxhttp.retrofitOkhttp.RetrofitOkhttpClient
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.platform.PlatformServer

/**
 * Program A as a user meets it on the platform stand-in: CameraApplication has run with the base
 * URL setting pointing at the stand-in, the guide of a later run leads to MainActivity, and the
 * user tab's screens are followed the way they start one another.
 */
object ProgramAScreens {
    @Volatile private var standIn: String? = null
    private var home: org.robolectric.android.controller.ActivityController<MainActivity>? = null
    private var signInHostsRouted = false

    val app get() = RuntimeEnvironment.getApplication() as CameraApplication

    /** A later run of Program A, nobody signed in; answers the main screen with the user tab shown. */
    fun start(server: PlatformServer): MainActivity {
        RetrofitManager.baseUrlOverride = server.baseUrl()
        standIn = server.baseUrl()
        ShadowFacebookGraph.standIn = server.baseUrl()
        ShadowMMKV.store.clear()
        app.onCreate() // the first run (the base URL setting is read here) ...
        app.onCreate() // ... and the next one
        // the API client keeps the session manager and context it first saw (an earlier test's in
        // this sandbox): give it this run's, as a new process would
        for ((name, value) in listOf("userManager" to UserManager.getDefault(), "context" to app)) {
            ServiceCoreApiManager::class.java.getDeclaredField(name).apply { isAccessible = true }
                .set(ServiceCoreApiManager.getInstance(), value)
        }
        UserManager.getDefault().clear()
        // ButterKnife's click debouncing is re-armed by a post the last test's looper dropped
        butterknife.internal.DebouncingOnClickListener::class.java.getDeclaredField("enabled")
            .apply { isAccessible = true }.setBoolean(null, true)
        // the providers of the merged manifest are created at process start: Facebook's init provider
        if (!FacebookSdk.isInitialized()) {
            Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.obtafen.actioncamera.FacebookInitProvider")
        }
        if (!signInHostsRouted) {
            // Google's sign-in service: its OAuth host answers from the stand-in (as a DNS entry would)
            RetrofitOkhttpClient.getInstance().addInterceptor { chain ->
                val request = chain.request()
                val to = standIn?.toHttpUrl()
                if (request.url.host != "www.googleapis.com" || to == null) chain.proceed(request)
                else chain.proceed(request.newBuilder().url(request.url.newBuilder().scheme("http")
                    .host(to.host).port(to.port).build()).build())
            }
            signInHostsRouted = true
        }
        bindDownloadService(app)
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(guide).nextStartedActivity).setup()
            .also { home = it }.get()
        idle()
        tabs(main.findViewById(R.id.mTab))[2].performClick()
        idle()
        return main
    }

    /** The user is back on the main screen (a screen on top of it has closed). */
    fun backHome() {
        home!!.pause().resume()
        idle()
    }

    fun stop() {
        opened.forEach { it.pause().stop().destroy() }
        opened.clear()
        home?.pause()?.stop()?.destroy()
        home = null
        RetrofitManager.baseUrlOverride = null
        ShadowFacebookGraph.standIn = null
        standIn = null
    }

    private fun tabs(view: View): List<TestRepeatTab> = when (view) {
        is TestRepeatTab -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { tabs(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun userTab(main: MainActivity): UserFragment =
        main.supportFragmentManager.fragments.filterIsInstance<UserFragment>().single()

    /** Screens the test opened; finished ones are destroyed as the system would. */
    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<out Activity>>()

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        opened.filter { it.get().isFinishing }.forEach { opened.remove(it); it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper (requests answer from other threads) until [done] holds. */
    fun idleUntil(what: String, waitMs: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + waitMs
        while (!done()) {
            assertTrue("timed out: $what (last toast: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()})",
                System.currentTimeMillis() < end)
            idle()
            Thread.sleep(20)
        }
        idle()
    }

    /** A tap (after the previous one has settled: ButterKnife drops a second tap within one frame). */
    fun click(from: Activity, id: Int): Boolean {
        idle()
        return from.findViewById<View>(id).performClick()
    }
    fun type(from: Activity, id: Int, text: String) = from.findViewById<EditText>(id).setText(text)

    /** Opens the screen [from] started last (waiting for it); it must be declared in Program A's manifest. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        idleUntil("${from.javaClass.simpleName} starts ${type.simpleName}") { shadowOf(from).peekNextStartedActivity() != null }
        return open(shadowOf(from).nextStartedActivity, type)
    }

    fun <T : Activity> open(intent: Intent, type: Class<T>): T {
        assertEquals(type.name, intent.component!!.className)
        assertNotNull("${type.simpleName} is declared in Program A's manifest",
            app.packageManager.resolveActivity(intent, 0))
        return Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()
            .also { assertEquals(type.simpleName, emptyList<String>(), idTexts(it.window.decorView)) }
    }

    /**
     * A user-tab entry clicked by a guest: the tab starts the login screen for a result through
     * Proxy's stand-between screen; answers both.
     */
    fun loginFromUserTab(main: MainActivity, id: Int): FromTab {
        idle()
        userTab(main).requireView().findViewById<View>(id).performClick()
        val proxy = open(shadowOf(app).nextStartedActivity, Proxy.ProxyActivity::class.java)
        val forLogin = forResult(proxy)
        return FromTab(proxy, open(forLogin.intent, LoginActivity::class.java), forLogin.intent)
    }

    class FromTab(val proxy: Proxy.ProxyActivity, val login: LoginActivity, val request: Intent) {
        operator fun component1() = this
        operator fun component2() = login
    }

    /** The screen [from] started last for a result (one start: taken off both lists of started screens). */
    fun forResult(from: Activity): org.robolectric.shadows.ShadowActivity.IntentForResult {
        val started = shadowOf(from).nextStartedActivityForResult ?: error("${from.javaClass.simpleName} started nothing for a result")
        shadowOf(from).nextStartedActivity
        return started
    }

    /** What Google's sign-in screen hands back for a signed-in Google identity. */
    fun googleSignedIn(server: PlatformServer, id: String, email: String, name: String): Intent {
        val account = com.google.android.gms.auth.api.signin.GoogleSignInAccount.zaa(org.json.JSONObject()
            .put("id", id).put("tokenId", "id-token-$id").put("email", email).put("displayName", name)
            .put("expirationTime", (System.currentTimeMillis() / 1000 + 3600).toString())
            .put("grantedScopes", org.json.JSONArray().put("email")).put("obfuscatedIdentifier", "obf-$id")
            .put("serverAuthCode", server.googleAuthCode(id, email, name)).toString())
        return Intent().putExtra("googleSignInAccount", account)
            .putExtra("googleSignInStatus", com.google.android.gms.common.api.Status.RESULT_SUCCESS)
    }

    /** Hands what [screen] set as its result to the stand-between screen that started it. */
    fun returnResult(tab: FromTab, screen: Activity) {
        shadowOf(tab.proxy).receiveResult(tab.request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }
}
