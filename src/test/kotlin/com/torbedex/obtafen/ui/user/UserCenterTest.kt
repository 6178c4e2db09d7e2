/*
 * Checks that the user center's rows route by login state: while signed out, the account, messages
 * and warranty rows lead to the login picker, and settings and manuals open directly. After a
 * sign-in done elsewhere, a pause and resume makes the page pick up the new user, so the account
 * row shows the account and the three rows open their own screens. The expected values are
 * class-name strings held on UserCenterFragment.
 */
package com.torbedex.obtafen.ui.user

import android.widget.TextView
import com.obtafen.platformapi.PlatformBuilder
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.platformapi.user.UserManager
import com.obtafen.usermodule.programb.PlatformSession
import com.torbedex.obtafen.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A plain Application instead of the app's own, with MMKV's package instrumented so ShadowMMKV can
 * replace its native storage.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = android.app.Application::class,
    shadows = [ShadowMMKV::class],
    instrumentedPackages = ["com.tencent.mmkv"]
)
class UserCenterTest {

    /**
     * Clicks the view and returns the class name of the activity it started. nextStartedActivity
     * also removes that intent, so each call sees only its own click, and a click that starts
     * nothing fails on the !!.
     */
    private fun opens(activity: UserCenterActivity, id: Int): String {
        activity.findViewById<TextView>(id).performClick()
        return shadowOf(activity).nextStartedActivity.component!!.className
    }

    @Test
    fun accountEntriesNeedASignedInUserAndTheRowFollowsTheLoginState() {
        // Hands the application to PlatformBuilder first, then clears any stored user so the page
        // opens signed out.
        PlatformBuilder.instance.setApplication(RuntimeEnvironment.getApplication())
        UserManager.getInstance().cleanUserInfo()
        val controller = Robolectric.buildActivity(UserCenterActivity::class.java).setup()
        val page = controller.get()
        val account = page.findViewById<TextView>(R.id.userCenterAccount)

        assertEquals(page.getString(R.string.user_center_sign_in), account.text.toString())
        assertEquals(UserCenterFragment.SELECT_LOGIN, opens(page, R.id.userCenterAccount))
        assertEquals(UserCenterFragment.SELECT_LOGIN, opens(page, R.id.userCenterMessages))
        assertEquals(UserCenterFragment.SELECT_LOGIN, opens(page, R.id.userCenterWarranty))
        assertEquals(UserCenterFragment.SETTINGS, opens(page, R.id.userCenterSettings))
        assertEquals(UserCenterFragment.MANUALS, opens(page, R.id.userCenterManuals))

        // signing in on another screen shows when the page comes back (which then talks to the platform)
        val walker = PlatformSession.signIn("walker")
        // Makes the page come back, which is when it reads the login state again.
        controller.pause().resume()
        assertEquals(walker, account.text.toString())
        assertEquals(UserCenterFragment.ACCOUNT_INFO, opens(page, R.id.userCenterAccount))
        assertEquals(UserCenterFragment.MESSAGES, opens(page, R.id.userCenterMessages))
        assertEquals(UserCenterFragment.WARRANTY, opens(page, R.id.userCenterWarranty))
        // Signs out so the stored user does not carry into another test.
        UserManager.getInstance().cleanUserInfo()
    }
}
