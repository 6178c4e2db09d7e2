/*
 * Formats and parses local date-time strings; getToday and getLastDay both work from one instant,
 * fixed when this object is first initialised.
 */
package com.obtafen.customerservice.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object QTimeUtils {
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val date = Date(System.currentTimeMillis())

    fun getSimpleDateFormat(): SimpleDateFormat{
        return this.simpleDateFormat
    }
    fun getDate(): Date{
        return this.date
    }

    fun getToday(): String{
        return this.simpleDateFormat.format(this.date)
    }

    fun dateToTimestamp(time: String?): Long{
        return try {
            // Parses minutes only, unlike the shared formatter, and divides epoch milliseconds by
            // 1000 to give seconds; unparseable text yields 0.
            SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).time/1000
        }catch (e: ParseException){
            0
        }
    }

    fun getLastDay(): String{
        val myCalendar = Calendar.getInstance()
        myCalendar.time = this.date
        // Calendar rolls back across month and year boundaries.
        myCalendar.add(Calendar.DATE,  -1);
        return simpleDateFormat.format(myCalendar.time)
    }
}
