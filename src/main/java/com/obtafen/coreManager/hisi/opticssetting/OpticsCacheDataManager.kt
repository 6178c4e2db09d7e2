/*
 * Holds one process-wide set of optics menu selections: four effective positions, a mode type and
 * a current menu, each read and written through plain getters and setters. Callers reach it
 * through instance, and off puts every value back to its starting state.
 */
package com.obtafen.coreManager.hisi.opticssetting

class OpticsCacheDataManager {

    private var menuSceneEffectivePosition = 0
    fun getMenuSceneEffectivePosition(): Int = menuSceneEffectivePosition
    fun setMenuSceneEffectivePosition(position: Int) {
        this.menuSceneEffectivePosition = position
    }

    private var evMenuEffectivePosition = 0
    fun getEvMenuEffectivePosition(): Int = evMenuEffectivePosition
    fun setEvMenuEffectivePosition(position: Int) {
        this.evMenuEffectivePosition = position
    }

    private var menuISOEffectivePosition = 0
    fun getMenuISOEffectivePosition(): Int = menuISOEffectivePosition
    fun setMenuISOEffectivePosition(position: Int) {
        this.menuISOEffectivePosition = position
    }

    private var menuAWBEffectivePosition = 0
    fun getMenuAWBEffectivePosition(): Int = menuAWBEffectivePosition
    fun setMenuAWBEffectivePosition(position: Int) {
        this.menuAWBEffectivePosition = position
    }

    /**
     * Starts at 1 rather than 0, and off restores that same 1.
     */
    private var modeType = 1
    fun getModeType(): Int {
        return modeType
    }

    fun setModeType(modeType: Int) {
        this.modeType = modeType
    }

    private var  curMenu :Int = 0
    fun getCurMenu(): Int {
        return curMenu
    }

    fun setCurMenu(menu:Int) {
        this.curMenu = menu
    }

    fun off() {
        modeType = 1
        curMenu = 0
        menuSceneEffectivePosition = 0
        evMenuEffectivePosition = 0
        menuISOEffectivePosition = 0
        menuAWBEffectivePosition = 0
    }

    /**
     * The JVM initializes this holder on the first read of instance, so the single
     * OpticsCacheDataManager is built lazily and only once.
     */
    private object Holder {
        val INSTANCE = OpticsCacheDataManager()
    }

    companion object {
        val instance: OpticsCacheDataManager
            get() = Holder.INSTANCE
    }
}
