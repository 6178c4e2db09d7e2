/*
 * Holds an activity id together with its reward grade string.
 */
package com.obtafen.platformapi.bean

class ActivityResp(var id:Int,var reward_grade:String)
