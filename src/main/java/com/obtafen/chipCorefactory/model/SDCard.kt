/*
 * Records whether an SD card is present, plus its status code and total and used sizes as strings.
 */
package com.obtafen.chipCorefactory.model

data class SDCard(val exist: Boolean) {
    /**
     * Derived once from exist, e.g. true gives 1. Later changes to it do not affect equality.
     */
    var sdcardStatus = if (exist) 1 else 0//sd card status 0:not insert 1:insert ok
    var total: String? = null
    var used: String? = null

    override fun toString(): String {
        return "sdcardStatus:$sdcardStatus\ntotal:$total\nused:$used"
    }

    /**
     * Only exist is compared, so status and sizes do not matter.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SDCard) return false
        if (exist != other.exist) return false

        return true
    }

    override fun hashCode(): Int {
        return if (exist) 1 else 0
    }
}
