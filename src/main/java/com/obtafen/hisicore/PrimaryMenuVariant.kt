/*
 * Pairs a primary-menu string with a HisiPrimaryMenuMagic int and compares by both values.
 */
package com.obtafen.hisicore

class PrimaryMenuVariant(val primaryMenuValue: String, @HisiPrimaryMenuMagic val primaryMenuMagic: Int) {

    override fun toString(): String {
        return "primaryMenuValue=" + primaryMenuValue + " | primaryMenuMagic=" + primaryMenuMagic
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals; e.g. value "a" (hash 97) with magic 2 gives 97*31+2
        // = 3009.
        return primaryMenuValue.hashCode() * 31 + primaryMenuMagic
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so a subclass instance never equals a base one.
        if (javaClass != other?.javaClass) return false

        other as PrimaryMenuVariant

        if (primaryMenuValue != other.primaryMenuValue) return false
        if (primaryMenuMagic != other.primaryMenuMagic) return false

        return true
    }


}
