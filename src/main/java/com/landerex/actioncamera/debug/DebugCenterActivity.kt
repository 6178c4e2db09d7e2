/*
 * Debug screen that fills several custom widgets with sample data and starts two coroutine
 * experiments in its view model. onViewCreated looks up the views, attaches a center snap helper
 * to the icon list, loads the optical slider from WorkingDataStore and the smart tab bar with four
 * fixed tabs, and wires two clicks: one shows a tip and the other opens the sub camera mode dialog
 * defined beside the view model. It then starts tryGet and multAyncRequest, whose results only
 * reach the log. A suspend callback stored in onSelectItem can be run through
 * doInvokeSuspendMethod inside the view model's scope.
 */
package com.landerex.actioncamera.debug

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.solvafen.core.base.BaseAppActivity
import com.solvafen.core.dialog.showTips
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.datamodel.SmartTabBean
import com.solvafen.gallery.view.SmartTabView
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.chipCorefactory.working.WorkingDataStore
import com.obtafen.fastui.recyclerview.CenterSnapHelper
import com.obtafen.fastui.recyclerview.awesome.SuperAdapter
import com.landerex.actioncamera.R
import com.landerex.actioncamera.opticalsetting.SlidingOpticalParamView
import java.io.File
import kotlinx.coroutines.launch

