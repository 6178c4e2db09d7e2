/*
 * Describes a device by optional version, model and name strings plus a required SupportChip and
 * info text; toString prints each as its own labelled line, showing absent strings as null.
 */
package com.obtafen.chipCorefactory.model

import com.obtafen.chipCorefactory.SupportChip

class DeviceMode(
    /**
     * version:版本号
     * chipName:芯片型号
     * mode:产品型号
     * name:产品型号名称
     * */

    val version:String?=null,
    val mode:String?=null,
    val name:String?=null,
    val chipName: SupportChip,
    val info:String
) {

    override fun toString(): String {
        return "version:$version\n" +
                "mode:$mode\n" +
                "name:$name\n" +
                "chipName:$chipName\n" +
                "info:$info"

    }

}
