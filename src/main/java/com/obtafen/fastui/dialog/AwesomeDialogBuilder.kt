/*
 * Plain mutable settings for AwesomeIOSDialog; a null or empty text hides its view, other nulls
 * keep the layout's look, and manager must be set before show.
 */
package com.obtafen.fastui.dialog

import android.graphics.Typeface
import androidx.fragment.app.FragmentManager

class AwesomeDialogBuilder {
    lateinit var manager:FragmentManager
    var headerImage:Int?=null
    var showAnimateHeader=false
    var titleText:String?=null
    /**
     * Colours are resource ids resolved through ContextCompat.getColor; sizes are read as sp.
     */
    var titleColor:Int?=null
    var titleSize:Int?=null
    var titleFontStyle:Typeface?=null
    var contentText:String?=null
    var contentColor:Int?=null
    var contentSize:Int?=null
    var contentFontStyle:Typeface?=null
    var postiveText:String?=null
    var postiveTextColor:Int?=null
    var postiveTextSize:Int?=null
    var postiveTextFontStyle:Typeface?=null
    var negativeText:String?=null
    var negativeTextColor:Int?=null
    var negativeTextSize:Int?=null
    var negativeTextFontStyle:Typeface?=null
    var dialogBackgroundRes:Int?=null
    var canAbleDismiss=false

}
