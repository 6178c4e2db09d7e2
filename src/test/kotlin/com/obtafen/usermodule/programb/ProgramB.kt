package com.obtafen.usermodule.programb

import android.app.Activity
import android.view.View
import com.facebook.FacebookSdk
import com.facebook.internal.FacebookInitProvider
import com.obtafen.platformapi.PlatformBuilder
import com.obtafen.platformapi.user.UserManager
import com.talbelia.rxhttp.retrofitOkhttp.RetrofitOkhttpClient
import com.torbedex.obtafen.ui.MainActivity
import okhttp3.HttpUrl.Companion.toHttpUrl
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
    private var googleRouted = false

    /** The home screen of a later run (the splash leads straight to MainActivity), nobody signed in. */
    fun start(): MainActivity {
        // At process start Android creates the providers of the merged manifest; the Facebook
        // SDK's init provider (declared in Program B's manifest) is created here the same way.
        if (!FacebookSdk.isInitialized()) {
            Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.torbedex.obtafen.FacebookInitProvider")
        }
        PlatformBuilder.instance.setBaseUrl(server.baseUrl())
        if (!googleRouted) {
            // Google's sign-in service: its OAuth host answers from the stand-in (as a DNS entry would)
            RetrofitOkhttpClient.getInstance().addInterceptor { chain ->
                val request = chain.request()
                if (request.url.host != "www.googleapis.com") chain.proceed(request) else {
                    val standIn = server.baseUrl().toHttpUrl()
                    chain.proceed(request.newBuilder().url(request.url.newBuilder().scheme("http")
                        .host(standIn.host).port(standIn.port).build()).build())
                }
            }
            googleRouted = true
        }
        RetrofitOkhttpClient.getInstance().setBaseUrl(server.baseUrl())
        UserManager.getInstance().cleanUserInfo()
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { home = it }.get()
    }

    private var home: org.robolectric.android.controller.ActivityController<MainActivity>? = null

    /**
     * Closes the home screen, as the process ending would: MainActivity leaves LoginSubject, where
     * it would otherwise hear a later test's session events.
     */
    fun stop() {
        // session events still on their way (each app start in this JVM added the client's
        // interceptors again, so one answer can raise several) land here, not in the next test
        PlatformSession.awaitLoginGate()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        home?.pause()?.stop()?.destroy()
        home = null
        // a MainActivity the theme set-up re-created is not the controller's: let go of it too
        val subject = com.obtafen.platformapi.user.LoginSubject.getInstance()
        org.robolectric.util.ReflectionHelpers.getField<List<Any>>(subject, "loginExceptionObs")
            .filterIsInstance<MainActivity>().forEach { subject.unregisterObs(it) }
    }

    /** What Google's sign-in screen hands back for a signed-in Google identity. */
    fun googleSignedIn(id: String, email: String, name: String): android.content.Intent {
        val account = com.google.android.gms.auth.api.signin.GoogleSignInAccount.zaa(org.json.JSONObject()
            .put("id", id).put("tokenId", "id-token-$id").put("email", email).put("displayName", name)
            .put("expirationTime", (System.currentTimeMillis() / 1000 + 3600).toString())
            .put("grantedScopes", org.json.JSONArray().put("email")).put("obfuscatedIdentifier", "obf-$id")
            .put("serverAuthCode", server.googleAuthCode(id, email, name)).toString())
        return android.content.Intent().putExtra("googleSignInAccount", account)
            .putExtra("googleSignInStatus", com.google.android.gms.common.api.Status.RESULT_SUCCESS)
    }

    fun click(from: Activity, id: Int) = from.findViewById<View>(id).performClick()

    /** No text on [screen] is the name of a view id (a view left over from the other program's layout). */
    fun assertNoIdShown(screen: Activity) {
        fun texts(view: View): List<String> = (view as? android.view.ViewGroup)?.let { group ->
            (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } } ?: listOfNotNull((view as? android.widget.TextView)?.text?.toString())
        val shown = texts(screen.window.decorView).filter { it.isNotEmpty() && screen.resources.getIdentifier(it, "id", screen.packageName) != 0 }
        assertEquals(emptyList<String>(), shown)
    }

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
