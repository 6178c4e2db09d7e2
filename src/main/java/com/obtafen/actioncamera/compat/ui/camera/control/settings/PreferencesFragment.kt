/*
 * Shows one type of camera preferences as a list and sends the user's changes to the view model.
 * The `PreferenceAdapter` owns the list rows and can attach a sub-page into `fragmentContainer`;
 * the back button clears that container and shows the list again. An edit reaches
 * `onPreferenceChange`, which passes it to `ControlViewModel.preferenceChange` with this fragment
 * as the Boolean callback; `invoke(true)` then refreshes every row's enabled state. `type` and
 * `viewModel` must be set before `onViewInit` runs, or nothing loads.
 */
package com.obtafen.actioncamera.compat.ui.camera.control.settings

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.compat.ui.camera.control.ControlViewModel
import com.obtafen.actioncamera.compat.ui.camera.preferences.PreferenceAdapter
import com.obtafen.coreManager.base.ViewPagerFragment
import com.obtafen.coreManager.camrea.preferences.Preference
import com.obtafen.coreManager.widget.NiceLinearLayoutManager

class PreferencesFragment : ViewPagerFragment(), Preference.PreferenceChangeEvent, (Boolean) -> Unit {
    /**
     * Preference group passed to the view model; -1 until the creator sets it.
     */
    var type = -1
    var viewModel: ControlViewModel? = null
    private lateinit var adapter: PreferenceAdapter

    override fun layout(): Int {
        return R.layout.frg_preferences
    }

    override fun onViewInit() {
        adapter = PreferenceAdapter(requireView().findViewById<FrameLayout>(R.id.fragmentContainer), this)
        requireView().findViewById<RecyclerView>(R.id.viewRecyclerView).layoutManager = NiceLinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.viewRecyclerView).adapter = adapter
        // Detaching the sub-page also hides this button through the hierarchy listener below.
        requireView().findViewById<FrameLayout>(R.id.viewBack).setOnClickListener {
            requireView().findViewById<FrameLayout>(R.id.fragmentContainer).removeAllViews()
            requireView().findViewById<RecyclerView>(R.id.viewRecyclerView).visibility = View.VISIBLE
        }
        // The back button is only shown while a sub-page is attached to the container
        requireView().findViewById<FrameLayout>(R.id.fragmentContainer).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                requireView().findViewById<FrameLayout>(R.id.viewBack).visibility = View.VISIBLE
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
                requireView().findViewById<FrameLayout>(R.id.viewBack).visibility = View.GONE
            }
        })
        // Rows arrive through the callback; a non-null return value becomes the page title.
        viewModel?.getPreferences(type) {
            adapter.submitList(it)
        }?.let { requireView().findViewById<TextView>(R.id.viewTitle).setText(it) }
    }

    /**
     * Called back from `preferenceChange`; with false the list is left as it is.
     */
    override fun invoke(updateUI: Boolean) {
        if (updateUI) {
            viewModel?.updatePreferenceEnableState(adapter.data) {
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onPreferenceChange(preference: Preference, restore: Boolean) {
        // Restore changes are not sent back to the view model, so applying stored values does not
        // trigger another change round.
        if (!restore) {
            viewModel?.preferenceChange(preference, type, this)
        }
    }
}
