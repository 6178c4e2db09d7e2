/*
 * Exercises UserApiManager's account calls against a local PlatformServer: register with an
 * emailed code, login, user reads, session errors and the request signature. The platform client
 * is set up only once through PlatformBuilder, with a fixed app id, secret and HmacSHA256. That
 * setup is guarded by the companion's initialised flag and uses a lazily started server, while
 * setUp signs the user out before each test. Each request reports to an Outcome callback, and
 * await idles the Robolectric main looper until a callback marks it done. Accounts get a counter
 * suffix, so tests sharing the one server never reuse an address.
 */
package com.obtafen.platformapi

import android.os.Looper
import android.util.Base64
import com.obtafen.platformapi.base.BaseManager
import com.obtafen.platformapi.tools.ByteUtil
import com.obtafen.platformapi.tools.MD5Util
import com.obtafen.platformapi.user.LoginException
import com.obtafen.platformapi.user.LoginSubject
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.platformapi.user.UserManager
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.serviceApi.UserInfo
import com.obtafen.serviceApi.UserToken
import com.obtafen.usermodule.programb.PlatformSession
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.platform.PlatformServer

/**
 * The account calls of Program B's platform client (UserApiManager over the interceptor and the
 * request signing of BaseManager) against the platform stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = android.app.Application::class,
    shadows = [ShadowMMKV::class],
    instrumentedPackages = ["com.tencent.mmkv"]
)
class AccountRulesTest {

    companion object {
        /**
         * Started on first use, and no test stops it, so all tests share its accounts and codes.
         */
        private val server: PlatformServer by lazy { PlatformServer.start() }
        /**
         * Guards the one-time PlatformBuilder setup in setUp.
         */
        private var initialised = false
        /**
         * Counter suffix that keeps account names unique on the shared server.
         */
        private var n = 0
    }

    /** Records what one request reported. */
    class Outcome<T> : RequestCallback<T> {
        @Volatile var success: T? = null
        @Volatile var failedCode: Int? = null
        @Volatile var exception: ApiException? = null
        /**
         * Each callback sets done last, after the value it reports, so a reader that sees done
         * also sees that value.
         */
        @Volatile var done = false
        override fun requestSuccess(t: T) { success = t; done = true }
        override fun requestFailed(code: Int, msg: String?) { failedCode = code; done = true }
        override fun requestException(apiException: ApiException?) { exception = apiException; done = true }
    }

    private fun <T> await(outcome: Outcome<T>): Outcome<T> {
        // Polls for up to 15 seconds, idling the main looper each round so callbacks posted there
        // can run.
        val end = System.currentTimeMillis() + 15_000
        while (!outcome.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // One last idle runs whatever was queued on the main looper while the callback finished.
        shadowOf(Looper.getMainLooper()).idle()
        // Fails with "no answer" when no callback fired within the wait.
        assertTrue("no answer", outcome.done)
        return outcome
    }

    /**
     * Getters rather than fields, so each use reads the current singleton.
     */
    private val api get() = UserApiManager.getInstance()
    private val users get() = UserManager.getInstance()

    @Before
    fun setUp() {
        if (!initialised) {
            ShadowMMKV.store.clear() // no region node an earlier test's stand-in left behind
            // The secret and algorithm given here must match those in expected() in the signing
            // test.
            PlatformBuilder.instance.setApplication(RuntimeEnvironment.getApplication())
                .setAppId("app-b").setAppSecret("secret-b").setSignAlgorithm("HmacSHA256")
                .setApiVersion("V1").setBaseUrl(server.baseUrl()).init()
            initialised = true
        }
        // Each test starts signed out; cleanUserInfo keeps the push setting, as the first test
        // checks.
        users.cleanUserInfo()
    }

    /**
     * Asks the server for an email code, registers with the code the server issued, and requires
     * reply code 1000.
     */
    private fun register(account: String, password: String) {
        await(Outcome<BaseResponse<Any?>>().also { api.requestRegisterEmailVerifyCode(account, it) })
        val ok = await(Outcome<BaseResponse<UserToken>>().also {
            api.register(account, password, server.emailCode(account), it)
        })
        assertEquals(1000, ok.success!!.code)
    }

    @Test
    fun registerThenLoginReadsTheUserAndRejectsWrongCodesPasswordsAndTakenAccounts() {
        val account = "walker${n++}@mail.test"
        await(Outcome<BaseResponse<Any?>>().also { api.requestRegisterEmailVerifyCode(account, it) })
        // A made-up code is refused with VERIFY_CODE_ERROR through requestFailed, not through an
        // exception.
        val wrongCode = await(Outcome<BaseResponse<UserToken>>().also { api.register(account, "pw-1", "000000x", it) })
        assertEquals(PlatformServer.VERIFY_CODE_ERROR, wrongCode.failedCode)

        val registered = await(Outcome<BaseResponse<UserToken>>().also {
            api.register(account, "pw-1", server.emailCode(account), it)
        })
        // A successful register also stores the token and account in UserManager.
        assertEquals(server.uidOf(account), registered.success!!.data!!.uid)
        assertEquals(server.uidOf(account), users.userToken.uid)
        assertEquals(account, users.user.account)
        // The password leaves the app only as its MD5.
        assertEquals(MD5Util.md5Encode("pw-1"), server.passwordOf(account))

        // Asking for a code for an address that is already registered fails with ACCOUNT_EXISTED.
        val taken = await(Outcome<BaseResponse<Any?>>().also { api.requestRegisterEmailVerifyCode(account, it) })
        assertEquals(PlatformServer.ACCOUNT_EXISTED, taken.failedCode)

        users.openNotifycationPush(false)
        users.cleanUserInfo()
        assertTrue("signing out keeps the push setting", !users.isOpenNotifycationPush)
        // Push is turned back on so the off setting does not carry into later checks.
        users.openNotifycationPush(true)
        val wrongPassword = await(Outcome<UserInfo>().also { api.login(account, "pw-2", it) })
        // A wrong password fails with LOGIN_PASSWD_ERROR and leaves the user signed out.
        assertEquals(PlatformServer.LOGIN_PASSWD_ERROR, wrongPassword.failedCode)
        assertTrue(!users.isLogin)

        val loggedIn = await(Outcome<UserInfo>().also { api.login(account, "pw-1", it) })
        assertEquals(server.uidOf(account), loggedIn.success!!.uid)
        assertEquals(account, users.userAccount)
        val read = await(Outcome<BaseResponse<UserInfo>>().also { api.getUser(it) })
        // Here nickname equals the account, which shows the user data came back from the server.
        assertEquals(account, read.success!!.data!!.nickname)
    }

    @Test
    fun expiredTokenAndLoginElsewhereReachTheLoginObservers() {
        val account = "runner${n++}@mail.test"
        register(account, "pw")
        val events = mutableListOf<String>()
        val observer = object : LoginException {
            override fun otherDeviceLogin() { synchronized(events) { events.add("elsewhere") } }
            override fun tokenExpired() { synchronized(events) { events.add("expired") } }
        }
        // events is read and written under its own lock because the observer and the test can run
        // on different threads.
        LoginSubject.getInstance().registerObs(observer, false)
        try {
            val first = users.userToken
            await(Outcome<UserInfo>().also { api.login(account, "pw", it) })
            // The second login issued a new token; putting the first token back makes the server
            // answer LOGINED_OTHER_PLACE, which reaches the observer as otherDeviceLogin.
            users.updateUserToken(first)
            val replaced = await(Outcome<BaseResponse<UserInfo>>().also { api.getUser(it) })
            assertEquals(PlatformServer.LOGINED_OTHER_PLACE, replaced.failedCode)
            assertEquals(listOf("elsewhere"), synchronized(events) { events.toList() })

            // LoginSubject takes one session event per two seconds.
            Thread.sleep(2_200)
            await(Outcome<UserInfo>().also { api.login(account, "pw", it) })
            // expireTokens ends the account's current token, so the next read fails with
            // TOKEN_EXPIRED and the observer adds "expired" after "elsewhere".
            server.expireTokens(account)
            val expired = await(Outcome<BaseResponse<UserInfo>>().also { api.getUser(it) })
            assertEquals(PlatformServer.TOKEN_EXPIRED, expired.failedCode)
            assertEquals(listOf("elsewhere", "expired"), synchronized(events) { events.toList() })
        } finally {
            LoginSubject.getInstance().unregisterObs(observer)
        }
    }

    @Test
    fun anExpiredTokenReachesObserversRegisteredByDefaultOnTheMainThread() {
        val threads = mutableListOf<Thread>()
        val observer = object : LoginException {
            override fun otherDeviceLogin() {}
            override fun tokenExpired() { synchronized(threads) { threads.add(Thread.currentThread()) } }
        }
        LoginSubject.getInstance().registerObs(observer)
        try {
            // Waits at the login gate first, so this event is not held back by one an earlier test
            // sent.
            PlatformSession.awaitLoginGate()
            // tokenExpired is raised from a new thread and joined, so the event starts off the
            // main thread.
            Thread { LoginSubject.getInstance().tokenExpired() }.apply { start(); join() }
            shadowOf(Looper.getMainLooper()).idle()
            // The observer must have run once, and on the main looper's thread.
            assertEquals(listOf(Looper.getMainLooper().thread), synchronized(threads) { threads.toList() })
        } finally {
            LoginSubject.getInstance().unregisterObs(observer)
            PlatformSession.awaitLoginGate() // the next test's session events get through
        }
    }

    @Test
    fun signIsBase64OfTheHexHmacAndAddsTheTokenOnlyForUserCalls() {
        val account = "signer${n++}@mail.test"
        register(account, "pw")
        // The uid and api_token of the token read after register are what the user-call signature
        // appends.
        val token = users.userToken
        val manager = UserApiManager.getInstance() as BaseManager
        // Rebuilds the sign: HmacSHA256 keyed with the app secret over the source, hex text from
        // ByteUtil, then Base64 of that text with NO_WRAP so no line breaks appear.
        fun expected(source: String): String {
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec("secret-b".toByteArray(), "HmacSHA256"))
            return Base64.encodeToString(ByteUtil.bytes2Hex(mac.doFinal(source.toByteArray())).toByteArray(), Base64.NO_WRAP)
        }
        // Without the user flag the source is the app id followed by the time string; with it, the
        // token's uid and api_token follow.
        assertEquals(expected("app-b1700000000"), manager.getSign("1700000000", false))
        assertEquals(expected("app-b1700000000" + token.uid + token.api_token), manager.getSign("1700000000", true))
        // Time strings one apart give different signs, so the time is part of the signed source.
        assertNotEquals(manager.getSign("1700000000", false), manager.getSign("1700000001", false))
    }
}
