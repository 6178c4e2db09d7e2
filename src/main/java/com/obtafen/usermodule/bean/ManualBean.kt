/*
 * Pairs a display name with an Int resId and a file path string.
 */
package com.obtafen.usermodule.bean

class ManualBean(var name:String,var resId:Int,var filePath:String)
