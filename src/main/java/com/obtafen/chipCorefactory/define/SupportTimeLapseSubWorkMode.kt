package com.obtafen.chipCorefactory.define

@Retention(AnnotationRetention.RUNTIME)
annotation class SupportTimeLapseSubWorkMode {
    companion object {
        /**
         * Codes 100 and 101 lie between the photo and record ranges.
         */
        var TimeLapse_Standard :Int= 100
        var TimeLapse_subworkmode_Night_Lapse :Int= 101
    }
}
