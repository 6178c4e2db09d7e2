/*
 * Applies a resolution choice the same way image size is applied: the item's id and the
 * parameter's value go to ICatchCore.setPropertyValue.
 */
package com.obtafen.icatch.compoment

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.icatch.core.ICatchCore

suspend fun applyResolution(preferenceItem: PreferenceItem, param: PreferenceItem.Param): Boolean {
    return ICatchCore.setPropertyValue(preferenceItem.id, param.value)
}
