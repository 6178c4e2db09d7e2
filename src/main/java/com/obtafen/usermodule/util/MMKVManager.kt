/*
 * Stores two boolean settings in the default MMKV instance under fixed keys, with one setter and
 * getter per key.
 */
package com.obtafen.usermodule.util

import com.tencent.mmkv.MMKV

object MMKVManager {
    private val mmkv:MMKV? = MMKV.defaultMMKV()
    private val keyAuto = "setting_firmware_auto"
    private val keyImprove = "setting_improvement"

    fun setFirmwareAuto(auto: Boolean){
        mmkv?.encode(keyAuto,auto)
    }
    fun getFirmwareAuto() :Boolean{
        // The true fallback applies only when the MMKV instance is null.
        return mmkv?.decodeBool(keyAuto)?:true
    }

    fun setImprovement(improvement: Boolean){
        mmkv?.encode(keyImprove,improvement)
    }
    fun getImprovement() :Boolean{
        return mmkv?.decodeBool(keyImprove)?:true
    }

}
