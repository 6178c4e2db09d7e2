/*
 * Base view for camera mode controls that holds shared settings (shot interval, vibration length,
 * SD card flag and action) and gets the system Vibrator when it is built. Subclasses supply
 * drawing and behaviour; ICameraAction reports a missing SD card.
 */
package com.obtafen.cameramodeui.base

import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.view.View
import com.obtafen.cameramodeui.SDCardAction

abstract class BaseCameraModeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0): View(context,
    attrs,defStyleAttr)
{
    //连续拍照间隔
    var intervalClickTime:Int= 1000
    //震动时长
    var vibratorMilliseconds :Long= 50
    //是否有SD卡action
    var sdcardEnable:Boolean=true
    @SDCardAction
    var sdCardAction=SDCardAction.INSERT_ACTION
    var vibrator:Vibrator

    init {
        // The cast assumes the service is present; if it returns null, construction throws.
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    open interface ICameraAction{
        fun onNoSDCard(@SDCardAction sdCardAction: Int)
    }
}
