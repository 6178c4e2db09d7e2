/*
 * Shows and dismisses loading dialogs through one AppLoadingFactory on an AppCompat-themed
 * activity. Each dialog is read back through ShadowDialog to check its type, that a back press
 * leaves it open, and that a second dismiss does not throw. It also checks that showing again
 * builds a new dialog.
 */
package com.torbedex.obtafen.configure

import android.app.Activity
import android.app.Application
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppLoadingFactoryTest {

    @Test
    fun showsAFreshUncancelableDialogAndDismissesItOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The AppCompat theme is applied before showLoading builds any dialog from this activity.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val factory = AppLoadingFactory()

        factory.showLoading(activity, "ignored")
        val first = ShadowDialog.getLatestDialog()
        assertTrue(first is ObtafenThemeLoadingDialog && first.isShowing)
        // A back press leaves the dialog showing, so it cannot be cancelled by the user.
        first.onBackPressed()
        assertTrue(first.isShowing)

        factory.dismissLoading(0)
        assertFalse(first.isShowing)
        // A second dismissLoading, with no dialog showing, must not throw.
        factory.dismissLoading(0)

        factory.showLoading(activity, "")
        // Each show builds a new dialog instead of reusing the dismissed one.
        assertNotSame(first, ShadowDialog.getLatestDialog())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
