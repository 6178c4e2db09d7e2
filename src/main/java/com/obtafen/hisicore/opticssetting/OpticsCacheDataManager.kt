/*
 * Process-wide holder of the current optics menu positions, mode type and menu index, shared
 * through instance.
 */
package com.obtafen.hisicore.opticssetting

class OpticsCacheDataManager {
    /**
     * The instance is created once, on the first read of instance.
     */
    private object Holder {
        val instance = OpticsCacheDataManager()
    }

    companion object {
        val instance: OpticsCacheDataManager
            get() = Holder.instance
    }

    var menuSceneEffectivePosition = 0
    var evMenuEffectivePosition = 0
    var menuISOEffectivePosition = 0
    var menuAWBEffectivePosition = 0
    var modeType: Int = 1
    var curMenu = 0

    /**
     * Restores every field to its initial value; note that modeType returns to 1, not 0.
     */
    fun off() {
        modeType = 1
        curMenu = 0
        menuSceneEffectivePosition = 0
        evMenuEffectivePosition = 0
        menuISOEffectivePosition = 0
        menuAWBEffectivePosition = 0
    }

}
