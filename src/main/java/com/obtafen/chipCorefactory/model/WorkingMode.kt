/*
 * Records a running mode by key. It has a running flag that defaults to true, an optional sub-mode
 * key and name, and its current WorkingValue.
 */
package com.obtafen.chipCorefactory.model

class WorkingMode(
    val workModeKey: String,
    var isWorking: Boolean = true,
    var subworkmode: String? = null,
    var subworkname: String? = null,
    var workingValue: WorkingValue? = null
) {

    var recordingTime: Int = 0

    /**
     * Only the key and running flag are printed; sub-mode, values and recordingTime are left out.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("workModeKey:").append(workModeKey).append(";")
        builder.append("isWorking:").append(isWorking)
        return builder.toString()
    }
}
