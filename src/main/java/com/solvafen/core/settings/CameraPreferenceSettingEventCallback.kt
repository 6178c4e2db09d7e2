/*
 * Routes settings-screen events to one typed setter per camera setting. onClick and onSwitchEvent
 * switch on the itemFunction code. They forward the position, the value, the item, its supported
 * params and the view to the matching setter. Switch events become the strings "ON" or "OFF" and
 * are handled only when fromUser is true. Most setters have no body, so the implementing class
 * must supply them; a few have empty default bodies, and long-press and seek-bar events do nothing
 * unless overridden.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.ItemFunction
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.fastui.PreferenceBar
import com.obtafen.fastui.PreferenceView

interface CameraPreferenceSettingEventCallback : BaseOnSettingEventCallback {
    /**
     * Dispatches a tap on a list option. Branches that apply !! need supportParams to be non-null:
     * a null list throws NullPointerException before the setter runs. The other branches pass the
     * nullable list through, so their setters must handle null themselves. For example, UI_EV with
     * a null list throws, while UI_ImageSizeSet with a null list calls settingImageSize(position,
     * curValue, null, preferenceView).
     */
    override fun onClick(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView,
        itemFunction: Int
    ) {
        // This when has no else branch, so an itemFunction that matches none of these constants is
        // ignored without error.
        when (itemFunction) {
            ItemFunction.UI_EV -> {
                setExposureCompensation(position, curValue, supportParams!!, preferenceView)
            }
            ItemFunction.UI_WHITEBALANCE -> {
                setWhiteBalance(position, curValue, supportParams!!, preferenceView)
            }
            ItemFunction.UI_ISO -> {
                setISO(position, curValue, supportParams!!, preferenceView)
            }
            ItemFunction.UI_ImageSizeSet -> {
                settingImageSize(position, curValue, supportParams, preferenceView)
            }
            ItemFunction.UI_Scene -> {
                setScene(position, curValue, supportParams!!, preferenceView)
            }
            ItemFunction.UI_ResolutionSet -> {
                // Resolution is one of the branches that also passes the PreferenceItem itself, so
                // its setter gets the item as well as the chosen params.
                settingResolution(position, curValue, preferenceItem, supportParams, preferenceView)
            }
            ItemFunction.UI_TimeLapse_Interval -> {
                setTimeLapseInterval(position, curValue, preferenceItem, supportParams!!, preferenceView)
            }
            ItemFunction.UI_TimeLapse_Duration -> {
                setTimeLapseDuration(position, curValue, preferenceItem, supportParams!!, preferenceView)
            }
            ItemFunction.UI_BURST_PHOTO -> {
                settingBurstNumber(position, curValue, supportParams, preferenceView)
            }
            ItemFunction.UI_Timer_PHOTO -> {
                setCaptureDelay(position, curValue, supportParams!!, preferenceView)
            }
            ItemFunction.UI_FAST_MOTION -> {
                setFastMotion(position, curValue, preferenceItem, supportParams!!, preferenceView)
            }
            ItemFunction.UI_SLOW_MOTION -> {
                setSlowMotion(position, curValue, preferenceItem, supportParams!!, preferenceView)
            }
            ItemFunction.UI_AUTO_OFF -> {
                setPowerOff(position, curValue, preferenceItem, supportParams!!, preferenceView)
            }
            ItemFunction.UI_MeteringMode -> {
                setMeteringMode(position, curValue, preferenceItem, supportParams!!, preferenceView)
            }
            ItemFunction.UI_LIGHT_FREQUENCY -> {
                setLightFrequency(position, curValue, preferenceItem, supportParams, preferenceView)
            }
            ItemFunction.UI_LENS_ANGLE -> {
                setLensAngle(position, curValue, supportParams, preferenceView)
            }
            ItemFunction.UI_distortion_correction -> {
                setDistortionCorrection(position, curValue, preferenceItem, supportParams!!, preferenceView)
            }
            ItemFunction.UI_DATE_STAMP -> {
                setDateStamp(position, curValue, supportParams, preferenceView)
            }
            ItemFunction.UI_Encode_mode -> {
                setEncodeMode(position, curValue, supportParams, preferenceView)
            }
            ItemFunction.UI_Video_Segmentation_Duration -> {
                setVideoSegmentation(position, curValue, supportParams, preferenceView)
            }
            ItemFunction.UI_SD_FORMAT -> {
                formatSDCard(position, curValue, supportParams, preferenceView)
            }
            ItemFunction.UI_RESET -> {
                reset(position, curValue, preferenceItem, supportParams!!, preferenceView)
            }
            ItemFunction.UI_TV_SYSTEM -> {
                setTVSystem(position, curValue, preferenceItem, supportParams!!, preferenceView)
            }
        }
    }
    /**
     * Declared without a body, so every implementing class must provide it; it only receives the
     * list after onClick has already forced it non-null.
     */
    fun setSlowMotion(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams:List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    fun setFastMotion(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams:List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    fun setWhiteBalance(
        position: Int,
        curValue: String,
        supportParams:List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    fun setExposureCompensation(
        position: Int,
        curValue: String,
        supportParams:List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    fun setISO(
        position: Int,
        curValue: String,
        supportParams:List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    /**
     * Takes a nullable list because onClick forwards supportParams for image size without a null
     * check.
     */
    fun settingImageSize(
        position: Int,
        curValue: String,
        supportParams:List<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    )

    fun setScene(
        position: Int,
        curValue: String,
        supportParams:List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    fun settingResolution(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams:List<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    )

    fun settingBurstNumber(
        position: Int,
        curValue: String,
        supportParams:List<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    )

    fun setCaptureDelay(
        position: Int,
        curValue: String,
        supportParams:List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    fun setTimeLapseInterval(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )
    fun setTimeLapseDuration(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    /**
     * The empty default body means an implementation that does not override it turns an auto-off
     * tap into a no-op.
     */
    fun setPowerOff(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ){

    }

    fun setMeteringMode(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    fun setLightFrequency(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    )

    fun setLensAngle(
        position: Int,
        curValue: String,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    )

    fun setDistortionCorrection(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    fun setDateStamp(
        position: Int,
        curValue: String,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    )

    fun setEncodeMode(
        position: Int,
        curValue: String,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    )

    fun setVideoSegmentation(
        position: Int,
        curValue: String,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    )

    fun formatSDCard(
        position: Int,
        curValue: String,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView
    )

    /**
     * The empty default body makes a reset tap do nothing unless an implementation overrides it.
     */
    fun reset(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ){

    }

    fun setTVSystem(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ){

    }

    /**
     * Only onSwitchEvent calls this, and curValue is then "ON" or "OFF", not a value taken from
     * the option list.
     */
    fun setRecordMute(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    fun setBeepSound(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    ){

    }

    /**
     * Reached only through the literal item function 53 in onSwitchEvent, and implementations must
     * supply it.
     */
    fun setAntiShake(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>,
        preferenceView: PreferenceView
    )

    /**
     * The empty default means long presses on any item do nothing unless an implementation
     * overrides this.
     */
    override fun onLongPress(
        position: Int,
        curValue: String,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView,
        itemFunction: Int
    ) {

    }

    override fun onSwitchEvent(
        position: Int,
        isChecked: Boolean,
        preferenceItem: PreferenceItem,
        supportParams: List<PreferenceItem.Param>?,
        preferenceView: PreferenceView,
        itemFunction: Int,
        fromUser: Boolean
    ) {
        // Switch changes not made by the user are dropped, so setting a switch's checked state
        // from code does not call a setter.
        if (!fromUser) {
            return
        }
        when (itemFunction) {
            // Matched by the literal value 53 rather than an ItemFunction constant; a switch with
            // this function goes to setAntiShake.
            53 -> {
                // The Boolean becomes "ON" or "OFF", so a checked switch calls the setter with
                // curValue "ON". As in onClick, supportParams must be non-null here.
                val defaultValue = if (isChecked) {
                    "ON"
                } else {
                    "OFF"
                }
                setAntiShake(position, defaultValue, preferenceItem, supportParams!!, preferenceView)
            }
            ItemFunction.UI_RECORD_MUTE_AUDIO -> {
                val defaultValue = if (isChecked) {
                    "ON"
                } else {
                    "OFF"
                }
                setRecordMute(position, defaultValue, preferenceItem, supportParams!!, preferenceView)
            }
            ItemFunction.UI_BEEP_SOUND -> {
                val defaultValue = if (isChecked) {
                    "ON"
                } else {
                    "OFF"
                }
                setBeepSound(position, defaultValue, preferenceItem, supportParams!!, preferenceView)
            }
        }
    }

    /**
     * Seek-bar moves are ignored by default, and an implementation that uses a PreferenceBar has
     * to override this.
     */
    override fun onSeekBar(
        position: Int,
        curValueId: Int,
        process: Int,
        preferenceBar: PreferenceBar,
        itemFunction: Int
    ) {

    }
}
