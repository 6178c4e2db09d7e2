/*
 * Holds the time-lapse submode codes, 100 for standard and 101 for night lapse, plus lower-case
 * aliases that read and write those same two fields.
 */
package com.obtafen.chipCorefactory.define

@Retention(AnnotationRetention.RUNTIME)
annotation class SupportTimeLapseSubWorkMode {
    companion object {
        var TimeLapse_Standard :Int= 100
        var TimeLapse_subworkmode_Night_Lapse :Int= 101

        /** The same codes under the lower-case names most callers use. */
        var timeLapse_Standard: Int
            @JvmName("getLowerTimeLapseStandard") get() = TimeLapse_Standard
            /**
             * Writing through the alias sets the original field, so both names always give the
             * same value.
             */
            @JvmName("setLowerTimeLapseStandard") set(value) { TimeLapse_Standard = value }
        var timeLapse_subworkmode_Night_Lapse: Int
            @JvmName("getLowerTimeLapseNightLapse") get() = TimeLapse_subworkmode_Night_Lapse
            @JvmName("setLowerTimeLapseNightLapse") set(value) { TimeLapse_subworkmode_Night_Lapse = value }
    }
}
