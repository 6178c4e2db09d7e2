/*
 * Applies an image-size choice by passing the item's id and the chosen parameter's value to the
 * suspending ICatchCore.setPropertyValue.
 */
package com.obtafen.icatch.compoment

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.icatch.core.ICatchCore

suspend fun applyImageSize(preferenceItem: PreferenceItem, param: PreferenceItem.Param): Boolean {
    return ICatchCore.setPropertyValue(preferenceItem.id, param.value)
}
