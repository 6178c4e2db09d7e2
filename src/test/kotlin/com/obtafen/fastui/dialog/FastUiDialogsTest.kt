/*
 * Shows each dialog from a real FragmentActivity built by Robolectric, then idles the main looper
 * so fragment transactions and posted work finish before any view is read. The SelectorDialog test
 * follows one choice from focus marking through the click to dismissal. The TipsDialog test
 * advances the looper clock to check the auto-dismiss delay. The iOS-style dialog test checks the
 * typefaces passed through the builder, and anchorPosition is checked as a pure function on fixed
 * numbers.
 */
package com.obtafen.fastui.dialog

import android.app.Application
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.fastui.R
import com.obtafen.fastui.dialog.selectdialog.SelectorDialog
import com.obtafen.fastui.dialog.tipsdialog.TipsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FastUiDialogsTest {

    /**
     * The theme is set before setup runs onCreate, so the activity is built with the AppCompat
     * theme.
     */
    private fun activity(): FragmentActivity {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        return controller.setup().get()
    }

    @Test
    fun selectorDialogMarksFocusReportsTheTappedItemAndRunsShowDismissCallbacks() {
        val activity = activity()
        val anchor = View(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(anchor) })
        val events = mutableListOf<String>()
        // Both items start unselected.
        val items = arrayListOf(SelectorDialog.Item("Local", false), SelectorDialog.Item("Camera", false))

        // Focusing position 1 marks that item selected at once, before the dialog is shown.
        val dialog = SelectorDialog.build(activity.supportFragmentManager)
            .setItemData(items)
            .showFocusItemPosition(1)
            .setOnDialogShow { events += "show" }
            .setOnDialogDismiss { events += "dismiss" }
            .setOnSelectItem { position, text -> events += "$position:$text" }
        assertTrue(items[1].isSelected)

        // Anchors the dialog to the view with CENTER_BOTTOM gravity.
        dialog.showOnView(DialogGravity.CENTER_BOTTOM, anchor, true, 5, null)
        shadowOf(Looper.getMainLooper()).idle()
        // The list must be measured and laid out by hand before it has a child to click.
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.selectorRecyclerView)
        list.measure(
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 400, 400)
        // Tapping the first row reports "0:Local", moves the selection from Camera to Local and
        // dismisses the dialog, which removes its fragment tagged "SelectorDialog".
        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("show", "0:Local", "dismiss"), events)
        assertTrue(items[0].isSelected)
        assertFalse(items[1].isSelected)
        assertNull(activity.supportFragmentManager.findFragmentByTag("SelectorDialog"))
    }

    @Test
    fun tipsDialogAppliesItsTextAndDismissesItselfAfterTheDelay() {
        val activity = activity()
        val dismissed = mutableListOf<Boolean>()
        var rightClicks = 0
        val dialog = TipsDialog.build(activity.supportFragmentManager)
            .setTitle_2("Card full")
            .setRightActionText_2("Free up")
            .setOnRightBtnClickCallback { rightClicks++ }
            .addOnDismissListener { dismissed += it }
        // Shows the dialog, then arms a 2000 ms auto-dismiss.
        dialog.show(DialogGravity.CENTER_TOP, null)
        dialog.openAutoDismiss(true, 2000L)
        // idle runs only work that is already due, so the 2000 ms timer is still pending
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle()

        val root = dialog.requireView()
        assertEquals("Card full", root.findViewById<android.widget.TextView>(R.id.tipsTextTitle).text.toString())
        // Back and outside touches do not close it unless canAbleDismiss was set.
        assertFalse(dialog.isCancelable)

        // At 1000 ms nothing is dismissed yet. The next 1500 ms bring the clock to 2500 ms, past
        // the delay, and the listener receives true.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS)
        assertTrue(dismissed.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS)
        assertEquals(listOf(true), dismissed)
        // The dismissal does not go through the right button.
        assertEquals(0, rightClicks)
    }

    @Test
    fun iosDialogAppliesTheBuildersTitleAndButtonTypefaces() {
        val activity = activity()
        // Each text on the builder gets its own typeface, so a mix-up between title, positive and
        // negative would show in the asserts.
        val dialog = AwesomeIOSDialog.build(AwesomeDialogBuilder().apply {
            manager = activity.supportFragmentManager
            titleText = "Delete"; titleFontStyle = Typeface.MONOSPACE
            postiveText = "OK"; postiveTextFontStyle = Typeface.MONOSPACE
            negativeText = "Cancel"; negativeTextFontStyle = Typeface.SERIF
        })
        // Shows the dialog, and the idle that follows lets the fragment create its views.
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()

        val root = dialog.requireView()
        assertEquals(Typeface.MONOSPACE, root.findViewById<android.widget.TextView>(R.id.iosDialogTitle).typeface)
        assertEquals(Typeface.MONOSPACE, root.findViewById<android.widget.TextView>(R.id.iosDialogPositive).typeface)
        assertEquals(Typeface.SERIF, root.findViewById<android.widget.TextView>(R.id.iosDialogNegative).typeface)
    }

    @Test
    fun anchorPositionPlacesTheDialogAgainstTheViewByGravity() {
        // Anchor at (100, 200), 80 x 40; dialog 120 x 60.
        assertEquals(80 to 240, SuperDialog.anchorPosition(100, 200, 80, 40, 120, 60, DialogGravity.CENTER_BOTTOM))
        // LEFT_TOP aligns the left edges, x = 100, and places the dialog above the anchor, y = 200
        // − 60 = 140.
        assertEquals(100 to 140, SuperDialog.anchorPosition(100, 200, 80, 40, 120, 60, DialogGravity.LEFT_TOP))
        // RIGHT_CENTER aligns the right edges, x = 100 + 80 − 120 = 60, and centres vertically, y
        // = 200 + (40 − 60) / 2 = 190.
        assertEquals(60 to 190, SuperDialog.anchorPosition(100, 200, 80, 40, 120, 60, DialogGravity.RIGHT_CENTER))
    }
}
