/*
 * Holds lists of selectable option strings for slow motion, timer photo, burst and time-lapse;
 * each list stays null until assigned.
 */
package com.obtafen.coreManager.dataModel

class ShootingParameters {

        var slowRec_Resolution: List<String>? = null//慢动作

        //photograph
        var timerPhoto_selfTimer: List<String>? = null //拍照-定时拍摄
        var burst_Number: List<String>? = null//连拍-连拍数

        //video
        var videoLapse_TimeLapse: List<String>? = null

}
