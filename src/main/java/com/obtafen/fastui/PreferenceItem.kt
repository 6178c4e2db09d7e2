/*
 * A Java-serializable model of one settings entry: a function type and UI type fixed at
 * construction, plus mutable fields for id, display name, current value and enabled state. The
 * selectable options live in params as Param objects, each of which can nest a further level in
 * levelParam. Param must also be Serializable, because it is written together with the item.
 */
package com.obtafen.fastui

import java.io.Serializable

/**
 * @param itemFunction 功能类型
 * @param itemUIType ui类型
 */
class PreferenceItem(
        val itemFunction: Int = -1,
        @ItemUIType val itemUIType: Int = -1
) : Serializable {

    /**
     * enable is private and exposed through this setter/getter pair, not as a Kotlin property.
     */
    fun setEnable(enable: Boolean) {
        this.enable = enable
    }

    fun getEnable() = enable

    var id: Int = -1

    var name: String = ""

    //标题
    var alias: String = ""

    //图标
    var iconDrawable: String = ""

    /**
     * 设置项值
     */
    var value: String = ""
        set(value) {
            // Assigning value also overwrites valueAlias. A different alias must therefore be set
            // after value, or it is lost.
            field = value
            valueAlias = value
        }

    /**
     * 设置项值Id
     */
    var valueId: Int = -1

    /**
     * 设置别名
     */
    var valueAlias: String = ""

    /**
     * 子列表参数
     */
    var params: List<Param> = listOf()

    /**
     * 是否可用
     */
    private var enable: Boolean = true


    /**
     * One selectable option of an item, with its own value, id, icon, alias and enabled flag.
     */
    class Param(
            /**
             * 设置项值
             */
            var value: String,
            /**
             * 设置项值ID
             */
            var valueId: Int,
            /**
             *设置图标
             */
            var iconDrawable: String = "",
            /**
             * 设置别名
             */
            var valueAlias: String = "",
            private var enable :Boolean = true
    ) : Serializable {

        fun setEnable(enable: Boolean) {
            this.enable = enable
        }

        fun getEnable() = enable

        var isAlive: Boolean = false
        /**
         * 子列表参数
         */
        var levelParam: List<Param>? = null

        /**
         * Prints nested levels recursively through levelParam's toString. valueAlias and the
         * enabled flag are omitted.
         */
        override fun toString(): String = "\n Param :  \n value:$value \n valueId:$valueId \n levelParam:$levelParam \n iconDrawable:$iconDrawable\n isAlive:$isAlive"

    }

    override fun toString(): String {
        // name, iconDrawable, valueAlias and the enabled flag are not included.
        return "\n PreferenceItem:  \n 设置项ID:$id \n alias:$alias \n valueId:$valueId \n value:$value \n params:$params"
    }


}