class DebugCenterActivity :
    BaseAppActivity<DebugCenterViewModel>() {
    /**
     * These lateinit fields are assigned in onViewCreated; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var centerSnapHelper: CenterSnapHelper
    private lateinit var iconMenu: RecyclerView
    private lateinit var rootCardView: View
    private lateinit var viewSlidingParam: SlidingOpticalParamView
    /**
     * Only debugSmartTab fills this list, and each call appends four more tabs to the same list.
     */
    private var smartTabList = mutableListOf<SmartTabBean>()
    private lateinit var smartTabView: SmartTabView
    private var sliderAdapter: SuperAdapter? = null

    override fun bindLayout(): Int {
        return R.layout.activity_debug_center
    }

    override fun bindViewModel(): DebugCenterViewModel {
        // Builds the view model by reflection on its (LifecycleOwner, Context) constructor and
        // passes this activity for both. If that constructor's parameter list changes,
        // getConstructor throws NoSuchMethodException at runtime instead of failing the build.
        return DebugCenterViewModel::class.java.getConstructor(LifecycleOwner::class.java,Context::class.java).newInstance(this,this)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        // These lookups must run before initPaSlid, debugSmartTab and the click wiring below,
        // which all read the lateinit fields.
        viewSlidingParam = findViewById(R.id.viewSlidingParam)
        iconMenu = findViewById(R.id.iconMenu)
        smartTabView = findViewById(R.id.smartTabView)
        rootCardView = findViewById(R.id.rootCardView)
        centerSnapHelper = CenterSnapHelper()
        // Makes the icon list settle with an item snapped to its center after scrolling.
        centerSnapHelper.attachToRecyclerView(iconMenu)
        findViewById<AppCompatButton>(R.id.btnShowTip).setOnClickListener {
            supportFragmentManager.showTips(
                this@DebugCenterActivity,
                "Please Connect your camera",
                2000,
                null,
                AlbumGlobalConfig.tip_device_offline
            )
        }
        initPaSlid()
        debugSmartTab()
        workModeMenuStableDebug()
        rootCardView.setOnClickListener {
            // Passes focus position 0, with black as the normal and white as the focused item
            // title color.
            showSubCameraModeSelectDialog(
                supportFragmentManager,
                0,
                R.color.black,
                R.color.white
            )
        }

        // Both calls only launch coroutines and return at once, so their delays do not hold up
        // view setup.
        getViewModel().tryGet()

        getViewModel().multAyncRequest()

        val iconBeanList = mutableListOf<IconBean>().apply {
            add(
                IconBean(
                    R.drawable.test_icon_unselect,
                    R.drawable.test_icon_selected,
                    false
                )
            )
            add(
                IconBean(
                    R.drawable.test_icon_unselect,
                    R.drawable.test_icon_selected,
                    false
                )
            )
            add(
                IconBean(
                    R.drawable.test_icon_unselect,
                    R.drawable.test_icon_selected,
                    false
                )
            )
            add(
                IconBean(
                    R.drawable.test_icon_unselect,
                    R.drawable.test_icon_selected,
                    false
                )
            )
            add(
                IconBean(
                    R.drawable.test_icon_unselect,
                    R.drawable.test_icon_selected,
                    false
                )
            )
        }

    }
    /**
     * Collects the names of plain files directly inside the given folder and does not descend into
     * subfolders. listFiles returns null when the path is not a readable directory, and in that
     * case the result is an empty list.
     */
    private fun GetVideoFileName(fileAbsolutePath: String): List<String> {
        val vecFile: MutableList<String> = ArrayList()
        val file = File(fileAbsolutePath)
        val subFile = file.listFiles()
        if (subFile != null) {
            for (i in subFile.indices) {
                // 判断是否为文件夹
                if (!subFile[i].isDirectory) {
                    val filename: String = subFile[i].name
                    vecFile.add(filename)
                }
            }
        }
        return vecFile
    }

    private fun workModeMenuStableDebug() {
        val workModeMenuList = mutableListOf<WorkMode>()
        val item1 = WorkMode(
            "1",
            2
        ).apply {
            isSelected = true
        }
        workModeMenuList.add(item1)
        val item2 = WorkMode(
            "2",
            1
        )
        workModeMenuList.add(item2)
        val item3 = WorkMode(
            "3",
            3
        )
        workModeMenuList.add(item3)
    }

    private fun initPaSlid() {
        val mutableList = mutableListOf<OpticalMemuItem>().apply {
            // Copies the shared optical menu data into a local list before reading it.
            addAll(WorkingDataStore.opticalMenuData)
        }

        // Uses the parameter entries of the first menu item, so opticalMenuData must hold at least
        // one item or this index throws IndexOutOfBoundsException.
        val dataList = mutableList[0].opticalParamEntry
        viewSlidingParam.updateParamDataList(dataList)

        viewSlidingParam.slidingTo(2)
    }

    /**
     * Adds four tabs that share the title "All" and differ only in the numbers 0 to 3, binds them
     * to the tab view and then calls initTab(0).
     */
    fun debugSmartTab() {
        smartTabList.add(
            SmartTabBean(
                "All",
                0,
                R.drawable.tools_download_ic_error
            )
        )
        smartTabList.add(
            SmartTabBean(
                "All",
                1,
                R.drawable.tools_download_ic_error
            )
        )
        smartTabList.add(
            SmartTabBean(
                "All",
                2,
                R.drawable.tools_download_ic_error
            )
        )
        smartTabList.add(
            SmartTabBean(
                "All",
                3,
                R.drawable.tools_download_ic_error
            )
        )

        smartTabView.bindTab(smartTabList)
        smartTabView.initTab(0)
    }

    /**
     * This field is nullable so that doInvokeSuspendMethod can skip the call when no callback is
     * set. The Boolean the callback returns is not read anywhere in this class.
     */
    private var onSelectItem: (suspend (position: Int, subWorkmode: Subworkmode) -> Boolean)? = null

    /**
     * 设置 挂起函数 回调
     */
    fun setOnSelectItem(callback: (suspend
    (position: Int, subWorkmode: Subworkmode) -> Boolean)? = null) {
        // Passing null, which is the default, clears any callback set earlier.
        this.onSelectItem = callback
    }

    fun doInvokeSuspendMethod(position: Int, subWorkMode: Subworkmode) {
        // A plain function cannot call a suspend callback directly, so the callback runs in a
        // coroutine in viewModelScope, which is cancelled when the view model is cleared. This
        // function returns before the callback finishes.
        getViewModel().viewModelScope.launch {
            //在协程作用域中通过回调的方式调用协程的方法
            onSelectItem?.invoke(position, subWorkMode)
        }
    }

}
