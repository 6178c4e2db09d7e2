package com.obtafen.actioncamera.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.allen.library.SuperTextView
import com.obtafen.actioncamera.CameraApplication
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.bindDownloadService
import com.obtafen.actioncamera.ui.guide.GuideActivity
import com.obtafen.actioncamera.ui.main.MainActivity
import com.obtafen.actioncamera.ui.user.fragment.UserFragment
import com.obtafen.actioncamera.widget.TestRepeatTab
import com.obtafen.coreManager.retrofit.RetrofitManager
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager
import com.obtafen.coreManager.user.CameraUserManager
import com.obtafen.coreManager.user.UserManager
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.serviceApi.UserInfo
import com.obtafen.serviceApi.UserToken
import com.talbelia.apemancore.net.callback.HttpRequestCallback
import com.talbelia.fastdev.helper.ActivityManageHelper
import com.talbelia.rxhttp.exception.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.platform.PlatformServer

/**
 * Program A from its start, signed in as [account] (registered on the platform stand-in), its main
 * screen open on the user tab (UserFragment): what the user tab job tests click through.
 */
class ProgramAUserTab(val server: PlatformServer, val account: String) {
    val app = RuntimeEnvironment.getApplication() as CameraApplication
    lateinit var mainController: ActivityController<MainActivity>
    val main: MainActivity get() = mainController.get()
    lateinit var user: UserFragment

    private val apiUsers = ServiceCoreApiManager::class.java.getDeclaredField("userManager").apply { isAccessible = true }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun idleUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(20)
        }
        idle()
    }

    /**
     * CameraApplication's start (a later run unless [firstRun]) against the stand-in, the account
     * signed in, then the main screen as the launcher opens it, on its third tab.
     */
    fun start(firstRun: Boolean = false, beforeMain: () -> Unit = {}): ProgramAUserTab {
        // ButterKnife's click debounce is re-armed on the main looper, whose queue an earlier test's end dropped
        Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled")
            .apply { isAccessible = true }.setBoolean(null, true)
        RetrofitManager.baseUrlOverride = server.baseUrl()
        ShadowMMKV.store.clear()
        app.onCreate()
        if (!firstRun) app.onCreate()
        // the API client keeps the user manager it first saw (one a process): it is given this start's
        apiUsers.set(ServiceCoreApiManager.getInstance(), UserManager.getDefault())
        bindDownloadService(app)
        signInOnPlatform(server, account, ::idleUntil)
        beforeMain()
        val toMain = if (firstRun) Intent(app, MainActivity::class.java) // what Login does after the guide
        else shadowOf(Robolectric.buildActivity(GuideActivity::class.java).setup().get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        mainController = openMain(toMain)
        idle()
        tabs(main.findViewById(R.id.mTab))[2].performClick()
        idle()
        user = main.supportFragmentManager.fragments.filterIsInstance<UserFragment>().single()
        assertEquals(emptyList<String>(), idTexts(user.requireView()))
        assertNotNull(user.requireView().findViewById<ImageView>(R.id.iv_message).drawable)
        return this
    }

    private val mains = mutableListOf<ActivityController<MainActivity>>()

    /** A main screen, built as Android would; it ends with the test. */
    fun openMain(intent: Intent): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { mains += it }

    fun tabs(view: View): List<TestRepeatTab> = when (view) {
        is TestRepeatTab -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { tabs(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks a view of the user tab and returns the screen it started (ButterKnife's clicks need the looper idled between two). */
    fun clickOnTab(id: Int): Intent {
        idle()
        user.requireView().findViewById<View>(id).performClick()
        return shadowOf(main).nextStartedActivity ?: error("nothing started")
    }

    /** Clicks a view of [from] and returns the screen it started. */
    fun click(from: Activity, id: Int): Intent {
        idle()
        from.findViewById<View>(id).performClick()
        return shadowOf(from).nextStartedActivity ?: error("nothing started")
    }

    fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
            .also { assertEquals(type.simpleName, emptyList<String>(), idTexts(it.window.decorView)) }
    }

    fun stop() {
        runCatching { idle() }
        // the main screens end (their device tab lets go of the Wi-Fi receiver it registered for the process)
        mains.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // the program's screens end with the test: none stays on the screen stack for the tests after it
        (ActivityManageHelper::class.java.getDeclaredField("activities").apply { isAccessible = true }
            .get(ActivityManageHelper.getInstance()) as MutableList<*>).clear()
        // the process-wide API client keeps no session of this test in memory for the tests after it
        (apiUsers.get(ServiceCoreApiManager.getInstance()) as? CameraUserManager)?.let { users ->
            listOf("mUserInfo", "mUserToken").forEach {
                CameraUserManager::class.java.getDeclaredField(it).apply { isAccessible = true }.set(users, null)
            }
        }
        ShadowMMKV.store.clear()
        RetrofitManager.baseUrlOverride = null
        server.stop()
    }
}

/** A view of the screen by id, as the type the test reads it as. */
@Suppress("UNCHECKED_CAST")
fun <T : View> Activity.find(id: Int): T = window.decorView.findViewById<View>(id) as T

/**
 * The texts [view] and its shown children show that are their own view's id, and the ids of shown
 * rows without a label (a screen shows none).
 */
fun idTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is SuperTextView && view.leftString.isEmpty() -> listOf(view.resources.getResourceEntryName(view.id))
    view is ViewGroup -> (0 until view.childCount).flatMap { idTexts(view.getChildAt(it)) }
    view is TextView && view.text.toString() == runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() -> listOf(view.text.toString())
    else -> emptyList()
}

/** Registers [account] on the platform stand-in through Program A's API client and signs it in. */
fun signInOnPlatform(server: PlatformServer, account: String, idleUntil: (String, () -> Boolean) -> Unit) {
    val api = ServiceCoreApiManager.getInstance()
    var token: UserToken? = null
    api.requestRegistEmailVerifyCode(account, callback { })
    idleUntil("the code") { server.emailCode(account) != null }
    api.register(account, "5ebe2294ecd0e0f08eab7690d2a6ee69", server.emailCode(account), callback<BaseResponse<UserToken>> { token = it.data })
    idleUntil("the account") { token != null }
    UserManager.getDefault().saveUserToken(token)
    var info: UserInfo? = null
    api.getUserInfo(callback<BaseResponse<UserInfo>> { info = it.data })
    idleUntil("the user") { info != null }
    UserManager.getDefault().setUser(info)
}

/** A platform call's callback that hands its success to [ok]. */
fun <T> callback(ok: (T) -> Unit) = object : HttpRequestCallback<T> {
    override fun requesting() {}
    override fun requestSuccess(t: T) = ok(t)
    override fun requestDataEmpty() {}
    override fun requestError(e: ApiException?) {}
}
