package com.obtafen.usermodule.programb

import android.os.Looper
import com.obtafen.platformapi.PlatformBuilder
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.platformapi.user.UserManager
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.serviceApi.UserInfo
import com.obtafen.serviceApi.UserToken
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.platform.PlatformServer

/** Program B's platform client pointed at the platform stand-in, and a signed-in account on it. */
object PlatformSession {
    val server: PlatformServer by lazy { PlatformServer.start() }
    private var n = 0
    private var initialised = false

    /** Records what one request reported. */
    class Outcome<T> : RequestCallback<T> {
        @Volatile var success: T? = null
        @Volatile var failedCode: Int? = null
        @Volatile var exception: ApiException? = null
        @Volatile var done = false
        override fun requestSuccess(t: T) { success = t; done = true }
        override fun requestFailed(code: Int, msg: String?) { failedCode = code; done = true }
        override fun requestException(apiException: ApiException?) { exception = apiException; done = true }
    }

    /**
     * Runs the main looper until [until] holds (requests answer on the main thread), and returns
     * without running it again: a reload may empty a list for a while (the chat's does).
     */
    fun idleUntil(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
        fail("no answer")
    }

    /**
     * Waits until LoginSubject takes session events again: it drops them for two seconds after
     * one (its gate thread may start late on a busy machine, so the gate must stay open a while).
     */
    fun awaitLoginGate() {
        val subject = com.obtafen.platformapi.user.LoginSubject.getInstance()
        // screens of an earlier test's application (LoginSubject outlives it in this JVM) hear no more
        org.robolectric.util.ReflectionHelpers.getField<List<Any>>(subject, "loginExceptionObs")
            .filter { it is android.app.Activity && it.application !== RuntimeEnvironment.getApplication() }
            .forEach { subject.unregisterObs(it as com.obtafen.platformapi.user.LoginException) }
        val gate = org.robolectric.util.ReflectionHelpers.getField<java.util.concurrent.atomic.AtomicBoolean>(
            subject, "consumeOtherDeviceLogin")
        val end = System.currentTimeMillis() + 15_000
        var openSince = 0L
        while (System.currentTimeMillis() < end) {
            val now = System.currentTimeMillis()
            if (!gate.get()) openSince = 0L else if (openSince == 0L) openSince = now else if (now - openSince >= 300) return
            Thread.sleep(20)
        }
        throw AssertionError("LoginSubject takes no session events")
    }

    fun <T> await(outcome: Outcome<T>): Outcome<T> = outcome.also { idleUntil { it.done } }

    /** Points the client at the stand-in, registers a new account and logs in with it; returns it. */
    fun signIn(name: String): String {
        // signing out keeps the region nodes: drop those another test's stand-in left behind
        ShadowMMKV.store.values.forEach { it.keys.removeAll { key -> key.endsWith("_nodeBaseUrl") } }
        PlatformBuilder.instance.setApplication(RuntimeEnvironment.getApplication())
            .setAppId("app-b").setAppSecret("secret-b").setSignAlgorithm("HmacSHA256")
            .setApiVersion("V1").setBaseUrl(server.baseUrl())
        // init adds the client's interceptors, so once per run (Program B's Application has run it).
        if (!initialised && RuntimeEnvironment.getApplication() !is com.torbedex.obtafen.ObtafenAppApplication) {
            PlatformBuilder.instance.init()
            initialised = true
        }
        UserManager.getInstance().cleanUserInfo()
        val account = "$name${n++}@mail.test"
        val api = UserApiManager.getInstance()
        await(Outcome<BaseResponse<Any?>>().also { api.requestRegisterEmailVerifyCode(account, it) })
        val ok = await(Outcome<BaseResponse<UserToken>>().also {
            api.register(account, "pw-1", server.emailCode(account), it)
        })
        assertEquals(1000, ok.success!!.code)
        // E-mail login as the app does it: the region node lookup, then the token and the user.
        assertEquals(account, await(Outcome<UserInfo>().also { api.login(account, "pw-1", it) }).success!!.account)
        return account
    }
}
