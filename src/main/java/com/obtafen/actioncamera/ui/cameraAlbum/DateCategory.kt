package com.obtafen.actioncamera.ui.cameraAlbum

import android.text.TextUtils
import android.util.Log
import com.obtafen.coreManager.helper.DateHelper
import com.talbelia.fastdev.utils.DateUtil

/**
 * Header row value. An empty date gives an empty label; otherwise date is parsed with the
 * yyyy/MM/dd pattern.
 */
class DateCategory (var date:String) {

    fun getCreateFormatTime(): String {
        return if (TextUtils.isEmpty(date)) {
            ""
        } else {
            // A title that is not a yyyy/MM/dd date (e.g. the console's demo headers) shows as it is.
            var timeDate = DateUtil.stringToDate(date, "yyyy/MM/dd") ?: return date
            val formatDate= DateHelper.getTimeStringAutoShort2(timeDate, false)
            Log.i("GalleyTime", "formatDate: ${formatDate}")
            // Falls back to the raw date string when formatting gives an empty result.
            if (TextUtils.isEmpty(formatDate)) date else formatDate
        }
    }




}
