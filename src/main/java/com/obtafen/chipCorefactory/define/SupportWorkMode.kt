package com.obtafen.chipCorefactory.define

/**
 * Main work mode of a camera, as WorkMode.workmode_key_define and WorkingDataStore.cur_mainWorkmode
 * carry it; -1 there means none is selected.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class SupportWorkMode {
    companion object {
        const val workmode_record = 1
        const val workmode_photo = 2
        const val workmode_timeLapse = 3
    }
}
