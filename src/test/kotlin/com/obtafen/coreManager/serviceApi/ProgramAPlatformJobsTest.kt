/*
 * Runs Program A's platform calls against a local PlatformServer, reached through
 * RetrofitManager.baseUrlOverride instead of the URL given to init. Two await helpers turn the
 * library's callback style and Observable style into blocking waits. Both go through poll, which
 * idles the main looper until a captured result appears. Each step asserts the server's code
 * before the next call depends on the state it left, such as the saved token or the feedback
 * count.
 */
package com.obtafen.coreManager.serviceApi

import android.app.Activity
import android.os.Looper
import com.elbelix.obtafen.ObtafenBuildLoader
import com.obtafen.coreManager.retrofit.RetrofitManager
import com.obtafen.coreManager.user.CameraUserManager
import com.obtafen.coreManager.user.UserConfig
import com.obtafen.coreManager.user.UserManager
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.platformapi.define.MessageReadStatus
import com.obtafen.platformapi.define.MessageType
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.serviceApi.FeedbackCommitBody
import com.obtafen.serviceApi.MessageData
import com.obtafen.serviceApi.UnReadMsgNumBean
import com.obtafen.serviceApi.UserInfo
import com.obtafen.serviceApi.UserToken
import com.obtafen.serviceApi.WarrantyBean
import com.talbelia.apemancore.net.callback.HttpRequestCallback
import com.talbelia.rxhttp.exception.ApiException
import com.talbelia.fastdev.ContextHolder
import com.talbelia.rxhttp.retrofitOkhttp.RetrofitOkhttpClient
import com.tencent.mmkv.MMKV
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.platform.PlatformServer

