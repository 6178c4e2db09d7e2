/*
 * Base screen for camera settings lists, where subclasses supply the view model, the adapter and a
 * callback-based loader of PreferenceItem data. When the view is created, it makes the screen
 * immersive, pads the toolbar for the status bar, makes back navigation finish the activity, and
 * sets a vertical list layout. A loading indicator stays up until the loader's callback fires.
 * After that, the items are stored, bound and attached only while type is 0. On resume, the view
 * model's loading event is bound to this activity.
 */
package com.solvafen.core.settings

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvafen.core.R
import com.solvafen.core.base.BaseCameraActivity
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.obtafen.fastui.SuperToolbar

abstract class BaseCameraSettingActivity<VM : BaseCameraSettingViewModel, adapter : BaseSettingTypeAdapter<*>> :
    BaseCameraActivity<VM>() {
    private val TAG = "BaseCameraSettingActivity"
    lateinit var viewTitlebar: SuperToolbar
    lateinit var settingRecyclerView: RecyclerView
    lateinit var settingTypeAdapter: BaseSettingTypeAdapter<*>
    private var firstRequest: Boolean = false
    var type: Int = 0
    /**
     * This is assigned only inside the loader callback when type is 0, so reading it earlier
     * throws.
     */
    lateinit var settingItemList: List<PreferenceItem>
    override fun bindLayout(): Int {
        return R.layout.activity_settings
    }

    override fun bindViewModel(): VM {
        return provideViewModel()
    }

    abstract fun provideViewModel(): VM
    abstract fun provideAdapter(): adapter
    abstract fun requestSettingListData(block: (MutableList<PreferenceItem>) -> Unit)
    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        this.immersive()
        viewTitlebar = findViewById(R.id.viewTitlebar)
        settingRecyclerView = findViewById(R.id.settingRecyclerView)
        viewTitlebar.statusPadding()
        viewTitlebar.setNavigationOnClickListener { finish() }

        settingRecyclerView.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        settingTypeAdapter = provideAdapter()
        this.showLoading()
        requestSettingListData() {
            dismissLoading()
            if (type == 0) {
                settingItemList = it
                settingTypeAdapter.bindData(settingItemList)
                settingRecyclerView.adapter = settingTypeAdapter
            }
        }


    }

    override fun onActivityResume() {
        super.onActivityResume()
        this.getViewModel().bindLoadingEvent(this)
    }
}
