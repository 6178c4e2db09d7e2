/*
 * Suspends while ICatchSetting applies the parameter's value as fast motion, then returns its
 * success flag.
 */
package com.obtafen.icatch.compoment

import com.obtafen.chipCorefactory.model.PreferenceItem

suspend fun applyFastMotion(param: PreferenceItem.Param): Boolean {
    return ICatchSetting.setFastMotion(param.value)
}
