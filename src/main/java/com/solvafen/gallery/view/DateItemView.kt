/*
 * Date header for a group of media: the constructor inflates item_date_category, applies title and
 * button styling from AlbumGlobalConfig, and wires the select button. setDate turns a timestamp in
 * seconds into Today, Yesterday or a yyyy-MM-dd string, using the default time zone and locale.
 * Tapping the button flips isSelect, reports the new state through the callback from
 * bindSelectGroupEvent, and swaps the button text via setSelectModeUI.
 */
package com.solvafen.gallery.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.android.utilkit.extensions.click
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateItemView : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)  {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.item_date_category, this, true)
        viewSelect =
            inflate.findViewById<TextView>(R.id.viewItemSelect)
        viewTextTitle = inflate.findViewById<TextView>(R.id.viewDateCateTitle)

        // Colours are passed as resource ids and resolved through ContextCompat, so
        // AlbumGlobalConfig must hold ids, not colour values.
        setTitleColor(AlbumGlobalConfig.dateViewDelegateTitleColor)
        setSelectBackground(AlbumGlobalConfig.dateViewSeleBtnBg)
        setSelectTextColor(AlbumGlobalConfig.selectTitleColor)

        viewSelect.text = context.getString(R.string.ablum_select)
        // The callback receives the new state before isSelect is updated, so a handler that reads
        // isSelect still sees the old value; with no callback bound, the button still toggles.
        viewSelect.click {
            if(!isSelect){
                if (selectGroupEvent != null) {
                    selectGroupEvent!!.invoke(true)
                }
                isSelect = true
            }else{
                if (selectGroupEvent != null) {
                    selectGroupEvent!!.invoke(false)
                }
                isSelect = false
            }

            setSelectModeUI(isSelect)
        }
    }

    /**
     * Changes only the button text; code that sets isSelect from outside must call this too, or
     * the label and the state drift apart.
     */
    fun setSelectModeUI(isSelect: Boolean) {
        if(isSelect) {
            viewSelect.text = context.getString(R.string.ablum_un_select)
        }else{
            viewSelect.text = context.getString(R.string.ablum_select)
        }
    }




    private var selectGroupEvent: ((Boolean) -> Unit )? = null
    private lateinit var viewSelect:TextView
    private lateinit var viewTextTitle: TextView
    /**
     * Whether the whole group is currently selected; it is public and tied to the button text only
     * through the click handler.
     */
    var isSelect:Boolean = false

    fun setTitleColor(colorResId: Int){
        viewTextTitle.setTextColor(ContextCompat.getColor(context, colorResId))
    }

    fun setSelectBackground(btnBackground: Int) {
        viewSelect.setBackgroundResource(btnBackground)
    }

    fun setSelectTextColor(colorResId: Int){
        viewSelect.setTextColor(ContextCompat.getColor(context, colorResId))
    }




    /**
     * The input is seconds since the epoch, scaled to milliseconds, so 1,700,000,000 becomes
     * 1,700,000,000,000. Today is tested before yesterday, and anything else falls back to a
     * numeric date.
     */
    fun setDate(dateYmd:Long){
        var time = dateYmd*1000
        if(compareOneAndToday(time)){
            viewTextTitle.text = "Today"
            return
        }
        if(compareOneAndYesterday(time)){
            viewTextTitle.text = "Yesterday"
            return
        }
        val date = Date(time)
        //设置时间显示格式
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        //用sdf将时间转换成指定格式的String
        viewTextTitle.text = sdf.format(date)

    }


    /**
     * Replaces any earlier callback; only one listener is kept.
     */
    fun bindSelectGroupEvent(selectGroupEvent: ((Boolean) -> Unit)) {
        this.selectGroupEvent = selectGroupEvent
    }

    /***
     * 判断拍摄的时间是否属于昨天
     */
    private fun compareOneAndYesterday(compareTime:Long):Boolean{
        // Both calendars come from Calendar.getInstance, so day boundaries follow the device's
        // default time zone.
        var calendar: Calendar = Calendar.getInstance()
        calendar.setTime(Date())
        //首先获取今天00：00：00的时间
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        //在这个基础上，减少一天时间
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        //进一步得到相关数据
        var yesterdayTime:Long = calendar.getTime().getTime()

        //将比较时间，转化为日历对象
        var compareCalendar = Calendar.getInstance()
        compareCalendar.setTime(Date(compareTime))
        //主要确认，当前时间在一天以内，并且属于比较一天的范围  昨天
        compareCalendar.set(Calendar.HOUR_OF_DAY, 0)
        compareCalendar.set(Calendar.MINUTE, 0)
        compareCalendar.set(Calendar.SECOND, 0)
        // Both hour fields were zeroed, so the hour test always passes, and DAY_OF_MONTH adds
        // nothing once DAY_OF_YEAR matches; the result is true exactly when the dates share year
        // and day of year. Adding -1 to DAY_OF_MONTH rolls across month and year ends, so on 1
        // January the target becomes 31 December of the previous year and the YEAR check still
        // matches.
        if((compareCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))
            && (compareCalendar.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR))
            && (compareCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH))
            && (compareCalendar.get(Calendar.HOUR_OF_DAY) == calendar.get(Calendar.HOUR_OF_DAY))
        ){
            return true
        }
        return false
    }

    /***
     * 判断拍摄的时间是否属于今天
     */
    private fun compareOneAndToday(compareTime:Long):Boolean{
        // Same test as compareOneAndYesterday without the one-day shift: true when the timestamp
        // falls on the current calendar day, so 23:59 tonight matches and 00:00 tomorrow does not.
        var calendar: Calendar = Calendar.getInstance()
        calendar.setTime(Date())
        //首先获取今天00：00：00的时间
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        //进一步得到相关数据
        var todayTime:Long = calendar.getTime().getTime()

        //将比较时间，转化为日历对象
        var compareCalendar = Calendar.getInstance()
        compareCalendar.setTime(Date(compareTime))
        //主要确认，当前时间在一天以内，并且属于比较一天的范围  今天
        compareCalendar.set(Calendar.HOUR_OF_DAY, 0)
        compareCalendar.set(Calendar.MINUTE, 0)
        compareCalendar.set(Calendar.SECOND, 0)
        if((compareCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))
            && (compareCalendar.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR))
            && (compareCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH))
            && (compareCalendar.get(Calendar.HOUR_OF_DAY) == calendar.get(Calendar.HOUR_OF_DAY))
        ){
            return true
        }
        return false
    }

}
