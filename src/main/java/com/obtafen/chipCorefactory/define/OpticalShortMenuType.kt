package com.obtafen.chipCorefactory.define

/**
 * Layout of the optical shortcut menu (WorkingDataStore.opticalStyle): 0 a list, 1 a grid.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class OpticalShortMenuType {
    companion object {
        const val optical_style_list = 0
        const val optical_style_grid = 1
    }
}
