/*
 * Holds a shared third-party user field plus two helpers: an email pattern check, and a formatter
 * that turns a seconds timestamp into text. The formatter labels times in the current local day as
 * Today and in the previous day as Yesterday, finding those day bounds with floorDay and ceilDay
 * on fresh Calendar instances.
 */
package com.obtafen.usermodule.util

import com.obtafen.platformapi.bean.ThirdPartyUserInfo

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

object UMUtil {
    var thirdPartyUserInfo:ThirdPartyUserInfo ? = null

    fun verifyEmail(email:String):Boolean{
        // Compile regular expression
        val regex =
            ("^([a-z0-9A-Z]+[-_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")
            val pattern = Pattern.compile(regex)
        // Match the given input against regular expression
        val matcher = pattern.matcher(email)
        return matcher.matches()
    }


    fun stringDateMsg(time:Int):String{
        // Converts seconds to milliseconds. The Long literal keeps the product from overflowing
        // Int, so 1,700,000,000 seconds becomes 1,700,000,000,000 ms.
        val millis = time*1000L
        if(isSameDay(millis)){
            val date = Date(millis)
            // hh with aa gives 12-hour time, for example "Today 03.05 02:07 PM".
            return "Today "+ SimpleDateFormat("MM.dd hh:mm aa", Locale.ENGLISH).format(date)
        }else if(isYesterday(millis)){
            val date = Date(millis)
            return "Yesterday "+ SimpleDateFormat("MM.dd hh:mm aa", Locale.ENGLISH).format(date)
        }else{
            val date = Date(millis)
            return SimpleDateFormat("yyyy.MM.dd hh:mm aa", Locale.ENGLISH).format(date)
        }
    }

    private fun isSameDay(time:Long):Boolean{
        var start = Calendar.getInstance();
        val todayStart = floorDay(start).timeInMillis;
        var end = Calendar.getInstance();
        val todayEnd = ceilDay(end).timeInMillis;
        // Both exact bounds are excluded. Midnight itself (todayStart) fails because of the +1,
        // and the last millisecond (todayEnd) fails because of until.
        return time in (todayStart + 1) until todayEnd;
    }

    private fun isYesterday(time:Long):Boolean{
        var start = Calendar.getInstance()
        start = floorDay(start)
        // Shifting after flooring gives yesterday's midnight. The end Calendar gets the same
        // shift, to yesterday 23:59:59.999.
        start.add(Calendar.DATE,-1)
        val yesterdayStart = start.timeInMillis
        var end = Calendar.getInstance()
        end = ceilDay(end)
        end.add(Calendar.DATE,-1)
        val yesterdayEnd = end.timeInMillis
        return time in (yesterdayStart + 1) until yesterdayEnd
    }

    /**
     * Mutates and returns the Calendar it is passed, so callers pass a fresh instance each time.
     */
    private fun floorDay(startCal: Calendar):Calendar{
        startCal[Calendar.HOUR_OF_DAY] = 0
        startCal[Calendar.MINUTE] = 0
        startCal[Calendar.SECOND] = 0
        startCal[Calendar.MILLISECOND] = 0
        return startCal
    }

    private fun ceilDay(endCal: Calendar):Calendar{
        endCal[Calendar.HOUR_OF_DAY] = 23
        endCal[Calendar.MINUTE] = 59
        endCal[Calendar.SECOND] = 59
        endCal[Calendar.MILLISECOND] = 999
        return endCal
    }
}
