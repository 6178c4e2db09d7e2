/*
 * Battery state as a capacity plus a charge flag that defaults to false, meaning discharging; as a
 * data class, equality compares both fields.
 */
package com.obtafen.chipCorefactory.model

data class Battery(
    val capacity: Int,

    // 是否充电中
    val charge: Boolean =false//false表示放电，true表示充电
) {

    override fun toString(): String {
        return "\n Battery: " +
                "\ncapacity：$capacity" +
                "\n charge:$charge"

    }
}
