/*
 * Suspends while ICatchSetting applies the parameter's value as slow motion, then returns its
 * success flag.
 */
package com.obtafen.icatch.compoment

import com.obtafen.chipCorefactory.model.PreferenceItem

suspend fun applySlowMotion(param: PreferenceItem.Param): Boolean {
    return ICatchSetting.setSlowMotion(param.value)
}
