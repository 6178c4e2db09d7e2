/*
 * Holds one optical menu entry: its key, a menu type constant and its list of parameter entries.
 */
package com.obtafen.mstarcore

import com.obtafen.chipCorefactory.define.SupportOpticalMenu
import com.obtafen.chipCorefactory.model.OpticalParamEntry

class OpticalMenuItem(var key: String, @SupportOpticalMenu var type: Int, var paramEntry: List<OpticalParamEntry>)