/**
 * Program A's platform jobs on the API layer its screens use (ServiceCoreApiManager over
 * RetrofitManager), with the base URL setting pointing Program A at the platform stand-in:
 * account, warranty, the feedback limit (1901), messages and their unread count, and an expired
 * token reaching the program's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class ProgramAPlatformJobsTest {
    /**
     * A new server for each test method, since JUnit creates a fresh instance per method; stop()
     * shuts it down.
     */
    private val server = PlatformServer.start()
    private val api get() = ServiceCoreApiManager.getInstance()

    @After
    fun stop() {
        // The override is static state. Clearing it keeps a later test from calling this stopped
        // server.
        RetrofitManager.baseUrlOverride = null
        server.stop()
    }

    /** Program A's start as BaseCameraApplication and CameraApplication do it, short of the screens. */
    private fun startProgramA(expired: MutableList<String>) {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.initial(app)
        MMKV.initialize(app)
        RetrofitOkhttpClient.init(app)
        UserManager.init(CameraUserManager(UserConfig(app, null, UserInfo::class.java, UserToken::class.java, "", "")))
        // Set ahead of init. The URL passed to init below is the one this override replaces.
        RetrofitManager.baseUrlOverride = server.baseUrl()
        ObtafenBuildLoader.getInstance().init(Activity::class.java, Activity::class.java)
        RetrofitManager.getInstance().init("https://platform.obtafen.invalid/")
            .setApiCodeFilterCallback(object : RetrofitManager.ApiCodeFilterCallback {
                override fun onCheckTokenExpired() { expired += "expired" }
                override fun onAccountOtherLogin() { expired += "otherLogin" }
            })
    }

    /**
     * Success stores the value. An empty reply stores "empty" and an error stores the exception or
     * "error", so any outcome ends the wait. When the outcome was not a success, the unchecked
     * cast to T fails where the caller uses it, for example when reading .code.
     */
    private fun <T> await(what: String, start: (HttpRequestCallback<T>) -> Disposable): T {
        var result: Any? = null
        start(object : HttpRequestCallback<T> {
            override fun requesting() {}
            override fun requestSuccess(t: T) { result = t }
            override fun requestDataEmpty() { result = "empty" }
            override fun requestError(e: ApiException?) { result = e ?: "error" }
        })
        @Suppress("UNCHECKED_CAST")
        return poll(what) { result } as T
    }

    /**
     * onNext keeps the latest value, and onError calls fail with the step name and the error.
     */
    private fun <T> await(what: String, obs: Observable<T>): T {
        var result: T? = null
        obs.subscribe({ result = it }, { fail("$what: $it") })
        return poll(what) { result }
    }

    /**
     * Waits up to 10 seconds. Each round idles the main looper so posted callbacks run, then
     * sleeps 20 ms; a null value means no answer yet. The throw after fail only satisfies the
     * return type.
     */
    private fun <T> poll(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        fail("no answer: $what")
        throw IllegalStateException()
    }

    @Test
    fun accountWarrantyFeedbackLimitMessagesAndExpiredToken() {
        val expired = mutableListOf<String>()
        startProgramA(expired)
        val account = "rider@mail.test"
        val md5 = "5ebe2294ecd0e0f08eab7690d2a6ee69"

        // register with the mailed code; an account that exists cannot be registered again
        assertEquals(1000, await<BaseResponse<*>>("code") { api.requestRegistEmailVerifyCode(account, it) }.code)
        // The verification code is taken from the server for this account.
        val token = await<BaseResponse<UserToken>>("register") { api.register(account, md5, server.emailCode(account), it) }
        assertEquals(1000, token.code)
        // The token is saved in the user manager before the warranty, feedback and message calls
        // below.
        UserManager.getDefault().saveUserToken(token.data)
        assertEquals(1054, await<BaseResponse<*>>("again") { api.requestRegistEmailVerifyCode(account, it) }.code)
        // Thirty-two zeros is a well-formed but wrong hash, answered with 1053.
        assertEquals(1053, await<BaseResponse<UserToken>>("wrong password") { api.login(account, "0".repeat(32), it) }.code)

        // a warranty applied shows on the warranty list
        assertEquals(1000, await<BaseResponse<*>>("warranty") { api.commitWarranty("ORDER-1", "A100", "DE", account, "123", 0, it) }.code)
        val cards = await<BaseResponse<List<WarrantyBean>>>("warranties") { api.getWarranty(it) }
        // One warranty was committed, so exactly one card comes back.
        assertEquals(1, cards.data!!.size)

        // one feedback a day: the second is refused with 1901
        server.setFeedbackLimit(1)
        // The product and type ids come from the server's own lists, so the feedback uses ids the
        // server issued.
        val product = await("products", api.supportProductList).data!!.first().id!!
        val type = await("types", api.feedbackFQAType).data!!.first().id!!
        // With a limit of 1, the check passes before the first feedback and returns 1901 after it.
        assertEquals(1000, await("check", api.checkUserCanCommitFeedbackObs).code)
        assertEquals(1000, await("feedback", api.commitFeedback(FeedbackCommitBody(type, product, account, "the lens fogs", null))).code)
        assertEquals(1901, await("check again", api.checkUserCanCommitFeedbackObs).code)
        // single() also asserts that exactly one feedback is stored for the account.
        assertTrue(server.feedbacks(account).single().contains("the lens fogs"))

        // a message posted to the user is counted unread until it is read
        server.postMessage(account, MessageType.msgType01, """{"title":"Hello","content":"New firmware"}""")
        // The unread count goes from 1 to 0 once flagMessageReaded is sent with the listed
        // message's id.
        assertEquals(1, await<BaseResponse<UnReadMsgNumBean>>("unread") { api.getMessageUnReadSize(MessageType.msgType01, it) }.data!!.num)
        val messages = await<BaseResponse<List<MessageData>>>("list") { api.getMessageList(20, 0, MessageType.msgType01, it) }.data!!
        assertEquals(1, messages.size)
        assertEquals(1000, await<BaseResponse<*>>("read") { api.flagMessageReaded(messages[0].id.toString(), MessageReadStatus.msg_readed, it) }.code)
        assertEquals(0, await<BaseResponse<UnReadMsgNumBean>>("unread after") { api.getMessageUnReadSize(MessageType.msgType01, it) }.data!!.num)

        // an expired token reaches the program's callback (CameraApplication sends the user to login)
        server.expireTokens(account)
        // Every method of this callback does nothing. The expired token shows only through the
        // filter callback registered in startProgramA.
        api.getWarranty(object : HttpRequestCallback<BaseResponse<List<WarrantyBean>>> {
            override fun requesting() {}
            override fun requestSuccess(t: BaseResponse<List<WarrantyBean>>) {}
            override fun requestDataEmpty() {}
            override fun requestError(e: ApiException?) {}
        })
        // takeIf turns an empty list into null, which poll reads as "not yet".
        poll("callback") { expired.takeIf { it.isNotEmpty() } }
        assertTrue(expired.contains("expired"))
    }
}
