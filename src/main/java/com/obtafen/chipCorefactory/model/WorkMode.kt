/*
 * Describes one selectable work mode. A required string key and an int constant checked by the
 * SupportWorkMode annotation identify it. Optional alias, alias resource id and two icon strings
 * describe how it is shown. Two mutable flags, both starting false, mark whether the mode is
 * running or selected.
 */
package com.obtafen.chipCorefactory.model

import com.obtafen.chipCorefactory.define.SupportWorkMode

class WorkMode {
    var workmode_key: String
    @SupportWorkMode
    var workmode_key_define: Int
    var workmode_alias: String? = null
    var workmode_alias_res_id: String? = null
    var workmode_icon_normal: String? = null
    var workmode_icon_light: String? = null

    var isWorking: Boolean = false
    var isSelected: Boolean = false

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("\n")
        sb.append("workmode_key:").append(workmode_key).append(" \n")
        sb.append("workmode_key_define:").append(workmode_key_define).append("\n")
        sb.append("workmode_alias:").append(workmode_alias).append("\n")
        sb.append("workmode_alias_res_id:").append(workmode_alias_res_id).append("\n")
        sb.append("workmode_icon_normal:").append(workmode_icon_normal).append("\n")
        sb.append("workmode_icon_light:").append(workmode_icon_light).append("\n")
        // isWorking is not printed here, so log output shows only the selection flag.
        sb.append("isSelected:").append(isSelected).append("\n")
        return sb.toString()
    }

    /**
     * Only the key and the annotated define must be passed; the four text fields default to null.
     */
    constructor(
        workmode_key: String,
        @SupportWorkMode workmode_key_define: Int,
        workmode_alias: String? = null,
        workmode_alias_res_id: String? = null,
        workmode_icon_normal: String? = null,
        workmode_icon_light: String? = null,
    ) {
        this.workmode_key = workmode_key
        this.workmode_key_define = workmode_key_define
        this.workmode_alias = workmode_alias
        this.workmode_alias_res_id = workmode_alias_res_id
        this.workmode_icon_normal = workmode_icon_normal
        this.workmode_icon_light = workmode_icon_light
    }

}
