/*
 * Drives the register and code-entry screens under Robolectric against a local platform server.
 * Setup wires the app's shared singletons (context, MMKV, HTTP client, user manager, Retrofit)
 * before any activity is built. Screen changes are checked through the started intents that
 * Robolectric records. idleUntil pumps the main looper so that asynchronous server replies reach
 * the UI.
 */
package com.obtafen.actioncamera.ui.acount.activity

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.elbelix.obtafen.ObtafenBuildLoader
import com.obtafen.actioncamera.R
import com.obtafen.coreManager.retrofit.RetrofitManager
import com.obtafen.coreManager.user.CameraUserManager
import com.obtafen.coreManager.user.UserConfig
import com.obtafen.coreManager.user.UserManager
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.serviceApi.UserInfo
import com.obtafen.serviceApi.UserToken
import com.talbelia.fastdev.ContextHolder
import com.talbelia.rxhttp.retrofitOkhttp.RetrofitOkhttpClient
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.platform.PlatformServer

/**
 * The rules of Program A's register screens on the platform stand-in: Next stays off while the
 * e-mail is empty; an entered e-mail gets a mailed code and the code screen; a wrong code keeps
 * the user there (the platform answers 1051).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class AccountRulesJobTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server.
     */
    private val server = PlatformServer.start()

    @After
    fun stop() {
        // Clear the override first so the shared Retrofit setting does not keep pointing at a
        // server that is about to stop.
        RetrofitManager.baseUrlOverride = null
        server.stop()
    }

    /** Runs the main looper for up to [waitMs] or until [done] holds; answers whether it held. */
    private fun idleUntil(waitMs: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + waitMs
        // Each round runs the queued main-looper tasks and then sleeps 20 ms so network threads
        // can progress; 1500 ms allows about 75 rounds.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    @Test
    fun emptyEmailAndWrongCodeAreRefused() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.initial(app)
        MMKV.initialize(app)
        RetrofitOkhttpClient.init(app)
        UserManager.init(CameraUserManager(UserConfig(app, null, UserInfo::class.java, UserToken::class.java, "", "")))
        // The override is set before init, and init itself is given an unresolvable .invalid host.
        RetrofitManager.baseUrlOverride = server.baseUrl()
        ObtafenBuildLoader.getInstance().init(Activity::class.java, Activity::class.java)
        RetrofitManager.getInstance().init("https://platform.obtafen.invalid/")
        val account = "rules@mail.test"

        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val next = register.findViewById<View>(R.id.bt_next)
        (register.findViewById<View>(R.id.cb_agree) as CheckBox).isChecked = true
        (register.findViewById<View>(R.id.ex_extend) as EditText).setText("")
        // With the agree box ticked, empty text alone must keep Next disabled.
        assertFalse(next.isEnabled)
        (register.findViewById<View>(R.id.ex_extend) as EditText).setText(account)
        assertTrue(next.isEnabled)
        next.performClick()
        // The click works asynchronously, so this waits up to 10 s for the verify-screen intent to
        // be recorded.
        assertTrue(idleUntil(10_000) { shadowOf(register).peekNextStartedActivity() != null })
        val toVerify = shadowOf(register).nextStartedActivity
        assertEquals(VerifyEmailCodeCoreActivity::class.java.name, toVerify.component!!.className)
        // The server reveals the code it mailed to this account, and the wrong code is built from
        // it.
        val code = server.emailCode(account)
        assertNotNull(code)

        // a wrong code (every digit changed) is refused: no password screen
        val verify = Robolectric.buildActivity(VerifyEmailCodeCoreActivity::class.java, toVerify).setup().get()
        val codeField = verify.findViewById<View>(R.id.am_et) as EditText
        // Every digit is shifted up one, with 9 wrapping to 0, so "0519" becomes "1620" and no
        // position matches.
        codeField.setText(code.map { if (it == '9') '0' else it + 1 }.joinToString(""))
        // The full 1.5 s must pass with no new screen, so idleUntil returning false is the
        // expected result.
        assertFalse(idleUntil(1500) { shadowOf(verify).peekNextStartedActivity() != null })
        assertNull(shadowOf(verify).nextStartedActivity)
    }
}
