/*
 * Pairs a menu key and SupportOpticalMenu type with its parameter entries; as a data class, its
 * equality, hashCode and copy cover only those three, not the mutable name, value and selected
 * state.
 */
package com.obtafen.chipCorefactory.model

import com.obtafen.chipCorefactory.define.SupportOpticalMenu

data class OpticalMemuItem(
    val key: String,
    @SupportOpticalMenu val  type: Int,
    val opticalParamEntry: List<OpticalParamEntry>

)
 {

    var name=""
    var value=""
    var selected: Boolean=false

     override fun toString(): String {
         return "\nOpticalMemuItem:\n" +
                 "key：$key\n" +
                 "type：$type\n" +
                 "opticalParamEntry:$opticalParamEntry\n" +
                 "name:$name\n" +
                 " value:$value"
     }


 }
