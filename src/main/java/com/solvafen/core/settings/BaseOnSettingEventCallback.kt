package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.fastui.PreferenceBar
import com.obtafen.fastui.PreferenceView

/**
 * What a settings row reports back to its screen: taps, long presses, switch changes and seek bar
 * moves, each with the row's position, item and itemFunction code.
 */
interface BaseOnSettingEventCallback {
    fun onClick(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView,
        itemFunction: Int
    )

    fun onLongPress(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView,
        itemFunction: Int
    )

    fun onSwitchEvent(
        position: Int,
        isChecked: Boolean,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView,
        itemFunction: Int,
        fromUser: Boolean
    )

    fun onSeekBar(
        position: Int,
        curValueId: Int,
        process: Int,
        preferenceBar: PreferenceBar,
        itemFunction: Int
    )
}
