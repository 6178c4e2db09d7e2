package com.obtafen.chipCorefactory.define

/**
 * Kind of an optical shortcut menu (OpticalMemuItem.type): 1 ISO, 2 EV, 4 white balance, 5 scene.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class SupportOpticalMenu {
    companion object {
        const val optical_menu_iso = 1
        const val optical_menu_ev = 2
        const val optical_menu_awb = 4
        const val optical_menu_scene = 5
    }
}
