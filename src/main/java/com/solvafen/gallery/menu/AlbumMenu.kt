/*
 * Shows an anchored selector dialog with two entries, local and camera, and passes the chosen
 * entry back to the caller. While the dialog is open, the optional switcher view plays its forward
 * animation. Dismissing the dialog plays it in reverse, so the open and close animations follow
 * the dialog's life.
 */
package com.solvafen.gallery.menu

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import com.solvafen.gallery.R
import com.android.utilkit.SwitchAnimation
import com.obtafen.fastui.dialog.DialogGravity
import com.obtafen.fastui.dialog.selectdialog.SelectorDialog

object AlbumMenu {
    fun showAlbumMenuSelectDialog(
        context: Context,
        manager: FragmentManager,
        viewSwitcher: View?,
        showViewAs: View,
        needOffsetY: Boolean,
        focusItemPosition: Int,
        itemTextColor: Int,
        itemTextFocusColor: Int,
        selectMenu: (Int, String) -> Unit
    ) {
        // A null switcher skips both animations, and the dismiss callback checks it the same way.
        viewSwitcher?.let {
            SwitchAnimation.startSwitcherAnimation(it, true)
        }
        // Item order fixes the positions passed to selectMenu: 0 is the local entry and 1 is the
        // camera entry. Both start unselected, and focusItemPosition picks the highlighted one.
        val itemData: ArrayList<SelectorDialog.Item> = ArrayList()
        itemData.add(
            SelectorDialog.Item(
                context.getString(R.string.nav_local),
                false
            )
        )
        itemData.add(
            SelectorDialog.Item(
                context.getString(R.string.nav_camera),
                false
            )
        )
        // showItemSize equals the list length, so both items are visible. The dialog is placed
        // CENTER_BOTTOM against showViewAs with marginBottom 5, and needOffsetY is passed through
        // unchanged.
        SelectorDialog.Companion.build(manager)
            .setHeadAnimateIcon(true) //设置弹框头部动画的显示
            .setItemFontSize(R.dimen.sp_14)
            .setItemTextColor(itemTextColor)
            .setItemTextFocusColor(itemTextFocusColor)
            .setItemData(itemData)
            .showItemSize(itemData.size)
            .showFocusItemPosition(focusItemPosition)
            .setOnDialogShow { }
            .setOnDialogDismiss {
                viewSwitcher?.let {
                    SwitchAnimation.startSwitcherAnimation(it, false)
                }
            }
            .setOnSelectItem { position, value ->
                selectMenu(position, value)
            }
            .showOnView(
                gravity = DialogGravity.CENTER_BOTTOM,
                showViewAs = showViewAs,
                needOffsetY = needOffsetY,
                marginBottom = 5,
                animateStyle = R.style.ScaleADEnterExitAnimationX50Y0
            )
    }
}
