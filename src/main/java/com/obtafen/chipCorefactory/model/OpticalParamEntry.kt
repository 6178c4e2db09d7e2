/*
 * Holds one imaging parameter option: a key, an Int type limited by the EV, ISO, AWB and
 * scene-effect annotations, and an icon drawable name. It also carries a display name and a
 * selection flag that can change after construction. Only the constructor values count for
 * equality and hashing.
 */
package com.obtafen.chipCorefactory.model

import com.obtafen.chipCorefactory.define.SupportAWB
import com.obtafen.chipCorefactory.define.SupportEV
import com.obtafen.chipCorefactory.define.SupportISO
import com.obtafen.chipCorefactory.define.SupportSceneEffect

/**
 * 影像参数实体
 * @param key
 * @param type 类型, 取值见相关注解定义
 * @param icon 图标 drawable图标名
 */
data class OpticalParamEntry(val key: String, @SupportEV
@SupportISO
@SupportAWB
@SupportSceneEffect
val type: Int, val icon: String = "") {

    var name: String = ""//界面展示名
    var selected: Boolean = false

    override fun toString(): String {
        return "\n OpticalParamEntry: " +
                "\nkey：" + key +
                "\ntype:" + type +
                "\nicon:" + icon +
                "\nname:" + name
    }

    /**
     * name and selected are left out, so renaming an entry or toggling its selection keeps it
     * equal to, and hashing the same as, before.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is OpticalParamEntry) return false

        if (key != other.key) return false
        if (type != other.type) return false
        if (icon != other.icon) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + type
        result = 31 * result + icon.hashCode()

        return result
    }
}
