/*
 * Sets the date stamp from a preference parameter's integer value inside a coroutine.
 */
package com.obtafen.icatch.compoment

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.icatch.core.ICatchCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setDateStamp(param: PreferenceItem.Param): Boolean =
    withContext(Dispatchers.IO) {
        ICatchCore.propertyClient.setDateStamp(param.value.toInt())
    }
