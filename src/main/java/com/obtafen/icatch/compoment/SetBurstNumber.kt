/*
 * Converts the preference parameter's value to an Int and hands it to the property client as the
 * burst number.
 */
package com.obtafen.icatch.compoment

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.icatch.core.ICatchCore

fun setBurstNumber(param: PreferenceItem.Param): Boolean {
    return ICatchCore.propertyClient.setBurstNumber(param.value.toInt())
}
