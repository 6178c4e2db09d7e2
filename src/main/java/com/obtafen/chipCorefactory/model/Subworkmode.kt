/*
 * Holds one sub work mode option. It has a key, an Int define limited by the photo, record and
 * time-lapse annotations, alias names and two icon names. There is no equals or hashCode, so
 * instances compare by identity.
 */
package com.obtafen.chipCorefactory.model

import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.define.SupportTimeLapseSubWorkMode

class Subworkmode(
    var subworkmode_key: String,
    @SupportPhotoSubWorkMode
    @SupportRecordSubWorkMode
    @SupportTimeLapseSubWorkMode
    var subworkmode_key_define: Int,
    var subworkmode_alias: String = "",
    var subworkmode_alias_res_id: String = "",
    var subworkmode_icon_normal: String = "",
    var subworkmode_icon_light: String = ""
) {
    var isSelected: Boolean = false
    /**
     * The property is typed as a read-only Map, so callers swap in a whole new map.
     */
    var aliveValueMap: Map<String, String> = mutableMapOf()
    override fun toString(): String {
        return "\nsubworkmode_key:$subworkmode_key \n" +
                "subworkmode_key_define:$subworkmode_key_define\n" +
                "subworkmode_alias:$subworkmode_alias\n" +
                "subworkmode_alias_res_id:$subworkmode_alias_res_id\n" +
                "subworkmode_icon_normal:$subworkmode_icon_normal\n" +
                "subworkmode_icon_light:$subworkmode_icon_light\n" +
                "isSelected:$isSelected" +
                "\n"
    }
}
