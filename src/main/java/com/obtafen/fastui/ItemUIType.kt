/*
 * Runtime-retained annotation whose companion holds integer codes 0 to 3 for item UI types.
 */
package com.obtafen.fastui

@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
annotation class ItemUIType {
    companion object {
        const val UITypeCategory = 0
        const val UITypeNormal = 1
        const val UITypeSwitch = 2
        const val UTTypeBar = 3
    }
}
