/*
 * Builds a TitleBarView on the bare application and wires both its interface listener and its text
 * lambda. It then clicks the back root, the right icon and the right text view, and compares the
 * order of the recorded events.
 */
package com.talbelia.apemancore.widget

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Every screen's back, right-icon and right-text actions go through the title bar's listeners. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TitleBarViewTest {

    @Test
    fun tapsReachTheirListeners() {
        val app = RuntimeEnvironment.getApplication()
        val bar = TitleBarView(app)
        val events = ArrayList<String>()
        bar.setTitleBarEventsListenter(object : TitleBarView.TitleBarEventsListenter {
            override fun backEvent() { events.add("back") }
            override fun rightIconEvent() { events.add("right") }
        })
        // The text listener receives the text shown at tap time, so after two setRightText calls
        // it reports the second one.
        bar.setTitleBarRigthTextListenter { events.add("text:$it") }
        bar.setShowRightImg(android.R.drawable.ic_menu_edit)
        bar.setRightText("Download all")
        bar.setRightText("Pause all")

        bar.getLeftIconRoot().performClick()
        // The right icon is found by resource name, resolved at runtime against the application's
        // package.
        val rightIcon = bar.findViewById<View>(app.resources.getIdentifier("iv_right", "id", app.packageName))
        rightIcon.performClick()
        // The right text is taken as the third child of the icon's parent, so this check depends
        // on that child order in the title bar's layout.
        val rightText = (rightIcon.parent as android.view.ViewGroup).getChildAt(2)
        rightText.performClick()
        assertEquals(listOf("back", "right", "text:Pause all"), events)
    }
}
