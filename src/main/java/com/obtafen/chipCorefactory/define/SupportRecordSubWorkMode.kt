/*
 * Holds the integer codes for video recording submodes, numbered consecutively from 201 to 216, as
 * mutable companion vars on a runtime-retained annotation class.
 */
package com.obtafen.chipCorefactory.define

@Retention(AnnotationRetention.RUNTIME)
annotation class SupportRecordSubWorkMode {
    companion object {
        var record_subworkmode_standard :Int= 201
        var record_subworkmode_sport :Int= 202
        var record_subworkmode_night :Int= 203
        var record_subworkmode_cinematic :Int= 204
        var record_subworkmode_portrait :Int= 205
        var record_subworkmode_loop :Int= 206
        var record_subworkmode_slow_motion :Int= 207
        /**
         * define1 through define7 take 208 to 214, so fast motion and video-and-photo follow at
         * 215 and 216.
         */
        var record_subworkmode_define1 :Int= 208
        var record_subworkmode_define2 :Int= 209
        var record_subworkmode_define3 :Int= 210
        var record_subworkmode_define4 :Int= 211
        var record_subworkmode_define5 :Int= 212
        var record_subworkmode_define6 :Int= 213
        var record_subworkmode_define7 :Int= 214
        var record_subworkmode_fast_motion :Int= 215
        var record_subworkmode_video_and_photo :Int= 216
    }
}
