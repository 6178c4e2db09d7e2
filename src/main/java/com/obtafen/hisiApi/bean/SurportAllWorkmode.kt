/*
 * Turns comma-separated photo and video mode strings into lists; each getter throws while its
 * field is null.
 */
package com.obtafen.hisiApi.bean

class SurportAllWorkmode{
    private var photo: String? = null
    private var video: String? = null

    fun getPhoto():List<String>{
        return photo!!.split(",")
    }

    fun getVideo():List<String>{
        return video!!.split(",")
    }
}
