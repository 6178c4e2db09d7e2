/*
 * Inflates the preview status layout and maps device state onto its icons: Wi-Fi level, SD card
 * availability and free space, battery level with charging, and the current capture mode. Each
 * setter touches only its own views and keeps no other state, so calls can come in any order and
 * the last call wins. Wi-Fi and battery take a negative or -1 value to hide their icon instead of
 * drawing it. The mode indicator is driven through three public wrappers that pass the codes from
 * the constants file to one private method.
 */
package com.solvafen.previewnavigationstatusview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class NavigationStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val iv_battery: ImageView
    private val iv_wifi: ImageView

    private val iv_sdCard: ImageView
    private val tv_sd_num: TextView

    private val iv_status_centerPoint: ImageView
    private val iv_status_leftPoint: ImageView
    private val iv_status_rightPoint: ImageView


    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_preview_status_navigation, this, true)
        iv_battery = view.findViewById(R.id.iv_battery)
        iv_wifi = view.findViewById(R.id.iv_wifi)
        iv_sdCard = view.findViewById(R.id.iv_sdCard)
        tv_sd_num = view.findViewById(R.id.tv_sd_num)
        iv_status_centerPoint = view.findViewById(R.id.iv_status_centerPoint)
        iv_status_leftPoint = view.findViewById(R.id.iv_status_leftPoint)
        iv_status_rightPoint = view.findViewById(R.id.iv_status_rightPoint)

    }

    /**
     * Any negative level hides the icon; levels 0 and 1 share the same drawable. A level above 3
     * matches no branch, so the icon turns visible but keeps the image it already had, e.g. level
     * 5 after level 2 still shows the level-2 drawable.
     */
    fun showWiFiStatus(level: Int) {
        if (level < 0) {
            iv_wifi.visibility = View.GONE
            return
        }
        iv_wifi.visibility = View.VISIBLE
        when (level) {
            0 -> {
                iv_wifi.setImageResource(R.drawable.ic_statusbar_wifi_on1)
            }

            1 -> {
                iv_wifi.setImageResource(R.drawable.ic_statusbar_wifi_on1)
            }

            2 -> {
                iv_wifi.setImageResource(R.drawable.ic_statusbar_wifi_on2)
            }
            3 -> {
                iv_wifi.setImageResource(R.drawable.ic_statusbar_wifi_on3)
            }
        }
    }

    /**
     * Only swaps the drawable; the icon's visibility is left as it is.
     */
    fun sdcardAvailable(available: Boolean) {
        if (available) {
            iv_sdCard.setImageResource(R.drawable.ic_statusbar_sd)
        } else {
            iv_sdCard.setImageResource(R.drawable.ic_statusbar_sd_error_red)
        }
    }

    /**
     * The text is shown exactly as passed, with no formatting of units.
     */
    fun showSdFree(free: String) {
        tv_sd_num.text = free
    }

    /**
     * Only exactly -1 hides the icon; any other value, e.g. -2, is shown, and when not charging it
     * is passed on as the image level.
     */
    fun showBatteryLevel(capacityLevel: Int, charge: Boolean) {
        if (capacityLevel == -1) {
            iv_battery.visibility = View.GONE
            return
        }
        iv_battery.visibility = View.VISIBLE
        // While charging, the fixed charging drawable is shown and capacityLevel is not applied.
        // Otherwise the layout's level drawable is shown and capacityLevel selects a level within it.
        if (charge) {
            iv_battery.setImageResource(R.drawable.ic_statusbar_battery_charging)
        } else {
            iv_battery.setImageResource(R.drawable.ic_statusbar_battery)
            iv_battery.setImageLevel(capacityLevel)
        }
    }

    /**
     * All three branches give both side points the same circle background, so only the center icon
     * differs between modes. A code matching none of the three constants leaves all three
     * indicators unchanged.
     */
    private fun updateModeIndicator(type : Int) {
        if (type == TimeLapse_Mode) {
            iv_status_leftPoint.setImageResource(R.drawable.tools_white_circle5_background)
            iv_status_centerPoint.setImageResource(R.drawable.ic_statusbar_delay)
            iv_status_rightPoint.setImageResource(R.drawable.tools_white_circle5_background)
        } else if (type == Record_Mode) {
            iv_status_leftPoint.setImageResource(R.drawable.tools_white_circle5_background)
            iv_status_centerPoint.setImageResource(R.drawable.ic_statusbar_video)
            iv_status_rightPoint.setImageResource(R.drawable.tools_white_circle5_background)
        } else if (type == Photo_Mode) {
            iv_status_leftPoint.setImageResource(R.drawable.tools_white_circle5_background)
            iv_status_centerPoint.setImageResource(R.drawable.ic_statusbar_photography)
            iv_status_rightPoint.setImageResource(R.drawable.tools_white_circle5_background)
        }
    }

    fun photoModeIndicator() {
        updateModeIndicator(Photo_Mode)
    }

    fun recordModeIndicator() {
        updateModeIndicator(Record_Mode)
    }

    fun timeLapseModeIndicator() {
        updateModeIndicator(TimeLapse_Mode)
    }
}
