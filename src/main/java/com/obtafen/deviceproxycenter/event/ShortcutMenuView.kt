/*
 * Declares what a shortcut menu view offers: it takes an item event listener, shows a typed list
 * of menu items, hides, and updates single items by key and value.
 */
package com.obtafen.deviceproxycenter.event

import android.view.View
import com.obtafen.chipCorefactory.define.OpticalShortMenuType
import com.obtafen.chipCorefactory.model.OpticalMemuItem

/**
 * 快捷菜单视图
 */
interface ShortcutMenuView {

    //设置列表监听事件
    fun setItemEventListener(event: ShortcutMenuViewEvent)

    //添加当前窗口背景视图
    fun attachCoverView(view: View)

    //展示菜单
    fun showMenu(
        opticalMemuItems: List<OpticalMemuItem>,
        @OpticalShortMenuType menuType: Int
    )

    //隐藏菜单
    fun hideMenu()

    fun bindCameraMenuItemList(opticalMemuItemList: List<OpticalMemuItem>)

    fun updateMenuItemValue(key: String, value: String)

    fun refreshMenuViewItem(key: String, value: String)
}
