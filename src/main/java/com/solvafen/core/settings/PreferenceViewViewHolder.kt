/*
 * Binds one PreferenceItem to a PreferenceView row: it sets the label, the shown value, the
 * enabled look and the switch or summary layout, then wires click, switch and long-press events to
 * the Event callback. The label comes from the raw name on AllWV5 chips and from the alias,
 * resolved as a string resource, on any other chip. Each handler captures the item, its value,
 * params and itemFunction when bind runs, but reads absoluteAdapterPosition only when the event
 * fires. Because rows are recycled, bind resets visibility and state on each call, except where a
 * branch below leaves a setting untouched.
 */
package com.solvafen.core.settings

import android.content.Context
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.utilkit.extensions.clickWithDuration
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.fastui.ItemUIType
import com.obtafen.fastui.PreferenceView
import com.obtafen.fastui.util.ResourceHelper

class PreferenceViewViewHolder<Event : BaseOnSettingEventCallback>(
    private val preferenceView: PreferenceView,
    private val onSettingFuncEventClick: Event
) : RecyclerView.ViewHolder(preferenceView) {
    /**
     * Taken from the row view; the non-AllWV5 label branch needs it to look up the string
     * resource.
     */
    private val context: Context = itemView.context

    fun bind(preferenceItem: PreferenceItem) {
        // 设置item ui
        if (ChipManager.getInstance().supportChip == SupportChip.AllWV5) {
            preferenceView.setPreferenceName(preferenceItem.name)
        } else {
            // The alias is first turned into a string resource id, and getString then gives the
            // localized label.
            preferenceView.setPreferenceName(
                context.getString(
                    ResourceHelper.toStringResId(
                        preferenceItem.alias,
                        context
                    )
                )
            )
        }

        val curValue = preferenceItem.value
        val curValueIds = preferenceItem.valueId
        val showValueAlias = preferenceItem.valueAlias
        val parmas = preferenceItem.params

        Log.i("test", "curValue = $curValue, showValueAlias = $showValueAlias")
        // The alias wins whenever it is neither null nor empty; if valueAlias is null, the raw
        // value is shown instead.
        if (!showValueAlias.isNullOrEmpty()) {
            preferenceView.setPreferenceValue(showValueAlias)
        } else {
            preferenceView.setPreferenceValue(curValue)
        }

        // 设置enable UI
        if (!preferenceItem.enable) {
            // A disabled row is dimmed to half opacity and loses its arrow. The enabled branch
            // restores only the enabled state and full opacity.
            preferenceView.apply {
                setEnabled(false)
                setAlpha(0.5f)
                showArrowRightIcon(false)
            }
        } else {
            preferenceView.apply {
                setEnabled(true)
                setAlpha(1f)
            }
        }
        // 根据数据显示UI
        when (preferenceItem.itemUIType) {
            // Switch rows hide both the summary and the arrow, so the switch is the only control
            // shown.
            ItemUIType.UITypeSwitch -> {
                preferenceView.apply {
                    // 显示开关
                    showSwitch(true)
                    // 设置enable
                    enableSwitch(preferenceItem.enable)
                    // 设置switch状态，如果为true，显示开关，如果为false，关闭开关
                    Log.i("PreferenceViewHolder", "bind: $curValueIds")
                    // The switch state is passed as the valueId rendered as text; no listener
                    // hears it (it is the camera's value, not the user's).
                    setOnCheckedChanged { _, _ -> }
                    // The valueId is turned into text, so a valueId of 1 is passed as "1".
                    setSwitchValue("$curValueIds")
                    showTextSummary(false)
                    showArrowRightIcon(false)
                }
            }
            // Normal rows hide the switch and show the summary text; any other UI type leaves both
            // as the recycled view had them.
            ItemUIType.UITypeNormal -> {
                preferenceView.apply {
                    showSwitch(false)
                    showTextSummary(true)
                }
            }
            else -> {
            }
        }

        // 设置点击事件
        if (preferenceItem.itemFunction == -1) {
            // An itemFunction of -1 hides the arrow, but the click handler below is still
            // installed.
            preferenceView.showArrowRightIcon(false)
        }

        val itemFunction = preferenceItem.itemFunction
        // The click callback gets curValue as it was read at bind time, not any value the view
        // shows later.
        preferenceView.clickWithDuration(500) {
            onSettingFuncEventClick.onClick(
                absoluteAdapterPosition,
                curValue,
                preferenceItem,
                parmas,
                preferenceView,
                itemFunction
            )
        }
        // 设置开关事件
        preferenceView.setOnCheckedChanged { _, isChecked ->
            // bind sets the switch before this listener, so every change heard here is the user's:
            // a tap, a drag of the thumb, a key or an accessibility click (the button is not
            // pressed for the last two)
            val fromUser = true
            // isChecked is the switch's new state, passed on together with the item's params and
            // function.
            onSettingFuncEventClick.onSwitchEvent(
                absoluteAdapterPosition,
                isChecked,
                preferenceItem,
                parmas,
                preferenceView,
                itemFunction,
                fromUser
            )
        }

        // 设置long click 事件
        preferenceView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                onSettingFuncEventClick.onLongPress(
                    absoluteAdapterPosition,
                    curValue,
                    preferenceItem,
                    parmas,
                    preferenceView,
                    itemFunction
                )
                // Returning false tells the View that the long press was not consumed.
                return false
            }
        })
    }
}
