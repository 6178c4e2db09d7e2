package com.obtafen.platformapi.sociallogin

import android.content.Context
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import java.util.Locale

/**
 * A plain stand-in of Facebook's Graph host for tests: the served Facebook SDK's requests to
 * graph.facebook.com are answered by the platform stand-in (as a DNS entry would route them),
 * the rest of the SDK runs as served.
 */
@Implements(GraphRequest::class)
class ShadowFacebookGraph {
    companion object {
        /** The stand-in's base URL, or null to leave every request as it is. */
        @Volatile var standIn: String? = null

        @JvmStatic
        @Implementation
        fun createConnection(url: URL): HttpURLConnection {
            val base = standIn
            val routed = if (base == null || !url.host.startsWith("graph.")) url else {
                val to = base.toHttpUrl()
                URL("http", to.host, to.port, url.file)
            }
            // the SDK's own connection set-up, less the chunked streaming mode: the host's
            // HttpURLConnection (unlike Android's) then insists on writing a body even for a GET
            return (routed.openConnection() as HttpURLConnection).apply {
                setRequestProperty("User-Agent", "FBAndroidSDK." + FacebookSdk.getSdkVersion())
                setRequestProperty("Accept-Language", Locale.getDefault().toString())
            }
        }
    }
}

/**
 * A plain stand-in of the device's Google Play services for Program A's availability check (the
 * host has no Play services app): present and up to date while [present] holds (a test sets it
 * around the Google sign-in; the FCM registration, which would need Firebase's merged-manifest
 * set-up, keeps seeing the host without Play services).
 */
@Implements(GoogleApiAvailability::class)
class ShadowPlayServicesPresent {
    companion object {
        @Volatile var present = false

        fun <T> during(action: () -> T): T {
            present = true
            try { return action() } finally { present = false }
        }
    }

    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int =
        if (present) ConnectionResult.SUCCESS else ConnectionResult.SERVICE_MISSING
}

/** What Facebook's login screen (FacebookActivity) hands back once the user has signed in. */
object FacebookSignIn {
    /** The result of the login screen started with [loginIntent], signed in with [token]. */
    fun signedIn(loginIntent: Intent, token: String, userId: String): Intent {
        val request = loginIntent.getBundleExtra("com.facebook.LoginFragment:Request")!!
            .getParcelable<android.os.Parcelable>("request")!!
        val requestClass = Class.forName("com.facebook.login.LoginClient\$Request")
        @Suppress("UNCHECKED_CAST")
        val permissions = ReflectionHelpers.callInstanceMethod<Set<String>>(request, "getPermissions")
        val accessToken = AccessToken(token, FacebookSdk.getApplicationId(), userId, permissions,
            emptyList(), emptyList(), AccessTokenSource.FACEBOOK_APPLICATION_WEB,
            Date(System.currentTimeMillis() + 3_600_000), Date(), Date(System.currentTimeMillis() + 3_600_000))
        val result = ReflectionHelpers.callStaticMethod<android.os.Parcelable>(
            Class.forName("com.facebook.login.LoginClient\$Result"), "createTokenResult",
            ClassParameter.from(requestClass, request), ClassParameter.from(AccessToken::class.java, accessToken))
        return Intent().putExtra("com.facebook.LoginFragment:Result", result)
    }
}
