/*
 * Holds one optical menu entry: its key, a SupportOpticalMenu type code and its parameter entries.
 */
package com.obtafen.allwinner.data

import com.obtafen.chipCorefactory.define.SupportOpticalMenu
import com.obtafen.chipCorefactory.model.OpticalParamEntry

data class OpticalMemuItemOld(
    var key: String, @SupportOpticalMenu var type: Int,
    var paramEntry: List<OpticalParamEntry>,
)
