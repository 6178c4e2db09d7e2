/*
 * Pairs a work-mode string with a HisiWorkModeMagic int, with equality and hashing over both.
 */
package com.obtafen.hisicore

class WorkModeVariant(val workModeValue:String, @HisiWorkModeMagic val workModeMagic: Int) {

    override fun toString(): String {
        return "workModeValue=" + workModeValue + " | workModeMagic=" + workModeMagic
    }
    override fun hashCode(): Int {
        // Matches equals field for field; e.g. value "b" (hash 98) with magic 1 gives 98*31+1 =
        // 3039.
        return workModeValue.hashCode() * 31 + workModeMagic
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so subclass instances never compare equal.
        if (javaClass != other?.javaClass) return false
        other as WorkModeVariant
        if (workModeValue != other.workModeValue) return false
        if (workModeMagic != other.workModeMagic) return false
        return true
    }

}
