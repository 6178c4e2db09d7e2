/*
 * Finds the first selected entry in a submode list and passes it to the wrapped block; an empty
 * list or a list with no selected entry invokes nothing.
 */
package com.solvafen.core.base

import com.obtafen.chipCorefactory.model.Subworkmode

/**
 * 回调当前选中的子模式
 */
internal class CompatCameraViewModeSubWorkModeCallback(private val block:(Subworkmode) -> Unit) : (List<Subworkmode>) -> Unit {
    override fun invoke(it: List<Subworkmode>) {
        val subworkmode = it.firstOrNull { subworkmode -> subworkmode.isSelected } ?: return
        subworkmode.subworkmode_alias
        subworkmode.aliveValueMap
        block(subworkmode)
    }
}
