/*
 * Shows a settings dialog with two tabs over two PreferencesFragment pages, one for
 * PREFERENCE_PROFESSION and one for PREFERENCE_GENERAL, which share one ControlViewModel. show
 * creates the DialogFragment, sets its view model, photo mode and gravity as plain fields, and
 * then shows it. Once shown, the fragment builds the layout and wires the tabs in onCreateView,
 * then sizes and positions its window in onStart. Both steps choose their variant from the current
 * orientation.
 */
package com.obtafen.actioncamera.compat.ui.camera.control.settings

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.appcompat.app.AppCompatActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.compat.ui.camera.control.ControlViewModel
import com.obtafen.actioncamera.compat.ui.camera.control.PREFERENCE_GENERAL
import com.obtafen.actioncamera.compat.ui.camera.control.PREFERENCE_PROFESSION
import com.android.utilkit.DisplayHelper
import com.talbelia.fastdev.widget.ProhibitScrollableViewPager

/**
 * Keeps the activity whose support fragment manager shows the dialog, and the view model that is
 * handed to both pages.
 */
class PreferencesDialog(
    private val context: AppCompatActivity,
    private val viewModel: ControlViewModel
) {

    /**
     * gravity is combined with TOP for placement and, in landscape, also decides the width. show
     * passes an empty tag.
     */
    fun show(photoMode: Boolean, gravity: Int = Gravity.LEFT) {
        val dialog = _Dialog()
        dialog.viewModel = viewModel
        dialog.photoMode = photoMode
        dialog.gravity = gravity
        dialog.show(context.supportFragmentManager, "")
    }

    /**
     * Gets its settings through public fields that show sets before the fragment is attached, not
     * through arguments.
     */
    class _Dialog : DialogFragment() {
        lateinit var viewModel: ControlViewModel
        var photoMode = false
        var gravity = Gravity.LEFT

        private fun setFullScreen() {
            dialog?.window?.decorView?.apply {
                systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Recreated by the system, the dialog has no view model (only show sets it): close it.
            if (!::viewModel.isInitialized) dismissAllowingStateLoss()
        }

        override fun onStart() {
            super.onStart()
            val cx = requireContext()
            val full = cx.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            val w: Int
            val h: Int
            // In landscape the window fills the screen height and takes half the width, plus 100
            // dp when gravity is exactly LEFT. For example, a 2000 px wide screen where 100 dp is
            // 300 px gives 1300 px for LEFT and 1000 px for any other gravity.
            if (full) {
                w = if (gravity == Gravity.LEFT) {
                    DisplayHelper.getScreenWidth(cx)/2 + DisplayHelper.dp2px(context, 100)
                } else {
                    DisplayHelper.getScreenWidth(cx)/2
                }
                h = DisplayHelper.getScreenHeight(cx)
            } else {
                w = DisplayHelper.getScreenWidth(cx)
                // In portrait the window is full width and half the height plus 200 px, so a 1600
                // px tall screen gives 1000 px.
                h = DisplayHelper.getScreenHeight(cx)/ 2 + 200
            }
            dialog?.apply {
                window?.decorView?.apply {
                    // Clears the decor's background and padding, so the size set below applies to
                    // the content alone.
                    setBackgroundColor(Color.TRANSPARENT)
                    setPadding(0, 0,0,0)
                }
                window?.apply {
                    setAttributes(attributes.apply {
                        // Combined with TOP, so the window sits at the top edge on the chosen
                        // side.
                        gravity = this@_Dialog.gravity or Gravity.TOP
                    })
                    setLayout(w, h)
                }
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val cx = requireContext()
            val full = cx.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            // Both layouts must contain viewPager2, viewActionItem1, viewActionItem2 and
            // viewItemFocusable, which setupViewPager looks up.
            val root = inflater.inflate(if (full) R.layout.dialog_preferences_full else R.layout.dialog_preferences, container, false)
            setupViewPager(root)
            return root
        }

        /**
         * Moves the highlight onto a tab by constraining all four of its sides to that tab's id.
         * It does nothing while the highlight is not VISIBLE, and the cast assumes the highlight
         * sits in a ConstraintLayout.
         */
        private fun selectTab(focusableView: View, tabView: View) {
            if (focusableView.visibility == View.VISIBLE) {
                (focusableView.layoutParams as ConstraintLayout.LayoutParams).apply {
                    startToStart = tabView.id
                    endToEnd = tabView.id
                    topToTop = tabView.id
                    bottomToBottom = tabView.id
                    focusableView.layoutParams = this
                }
            }
        }

        /**
         * Pages change only through the tab icons: the first icon shows page 0 (profession) and
         * the second shows page 1 (general).
         */
        private fun setupViewPager(root: View) {
            val viewPager = root.findViewById<ProhibitScrollableViewPager>(R.id.viewPager2)
            val itemView1 = root.findViewById<ImageView>(R.id.viewActionItem1)
            val itemView2 = root.findViewById<ImageView>(R.id.viewActionItem2)
            val focusableView = root.findViewById<View>(R.id.viewItemFocusable)

            // Turns off swiping, so the pager cannot drift out of step with the selected tab.
            viewPager.setScrollble(false)
            viewPager.adapter = ViewPagerAdapter(childFragmentManager, viewModel)


            // Only the first icon depends on photoMode. The second icon swaps between its on and
            // off images in the listeners below.
            itemView1.setImageResource(if (photoMode) R.drawable.selector_preference_dialog_photo else R.drawable.selector_preference_dialog_video)

            itemView1.setOnClickListener {
                it.isSelected = true
                itemView2.isSelected = false
                itemView2.setImageResource(R.drawable.system_setting_off)

                viewPager.currentItem = 0
                selectTab(focusableView, it)
            }

            itemView2.setOnClickListener {
                it.isSelected = true
                itemView1.isSelected = false
                itemView2.setImageResource(R.drawable.system_setting_on)

                viewPager.currentItem = 1
                selectTab(focusableView, it)
            }

            // Selects the first tab at start, so the page, the selection state and the highlight
            // agree before any touch.
            itemView1.performClick()
        }

    }

    /**
     * Creates both pages once, in the order the tabs map to, and setting their view model and type
     * directly.
     */
    private class ViewPagerAdapter(fm: FragmentManager, viewModel: ControlViewModel) : FragmentPagerAdapter(fm) {
        private val fragment = arrayOf(
            PreferencesFragment().also {
                it.viewModel = viewModel
                it.type = PREFERENCE_PROFESSION
            },
            PreferencesFragment().also {
                it.viewModel = viewModel
                it.type = PREFERENCE_GENERAL
            }
        )

        /**
         * Returns the same instance for each position; pos must be 0 or 1.
         */
        override fun getItem(pos: Int): Fragment {
            return fragment[pos]
        }

        override fun getCount(): Int {
            return fragment.size
        }

    }
}
