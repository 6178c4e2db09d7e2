/*
 * Contract for setting a dialog's title, content and two button texts.
 */
package com.obtafen.fastui.dialog

interface DialogThemeFactory{
    fun setTitle(title:String)
    fun setContent(content:String)
    fun setPosText(posText:String)
    fun setNevText(nevText:String)
}
