/*
 * Builds a sliding optical-settings panel: a horizontal row of optical menu items, a sliding
 * picker for the chosen item's parameters, auto and manual mode buttons, and two ways to close it.
 * init stores the menu list and wires everything. Tapping a menu item changes selectMenuItem and
 * sends that item's parameter list to the slider. Picking a parameter asks OpticalSettingViewModel
 * to apply it. The auto and manual buttons read and write the shared
 * OpticalSettingsMemory.opticalStyle, so the mode outlives this view. Selection lives in the
 * selected flags of the shared model objects, which several methods change in place.
 */
package com.landerex.actioncamera.opticalsetting

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.utilkit.extensions.clickWithDuration
import com.android.utilkit.extensions.gone
import com.android.utilkit.extensions.visible
import com.obtafen.chipCorefactory.define.SupportOpticalMenu
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.OpticalParamEntry
import com.obtafen.fastui.BubbleCardView
import com.obtafen.fastui.recyclerview.awesome.SuperAdapter
import com.landerex.actioncamera.R

/**
 * The hosting Context must also be a LifecycleOwner, because the init block casts it to build the
 * view model; any other context throws ClassCastException while the view is being inflated.
 */
class OpticalLayoutView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    private lateinit var parent: ConstraintLayout
    private lateinit var viewTouchCover: View
    private lateinit var viewOpticalMenu: RecyclerView
    private lateinit var viewSlidingParam: SlidingOpticalParamView
    private lateinit var viewActionClose: ImageView
    private lateinit var viewCardView: BubbleCardView
    private lateinit var viewActionTypeAuto: ImageView
    private lateinit var viewActionTypeCustom: ImageView
    private val opticalSettingViewModel: OpticalSettingViewModel

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_optical_sliding_menu, this, true)
        opticalSettingViewModel = OpticalSettingViewModel(context as LifecycleOwner, context)

        /**
         * 主入口视图
         */
        parent = rootView.findViewById(R.id.parent)
        viewTouchCover = rootView.findViewById(R.id.viewTouchCover)
        viewOpticalMenu = rootView.findViewById(R.id.viewMenuNav)
        viewSlidingParam = rootView.findViewById(R.id.viewSlidingParam)
        viewActionClose = rootView.findViewById(R.id.viewActionClose)
        viewCardView = rootView.findViewById(R.id.viewCardView)
        viewActionTypeAuto = rootView.findViewById(R.id.viewActionTypeAuto)
        viewActionTypeCustom = rootView.findViewById(R.id.viewActionTypeCustom)
    }

    /**
     * Assigned only when init receives a non-empty list.
     */
    private lateinit var opticalMenuAdapter: SuperAdapter
    /**
     * Held by reference, so selected flags set here are written into the caller's objects; the !!
     * uses below assume init has already stored a list.
     */
    private var menuItemOptical: List<OpticalMemuItem>? = null

    /**
     * 光学菜单栏选中的Item index
     */
    private var selectMenuItem = 0
    private val TAG = "OpticalLayoutView"
    /**
     * Read once when the view is built and used only by init to pick the starting mode; the click
     * handlers read OpticalSettingsMemory.opticalStyle directly instead.
     */
    private var style = OpticalSettingsMemory.opticalStyle

    /**
     * Called by show; onViewGone is called by the close button and the touch cover.
     */
    var onViewVisible: (() -> Unit)? = null

    var onViewGone: (() -> Unit)? = null




    /**
     * With an empty list the method stores it and returns before wiring anything, so the close
     * button, touch cover, mode buttons and slider get no listeners.
     */
    fun init(opticalMenuData: List<OpticalMemuItem>) {
        menuItemOptical = opticalMenuData
        if (opticalMenuData.isEmpty()) {
            return
        }
        initOpticalMenuAdapter(
            viewOpticalMenu,
            updateParamListUI = { paramList, currentParamKey ->
                updateParamList(paramList, currentParamKey)
            },
            menuOffset = { offset ->
                viewCardView.setBubbleOutset(offset)
            }
        )
        //初始化menu
        val opticalMenu = opticalMenuData[selectMenuItem]
        val paramList = opticalMenu.opticalParamEntry
        val currentParamKey = opticalMenu.value
        Log.i(TAG, "init方法执行updateParamList更新" )
        updateParamList(paramList, currentParamKey)
        // The callback looks up selectMenuItem each time it fires, so the index it receives is
        // read against whichever menu is showing at that moment.
        viewSlidingParam.addItemCheckedCallback {
            val opticalMenu = opticalMenuData[selectMenuItem]
            val paramList = opticalMenu.opticalParamEntry
            // Choosing the parameter that is already selected sends no request to the view model.
            if (paramList[it].selected) {
                return@addItemCheckedCallback
            }
            //用户选中某个具体模式
            Log.i(TAG, "ItemCheckedCallback 执行ItemCheckedCallback" )
            opticalSettingViewModel.setOpticalParam(opticalMenu, paramList[it]) { success ->
                Log.i(TAG, "设置光学参数opticalMemu type ：${opticalMenu.type}" + " & param type:${opticalMenu.type} success:$success")
                // Flags change only when the view model reports success; on failure this code does
                // not move the slider back.
                if (success) {
                    paramList.forEach { it.selected = false }
                    paramList[it].selected = true
                } else {
                    Log.i(TAG, "调试模式->光学参数设置失败:${opticalMenu}")
                }
            }
        }
        //绑定关闭效果
        bindViewClose(viewActionClose)
        /**
         * 绑定自动模式
         */
        bindAutoModeViewEvent(viewActionTypeAuto, updateParamList = { paramList, currentParamKey ->
            updateParamList(paramList, currentParamKey)
        })
        /**
         * 绑定自定义模式
         */
        bindManualView(viewActionTypeCustom)
        //模式初始化: 0 自动, 1 手动
        when (style) {
            // A style other than 0 or 1 leaves both mode buttons looking as the layout defines
            // them.
            0 -> {
                autoMode()
            }
            1 -> {
                manualMode()
            }
        }
    }

    /**
     * 设置 光学菜单栏
     * @param menuView RecyclerView
     * @param updateParamListUI Function2<[@kotlin.ParameterName] List<OpticalParamEntry>, String, Unit>
     * @param menuOffset Function1<Int, Unit>
     */
    private fun initOpticalMenuAdapter(
        menuView: RecyclerView,
        updateParamListUI: (paramList: List<OpticalParamEntry>, currentParamKey: String) -> Unit,
        menuOffset: ((offset: Int) -> Unit)
    ) {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        menuView.layoutManager = layoutManager
        // Caps the span at 4: for example, 3 menu items give 3 and 6 items give 4.
        val spanCount = if (menuItemOptical!!.size < 4) menuItemOptical!!.size else 4
        // Ensures exactly one item, the one at selectMenuItem, is flagged before the first bind.
        menuItemOptical!!.forEachIndexed { index, it ->
            it.selected = index == selectMenuItem
        }
        opticalMenuAdapter = SuperAdapter.create(menuItemOptical!!, spanCount, 0, R.layout.item_optical_menu, object :
            SuperAdapter.OnViewLoadedListener {
            // The icon comes from the view model by menu type, and the background follows the
            // selected flag set elsewhere.
            override fun onViewLoaded(itemView: View, data: Any, position: Int) {
                val imageExposureMenu = itemView.findViewById<ImageView>(R.id.viewMenu)
                val menuInfo = data as OpticalMemuItem
                imageExposureMenu.setImageResource(opticalSettingViewModel.getMenuIcon(menuInfo.type))
                if (menuInfo.selected) {
                    imageExposureMenu.setBackgroundResource(R.drawable.optical_menu_shortcut_selected_background)
                } else {
                    imageExposureMenu.setBackgroundResource(R.drawable.optical_menu_shortcut_un_selected_background)
                }
            }

            // Tapping the selected item does nothing. Any other item becomes the only selected
            // one, and the whole list is redrawn so the old item loses its selected background.
            override fun onViewClicked(itemView: View, data: Any, position: Int) {
                val selected = (data as OpticalMemuItem).selected
                if (selected) {
                    return
                }
                menuItemOptical!!.forEach { it.selected = false }
                menuItemOptical!![position].selected = true
                selectMenuItem = position
                opticalMenuAdapter.notifyDataSetChanged()

                /**
                 * 更新当前item选中的参数列表
                 */
                val opticalMenuItem = menuItemOptical!![position]
                val paramList = opticalMenuItem.opticalParamEntry
                updateParamListUI(paramList, opticalMenuItem.value)

                /**
                 * 气泡指向点击的item中心
                 */
                val left = itemView.left + itemView.width / 2
                // Points the bubble at the middle of the tapped item, measured from its left edge
                // in the RecyclerView: for example, left 120 and width 80 give 160.
                menuOffset(left)
            }
        })
        menuView.adapter = opticalMenuAdapter
        // A global layout listener fires on every layout pass, so this flag limits the first-item
        // bubble offset to a single run; the listener itself stays registered.
        var offseted = false
        menuView.viewTreeObserver.addOnGlobalLayoutListener {
            if (offseted) {
                return@addOnGlobalLayoutListener
            }
            // Returns null until item 0 is laid out, so the listener keeps waiting until it is.
            // For example, width 96 at left 0 gives an offset of 48.
            val viewByPosition = layoutManager.findViewByPosition(0)
            if (viewByPosition != null) {
                offseted = true
                val itemWidth = viewByPosition.width
                menuOffset(itemWidth / 2 + viewByPosition.left)
            }
        }
    }

    /**
     * 更新光学参数列表UI
     * @param paramList List<OpticalParamEntry>
     * @param currentParamKey String
     */
    private fun updateParamList(paramList: List<OpticalParamEntry>, currentParamKey: String) {
        viewSlidingParam.updateParamDataList(paramList)
        // A key missing from the list falls back to index 0; for example, key "x" among keys "a"
        // and "b" slides to "a".
        var index = paramList.indexOfFirst { it.key == currentParamKey }
        if (index == -1) {
            index = 0
        }
        viewSlidingParam.slidingTo(index)
        //这里是内存地址的修改 无需通知
        paramList.forEach { it.selected = false }
        paramList[index].selected = true
    }

    /**
     * 绑定自动模式背景
     * @param autoView View
     */
    private fun bindAutoModeViewEvent(
        autoView: View,
        updateParamList: (paramList: List<OpticalParamEntry>, currentParamKey: String) -> Unit
    ) {
        // Does nothing while the stored mode is already auto (0).
        autoView.clickWithDuration {
            if (OpticalSettingsMemory.opticalStyle == 0) {
                return@clickWithDuration
            }
            // The buttons and the stored mode switch to auto before the view model replies,
            // whatever the outcome.
            autoMode()
            Log.i(TAG, "autoView 自动模式View click 执行setAutoMode" )
            opticalSettingViewModel.setAutoMode(menuItemOptical!!) { success, changeOpticalMenuMap ->
                changeOpticalMenuMap?.forEach {
                    val type = it.key
                    val changed = it.value
                    // Only ISO, EV, AWB and scene menus are updated; changes reported for other
                    // types are ignored.
                    when (type) {
                        SupportOpticalMenu.optical_menu_iso, SupportOpticalMenu.optical_menu_ev,
                        SupportOpticalMenu.optical_menu_awb, SupportOpticalMenu.optical_menu_scene -> {
                            if (changed) {
                                // If no menu item has this type, the entry is skipped.
                                val opticalMemuItem = menuItemOptical!!.firstOrNull { opticalMemuItem ->
                                    opticalMemuItem.type == type
                                } ?: return@forEach
                                val paramList = opticalMemuItem.opticalParamEntry
                                // 参数类型 0 为自动参数
                                val autoParam = paramList.firstOrNull { opticalParamEntry ->
                                    opticalParamEntry.type == 0
                                }!!
                                // Moves that menu's slider to its first parameter of type 0, the
                                // auto parameter; the !! above throws if the list has none.
                                updateParamList(paramList, autoParam.key)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 自动模式背景 激活
     */
    private fun autoMode() {
        // Also writes 0 to the shared memory, so later mode clicks and new views see auto.
        viewActionTypeAuto.setBackgroundResource(R.drawable.optical_mode_selected_background)
        viewActionTypeCustom.setBackgroundResource(R.drawable.optical_mode_un_select_background)
        viewActionTypeAuto.setImageResource(R.drawable.optical_auto_mode_on)
        viewActionTypeCustom.setImageResource(R.drawable.optical_manual_mode_off)
        OpticalSettingsMemory.opticalStyle = 0
    }

    /**
     * 自定义模式 激活
     */
    private fun manualMode() {
        // Mirrors autoMode with the styles swapped and stores 1.
        viewActionTypeCustom.setBackgroundResource(R.drawable.optical_mode_selected_background)
        viewActionTypeAuto.setBackgroundResource(R.drawable.optical_mode_un_select_background)
        viewActionTypeAuto.setImageResource(R.drawable.optical_auto_mode_off)
        viewActionTypeCustom.setImageResource(R.drawable.optical_manual_mode_on)
        OpticalSettingsMemory.opticalStyle = 1
    }

    /**
     * 绑定 手动模式背景
     * @param manualView View
     */
    private fun bindManualView(manualView: View) {
        // Switching to manual only changes the buttons and the stored mode; unlike the auto
        // button, it makes no view model call.
        manualView.clickWithDuration {
            val style = OpticalSettingsMemory.opticalStyle
            if (style == 1) {
                return@clickWithDuration
            }
            manualMode()
        }
    }


    /**
     * 绑定关闭事件
     * @param closeView View
     */
    private fun bindViewClose(closeView: View) {
        closeView.setOnClickListener {
            this.gone()
            onViewGone?.invoke()
        }
        // Any touch on the cover, a press included, hides the panel and consumes the event, so
        // nothing behind it receives the touch.
        viewTouchCover.setOnTouchListener { v, event ->
            this.gone()
            onViewGone?.invoke()
            return@setOnTouchListener true
        }
    }

    /**
     * Unlike closing, showing needs no prior init.
     */
    fun show() {
        this.visible()
        onViewVisible?.invoke()
    }

    /**
     * Replaces both callbacks at once; there is only one listener of each kind.
     */
    fun addVisibleListener(onViewVisible: () -> Unit, onViewGone: () -> Unit) {
        this.onViewVisible = onViewVisible
        this.onViewGone = onViewGone
    }
}
