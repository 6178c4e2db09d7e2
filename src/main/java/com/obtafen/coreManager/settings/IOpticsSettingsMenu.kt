/*
 * Declares the contract for a settings menu that switches between auto and manual mode, builds its
 * header and parameter views for portrait or landscape, and applies parameter values.
 */
package com.obtafen.coreManager.settings

import android.content.Context
import androidx.fragment.app.FragmentManager

import com.obtafen.coreManager.callback.SetParamsCallback
import com.talbelia.apemancore.listener.OnDialogShowDismissListener

interface IOpticsSettingsMenu{
   fun setAutoMode()
   fun setManualMode()
   fun initParamsView(isPort: Boolean)
   fun initMenuHeader(isPort: Boolean)
   fun scrollToEffect(curParam: String)
   fun gerCurMenuEffectParam():String
   fun selectParam(postion: Int)
   fun show(context: Context, isPort: Boolean, fragmentManager: FragmentManager, onDialogShowDismissListener: OnDialogShowDismissListener)
   /**
    * The result of applying setParamValue under menuName is reported through setParamsCallback
    * rather than returned.
    */
   fun setParam(showLoading: Boolean, menuName: String, setParamValue: String, setParamsCallback: SetParamsCallback)
   fun updateEffectParamCache(effectiveParam: String, postion: Int)
}
