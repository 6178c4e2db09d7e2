/*
 * Pairs an Int id with a string value.
 */
package com.obtafen.chipCorefactory.model

data class Param(val id: Int, val value: String = "") {

    override fun toString(): String {
        return "\n Param: " +
                "\nid：" + id +
                "\n value:" + value
    }

    /**
     * Compares id and value, the same fields the hashCode below combines.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Param) return false

        if (id != other.id) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + value.hashCode()

        return result
    }
}
