package com.landerex.actioncamera.debug

import androidx.fragment.app.FragmentManager
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.fastui.R
import com.obtafen.fastui.dialog.DialogGravity
import com.landerex.actioncamera.dialog.SubCameraModeSelectDialog
import java.io.IOException
import kotlinx.coroutines.delay

/**
 * Calls method up to times attempts, waiting retryDelay between them, and returns true on the
 * first success.
 */
suspend fun retryWhen(
    times: Int = Int.MAX_VALUE,
    retryDelay: Long = 1000L,
    method: suspend () -> Boolean
): Boolean {
    // The loop makes times - 1 attempts and the last one runs below. With times at 1 or less,
    // method runs exactly once.
    repeat(times - 1) {
        // Only IOException is swallowed; any other exception ends retrying at once.
        try {
            // 尝试执行一次
            val result = method()
            // 成功则直接返回结果
            if(result as Boolean == true) return true
        } catch (e: IOException) {
            // 如果发生了IOException，则忽略它
        }
        // 失败则等待一段时间后重试
        delay(retryDelay)
    }
    // 最后一次尝试，让它抛出任何异常
    return method()
}

fun showSubCameraModeSelectDialog(manager: FragmentManager, focusItemPosition: Int,itemTitleTextNormalColor:Int,itemTitleTextFocusColor:Int) {
    val subWorkModeList = mutableListOf<Subworkmode>()
        .apply {
            add(Subworkmode("1", 1))
            add(Subworkmode("1", 1))
            add(Subworkmode("1", 1))
        }
    SubCameraModeSelectDialog
        .build(manager)
        .setItemFontSize(com.landerex.actioncamera.R.dimen.sp_14)
        .setItemTitleTextNormalColor(itemTitleTextNormalColor)
        .setItemTitleTextFocusColor(itemTitleTextFocusColor)
        .setItemSubTitleTextFocusColor(com.landerex.actioncamera.R.color.white)
        .setItemSubTitleTextNormalColor(com.landerex.actioncamera.R.color.grey_500)
        .setItemFocusColor(com.landerex.actioncamera.R.color.colorPrimary)
        .setItemNormalColor(com.landerex.actioncamera.R.color.white)
        .setItemData(subWorkModeList)
        .showItemSize(subWorkModeList.size)
        .showFocusItemPosition(focusItemPosition)
        .setOnDialogShow {

        }
        .setOnDialogDismiss {

        }
        .show(
            DialogGravity.CENTER_BOTTOM,
            R.style.BottomTransAlphaADAnimation
        )
}
