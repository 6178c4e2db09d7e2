/*
 * Describes one settings entry for the UI. The function code and UI type are fixed at
 * construction, while the id, names, icon, current value and list of nested Param choices can
 * change afterwards. Each choice can hold its own levelParam sub-choices and an isAlive flag. Both
 * classes are Serializable and compare field by field, so changing any field that equality uses
 * also changes the hash.
 */
package com.obtafen.chipCorefactory.model

import com.obtafen.fastui.ItemUIType
import java.io.Serializable

class PreferenceItem(val itemFunction: Int = -1, @ItemUIType val itemUIType: Int = -1) :
    Serializable {

    /*设置项ID**/
    var id: Int = -1

    /*设置项名称**/
    var name: String = ""

    /*设置项别名**/
    var alias: String = ""

    /*设置项图标**/
    var iconDrawable: String = ""

    /*设置项值**/
    var value: String = ""
        set(value) {
            // Setting value also copies it into valueAlias, so a different alias must be set after
            // value or it is overwritten.
            field = value
            valueAlias = value
        }

    /*设置项值的ID**/
    var valueId: Int = -1

    /*设置项值的别名*/
    var valueAlias: String = ""

    /*设置项值获取参数列表**/
    var params: List<Param> = emptyList()

    /*设置项是否可选**/
    var enable: Boolean = true

    /**
     * name, iconDrawable, enable and itemFunction are not printed.
     */
    override fun toString(): String {
        return "\n PreferenceItem: " +
                " \n 设置项ID:" + id +
                " \n alias:" + alias +
                " \n valueId:" + valueId +
                " \n value:" + value +
                " \n valueAlias:" + valueAlias +
                " \n params:" + params
    }


    /**
     * This nested Param shadows the model-package Param inside PreferenceItem, so it is the
     * element type of params. It holds one selectable value with its id, icon, alias and enable
     * flag.
     */
    class Param(
        var value: String,
        var valueId: Int,
        var iconDrawable: String = "",
        var valueAlias: String = "",
        var enable: Boolean = true
    ) : Serializable {
        /**
         * Optional sub-choices under this value; null means none and hashes as 0.
         */
        var levelParam: List<Param>? = null
        var isAlive: Boolean = false //是否选中

        override fun toString(): String {
            return "\n Param : " +
                    " \n value:" + value +
                    " \n valueId:" + valueId +
                    " \n levelParam:" + levelParam +
                    " \n iconDrawable:" + iconDrawable +
                    "\n isAlive:" + isAlive
        }

        /**
         * Every field, including isAlive and the levelParam list, feeds the hash, so selecting a
         * value changes its hash.
         */
        override fun hashCode(): Int {
            var result = value.hashCode()
            result = 31 * result + valueId
            result = 31 * result + iconDrawable.hashCode()
            result = 31 * result + valueAlias.hashCode()
            result = 31 * result + enable.hashCode()
            result = 31 * result + (levelParam?.hashCode() ?: 0)
            result = 31 * result + isAlive.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Null or any other class returns false before the cast.
            if (javaClass != other?.javaClass) return false

            other as Param

            if (value != other.value) return false
            if (valueId != other.valueId) return false
            if (iconDrawable != other.iconDrawable) return false
            if (valueAlias != other.valueAlias) return false
            if (enable != other.enable) return false
            if (levelParam != other.levelParam) return false
            if (isAlive != other.isAlive) return false

            return true
        }

    }

    override fun hashCode(): Int {
        var result = itemFunction
        result = 31 * result + itemUIType
        result = 31 * result + id
        result = 31 * result + name.hashCode()
        result = 31 * result + alias.hashCode()
        result = 31 * result + iconDrawable.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + valueId
        result = 31 * result + valueAlias.hashCode()
        result = 31 * result + params.hashCode()
        result = 31 * result + enable.hashCode()
        return result
    }

    /**
     * Compares the same eleven fields as hashCode; params uses list equality, which calls the
     * nested Param.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PreferenceItem

        if (itemFunction != other.itemFunction) return false
        if (itemUIType != other.itemUIType) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (alias != other.alias) return false
        if (iconDrawable != other.iconDrawable) return false
        if (value != other.value) return false
        if (valueId != other.valueId) return false
        if (valueAlias != other.valueAlias) return false
        if (params != other.params) return false
        if (enable != other.enable) return false

        return true
    }
}
