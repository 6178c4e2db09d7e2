/*
 * Holds coroutine experiments for the debug screen and the helper that opens the sub camera mode
 * dialog. retryWhen re-runs a suspend check until it returns true, and tryGet feeds it
 * getRandomRet, which succeeds on one value out of four. multAyncRequest starts three delayed
 * random tasks at once, awaits them in order and cancels its own coroutine at the first success.
 * Both entry points launch in the scope returned by getScope and report only through Log.
 */
package com.landerex.actioncamera.debug

import androidx.fragment.app.FragmentManager
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.fastui.R
import com.obtafen.fastui.dialog.DialogGravity
import com.landerex.actioncamera.dialog.SubCameraModeSelectDialog
import java.io.IOException
import kotlinx.coroutines.delay
import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.base.BaseAppViewModel
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

suspend fun retryWhen(
    times: Int = Int.MAX_VALUE,
    retryDelay: Long = 1000L,
    method: suspend () -> Boolean
): Boolean {
    // The loop makes up to times - 1 guarded attempts; with times of 1 or less its body never runs
    // and only the final call below is made. For tryGet's 500, that means 499 guarded tries and
    // one unguarded try.
    repeat(times - 1) {
        try {
            // 尝试执行一次
            val result = method()
            // 成功则直接返回结果
            if(result) return true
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
    // The three entries are identical, and the list's size also sets showItemSize.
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

class DebugCenterViewModel(lifecycleOwner: LifecycleOwner, context: Context):
    BaseAppViewModel(lifecycleOwner, context)  {

    /**
     * Returns the wall-clock time of block in milliseconds, read with System.currentTimeMillis on
     * both sides, so a clock change during the block skews the result.
     */
    fun measureTimeMillis(block: () -> Unit): Long {
        val startTime = System.currentTimeMillis()
        block()
        return System.currentTimeMillis() - startTime
    }

    suspend fun firstTask(): Boolean {
        Log.i("multAyncRequest", "正在进行第一任务--------")
        delay(1000L)
        val ret=getRandomRet()
        Log.i("multAyncRequest", "正在进行第一任务返回结果--------")
        return ret
    }

    suspend fun secondTask():Boolean {
        Log.i("multAyncRequest", "正在进行第二任务--------")
        delay(3000L)
        val ret=getRandomRet()
        Log.i("multAyncRequest", "正在进行第二任务返回结果--------")
        return ret
    }

    suspend fun thirdTask():Boolean {
        Log.i("multAyncRequest", "正在进行第三任务--------")
        delay(8000L)
        val ret=getRandomRet()
        Log.i("multAyncRequest", "正在进行第三任务返回结果--------")
        return ret
    }

    fun multAyncRequest() {

        val scope = getScope()
        scope.launch {
            val start=System.currentTimeMillis()
            // The three async children start together, so their delays overlap. A full run takes
            // about 8000 ms, not 1000 + 3000 + 8000.
            val dw1 = async{firstTask()}
            val dw2 = async{secondTask()}
            val dw3 = async{thirdTask()}


            //简单的轮询机制判断请求结果
            //1、先等到dw1，如果成功了，概率性cancel
            val dw1Res:Boolean=dw1.await()
            if(dw1Res)  {
                Log.i("multAyncRequest", "the dw1 result is $dw1Res 成功，取消协程")
                // cancel targets the launched coroutine itself, which also cancels dw2 and dw3.
                // The next Log still runs because nothing suspends in between, but the following
                // await throws CancellationException, so the remaining checks are skipped. A
                // success at dw1 therefore ends the run near 1000 ms, and a success at dw2 near
                // 3000 ms.
                this.cancel()
                Log.i("multAyncRequest", "the elapsedTime is ${System.currentTimeMillis()-start}")
            }
            //2、再等到dw2，如果成功了，概率性cancel
            val dw2Res:Boolean=dw2.await()
            if(dw2Res)  {
                Log.i("multAyncRequest", "the dw2 result is $dw2Res 成功，取消协程")
                this.cancel()
                Log.i("multAyncRequest", "the elapsedTime is ${System.currentTimeMillis()-start}")
            }
            //3、最后等到dw3，如果成功了，概率性cancel
            val dw3Res:Boolean=dw3.await()
            if(dw3Res)  {
                Log.i("multAyncRequest", "the dw3 result is $dw3Res 成功，取消协程")
                this.cancel()
                Log.i("multAyncRequest", "the elapsedTime is ${System.currentTimeMillis()-start}")
            }

            // This line is reached when dw1 and dw2 are both false. If dw3 succeeded, its cancel
            // does not stop these logs, because no suspension point follows it.
            Log.i("multAyncRequest", "the result is $dw1Res,$dw2Res,$dw3Res")
            Log.i("multAyncRequest", "the elapsedTime is ${System.currentTimeMillis()-start}")

        }
    }

    /**
     * 失败后重试
     */
    fun tryGet() {
        val scope = getScope()
        scope.launch {
            // Allows up to 500 tries spaced 1000 ms apart, so a run with no success lasts about
            // 499 seconds. With a 1 in 4 chance per try, all 500 fail with probability 0.75^500.
            val retValue=retryWhen(500,1000L){
                val ret= getRandomRet()
                Log.i("repeatDebug","getRandom ret:${ret}")
                ret
            }
            //最终返回的结果是有概率的
            Log.i("repeatDebug","retValue value:${retValue}")
        }
    }

    suspend fun getRandomRet():Boolean {
        // Picks one of 0, 1, 2 or 3 uniformly, and only 2 counts as success, a 1 in 4 chance per
        // call. The function is marked suspend but never suspends.
        val randomInt=(0..3).random()
        if(randomInt==2) {
            return true
        } else {
            return false
        }
    }
}
