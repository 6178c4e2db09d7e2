package com.ly.genjidialog

import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ly.genjidialog.extensions.DialogExtensionKt
import com.ly.genjidialog.other.DialogGravity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GenjiDialogTest {

    @Test
    fun showAppliesOptionsBindsLayoutAndReportsShowAndDismiss() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val events = mutableListOf<String>()
        var boundText: TextView? = null
        val dialog = DialogExtensionKt.newGenjiDialog { options, genjiDialog ->
            options.layoutId = android.R.layout.simple_list_item_1
            options.width = 300
            options.height = 200
            options.setCanClick(false)
            DialogExtensionKt.convertListenerFun(options) { holder, _ ->
                boundText = holder.getView(android.R.id.text1)
                boundText!!.text = "bound"
            }
            DialogExtensionKt.onKeyListenerForOptions(options) { keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) genjiDialog.dismiss()
                keyCode == KeyEvent.KEYCODE_BACK
            }
            DialogExtensionKt.addShowDismissListener(options, "t") { listener ->
                listener.onAddDialogShow { events.add("show") }
                listener.onAddDialogDismiss { events.add("dismiss") }
            }
        }.showOnWindow(activity.supportFragmentManager, DialogGravity.CENTER_BOTTOM, 0)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("bound", boundText!!.text.toString())
        val params = dialog.dialog!!.window!!.attributes
        assertEquals(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, params.gravity)
        assertEquals(300, params.width)
        assertEquals(200, params.height)
        assertFalse(dialog.isCancelable)
        assertEquals(listOf("show"), events)

        // The back key goes to the options' key listener, which dismisses and consumes it.
        val consumed = dialog.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(consumed)
        assertEquals(listOf("show", "dismiss"), events)
    }
}
