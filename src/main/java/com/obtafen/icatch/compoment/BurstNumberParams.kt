/*
 * Turns the camera's supported burst codes into display Params, caches them in the shared working
 * store and returns that stored list. Each code becomes a Param holding the code as text, a shot
 * count, an empty string and a label. Codes without a branch are dropped silently. The store is
 * cleared before refilling, so it reflects only the latest successful query.
 */
package com.obtafen.icatch.compoment

import com.obtafen.chipCorefactory.logTime
import com.obtafen.chipCorefactory.model.PreferenceItem.Param
import com.obtafen.icatch.core.ICatchCore
import com.obtafen.chipCorefactory.working.WorkingDataStore

suspend fun burstNumberParams(): List<Param> {
    // 支持的params列表
    val params: MutableList<Param> = mutableListOf()
    // A null support list returns an empty list at once and leaves the store's earlier contents
    // untouched.
    val supportParams = ICatchCore.propertyClient.supportedBurstNumbers ?: return emptyList()
    for (param in supportParams) {
        val type = param.toInt()
        // Codes are not in shot-count order: code 4 gives 10 shots while code 5 gives 7. A code
        // that appears twice adds two entries.
        when (type) {
            1 ->
                params.add(
                    Param(
                        type.toString(),
                        0,
                        "",
                        "OFF"
                    )
                )

            2 ->
                params.add(
                    Param(
                        type.toString(),
                        3,
                        "",
                        "3 Numbers"
                    )
                )

            3 ->
                params.add(
                    Param(
                        type.toString(),
                        5,
                        "",
                        "5 Numbers"
                    )
                )

            5 ->
                params.add(
                    Param(
                        type.toString(),
                        7,
                        "",
                        "7 Numbers"
                    )
                )

            4 ->
                params.add(
                    Param(
                        type.toString(),
                        10,
                        "",
                        "10 Numbers"
                    )
                )

            6 ->
                params.add(
                    Param(
                        type.toString(),
                        15,
                        "",
                        "15 Numbers"
                    )
                )

            7 ->
                params.add(
                    Param(
                        type.toString(),
                        30,
                        "",
                        "30 Numbers"
                    )
                )

            // Code 0 pairs the count 65535 with the continuous label rather than a real shot
            // number.
            0 ->
                params.add(
                    Param(
                        type.toString(),
                        65535,
                        "",
                        "Continuous Numbers"
                    )
                )
        }
    }
    WorkingDataStore.supportBurstList.clear()
    WorkingDataStore.supportBurstList.addAll(params)
    logTime("getSupportedBurstNumberParams()---end")
    // Returns the shared store list itself, not a copy, so a later call clears and refills what
    // earlier callers hold.
    return WorkingDataStore.supportBurstList
}
