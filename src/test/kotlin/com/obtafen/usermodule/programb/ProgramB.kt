package com.obtafen.usermodule.programb

import android.app.Activity
import android.view.View
import com.obtafen.platformapi.PlatformBuilder
import com.obtafen.platformapi.user.UserManager
import com.talbelia.rxhttp.retrofitOkhttp.RetrofitOkhttpClient
import com.torbedex.obtafen.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Program B as a user meets it: ObtafenAppApplication has run (the test's application), its
 * platform client is pointed at the stand-in (the app read its base URL setting at start, before
 * the stand-in's port was known), and screens are followed the way they start one another.
 */
object ProgramB {
    val server get() = PlatformSession.server

    /** The home screen of a later run (the splash leads straight to MainActivity), nobody signed in. */
    fun start(): MainActivity {
        PlatformBuilder.instance.setBaseUrl(server.baseUrl())
        RetrofitOkhttpClient.getInstance().setBaseUrl(server.baseUrl())
        UserManager.getInstance().cleanUserInfo()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    fun click(from: Activity, id: Int) = from.findViewById<View>(id).performClick()

    /** Waits (requests answer on other threads) until [from] has started a screen. */
    fun awaitStart(from: Activity) =
        PlatformSession.idleUntil { shadowOf(from).peekNextStartedActivity() != null }

    /** Opens the screen [from] started last; it must be declared in Program B's manifest. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} started nothing")
        assertEquals(type.name, intent.component!!.className)
        assertNotNull("${type.simpleName} is declared in Program B's manifest",
            RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0))
        return Robolectric.buildActivity(type, intent).setup().visible().get()
    }
}
