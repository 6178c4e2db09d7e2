/*
 * Parses the white-balance value to an integer and passes it to the property client's setter.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

fun applyWhiteBalance(wbValue: String): Boolean {
    return ICatchCore.propertyClient.setWhiteBalance(wbValue.toInt())
}
