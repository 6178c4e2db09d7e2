/*
 * Binds and handles taps for each row of the submode list in SubCameraModeSelectDialog.
 * onViewLoaded fills a row from a Subworkmode: the alias becomes the title and the value map
 * becomes the subtitle. isSelected picks focus or normal styling, with colors and the settings
 * icon read from optional fields on the dialog. onViewClicked closes the dialog if the row is
 * already selected. Otherwise it shows a loading indicator and asks the dialog's view model to
 * switch submode, passing a SubModeSelectCallback built from the same dialog, position and item.
 */
package com.landerex.actioncamera.dialog

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.utilkit.extensions.gone
import com.android.utilkit.extensions.visible
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.fastui.recyclerview.awesome.SuperAdapter
import com.obtafen.fastui.util.ResourceHelper
import com.obtafen.frame.builder.LoadingBuilder
import com.google.android.material.card.MaterialCardView
import com.landerex.actioncamera.R

/**
 * ================================================
 * 列表子模式条目的监听
 * ================================================
 */
class SubModeItemListener(
    private val dialog: SubCameraModeSelectDialog
) : SuperAdapter.OnViewLoadedListener {

    /**
     * Runs on every bind of a row. requireContext throws IllegalStateException if the dialog has
     * no context at that moment.
     */
    override fun onViewLoaded(itemView: View, any: Any, position: Int) {
        val cardView = itemView.findViewById<MaterialCardView>(R.id.rootCardView)
        val imageFlag = itemView.findViewById<ImageView>(R.id.viewImageFlag)
        val textTitle = itemView.findViewById<TextView>(R.id.viewDateCateTitle)
        val textMsg = itemView.findViewById<TextView>(R.id.viewTextSubTitle)
        val imageSetting = itemView.findViewById<ImageView>(R.id.viewImageSetting)

        // 设置图标
        dialog.editImageRes?.let {
            imageSetting.setImageResource(it)
        }

        // Each adapter item must be a Subworkmode; any other type makes this cast throw
        // ClassCastException.
        val subworkmode = any as Subworkmode
        val isSelected = subworkmode.isSelected
        val icon = subworkmode.subworkmode_icon_normal
        val icon_light = subworkmode.subworkmode_icon_light
        val title = subworkmode.subworkmode_alias

        val aliveValueMap = subworkmode.aliveValueMap

        // A new listener replaces the previous one on every bind, so a recycled row always acts on
        // its current item.
        imageSetting.setOnClickListener(
            SubModeSettingClickListener(dialog, subworkmode)
        )

        // 将所有参数值以空格拼接作为副标题
        val msg = StringBuilder().apply {
            // Keys are ignored and values are joined in the map's iteration order, so {res=4K,
            // fps=60} gives "4K 60". trim drops the trailing space, and an empty map gives an
            // empty subtitle.
            aliveValueMap.forEach { (k, v) ->
               append(v).append(" ")
            }
        }.toString().trim()

        textTitle.text = title
        textMsg.text = msg

        // Each color is applied only when its dialog field is non-null. A null field leaves
        // whatever color the view had before, which on a recycled row comes from its earlier item.
        if (isSelected) {
            dialog.itemTitleTextFocusColor?.let { color ->
                val cstate: ColorStateList? = ContextCompat.getColorStateList(dialog.requireContext(), color)
                textTitle.setTextColor(cstate)
            }
            dialog.itemSubTitleTextFocusColor?.let { color ->
                val cstate: ColorStateList? = ContextCompat.getColorStateList(dialog.requireContext(), color)
                textMsg.setTextColor(cstate)
            }
            dialog.itemFocusColor?.let { color ->
                val cstate: ColorStateList? = ContextCompat.getColorStateList(dialog.requireContext(), color)
                cardView.setCardBackgroundColor(cstate)
            }
            // Only the selected row shows the settings icon and uses the light flag icon.
            imageSetting.visible()
            imageFlag.setImageResource(
                ResourceHelper.toDrawableResId(icon_light, dialog.requireContext())
            )
        }
        else {
            dialog.itemTitleTextNormalColor?.let { color ->
                val cstate: ColorStateList? = ContextCompat.getColorStateList(dialog.requireContext(), color)
                textTitle.setTextColor(cstate)
            }
            dialog.itemSubTitleTextNormalColor?.let { color ->
                val cstate: ColorStateList? = ContextCompat.getColorStateList(dialog.requireContext(), color)
                textMsg.setTextColor(cstate)
            }
            dialog.itemNormalColor?.let { color ->
                val cstate: ColorStateList? = ContextCompat.getColorStateList(dialog.requireContext(), color)
                cardView.setCardBackgroundColor(cstate)
            }
            // The normal state hides the settings icon and uses the plain flag icon.
            imageSetting.gone()
            imageFlag.setImageResource(
                ResourceHelper.toDrawableResId(icon, dialog.requireContext())
            )
        }
    }

    override fun onViewClicked(itemView: View, any: Any, position: Int) {
        val subworkmode = any as Subworkmode
        val isSelected= subworkmode.isSelected

        // dismissAllowingStateLoss closes the dialog even if its state was already saved, and no
        // submode request is made.
        if (isSelected) {
            // 如果之前是选中状态的去关闭;防止了重复点击已选中的条目
            dialog.dismissAllowingStateLoss()
            return
        }

        // 显示加载框，切换子模式
        LoadingBuilder.loadingFactory
            .showLoading(dialog.requireContext(), "")

        // The position and item go to both the view model and the callback; this method neither
        // hides the loading indicator nor closes the dialog.
        dialog.viewModel.setLiveActionCameraSubMode(position, subworkmode, SubModeSelectCallback(dialog, position, subworkmode))
    }
}
