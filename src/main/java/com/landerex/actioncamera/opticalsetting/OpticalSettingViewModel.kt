/*
 * Pushes optical settings (ISO, effect scene, white balance and EV) to the device through
 * DeviceProxy while a loading overlay is shown, and reports success through caller-supplied
 * callbacks. setAutoMode walks a list of menus on the IO dispatcher and applies each menu's auto
 * entry one after another, collecting a per-menu result map. setOpticalParam applies one chosen
 * entry and writes it back into the menu item only if the device accepts it. getMenuIcon maps a
 * menu type to its drawable. Each setter shows loading before launching its coroutine and
 * dismisses it at the end of that coroutine.
 */
package com.landerex.actioncamera.opticalsetting

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.obtafen.chipCorefactory.define.SupportOpticalMenu
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.OpticalParamEntry
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.base.BaseViewModel
import com.obtafen.frame.builder.LoadingBuilder
import com.landerex.actioncamera.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OpticalSettingViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseViewModel(lifecycleOwner, context) {
    private val TAG = "OpticalSettingViewModel"

    /**
     * 自动模式
     */
    fun setAutoMode(
        menuItemOptical: List<OpticalMemuItem>,
        autoOpticalEvent: ((result: Boolean, settMap: Map<Int, Boolean>?) -> Unit)
    ) {
        // The loading overlay is shown on the calling thread before the coroutine starts, and it
        // is dismissed at the end of the coroutine.
        LoadingBuilder.loadingFactory.showLoading(context, "")
        scope.launch(Dispatchers.IO) {
            Log.i(TAG, "开始设置光学参数自动模式")
            // The overall result is true only when this count equals the number of menus. For
            // example, with 4 menus where one has no type-0 entry, 3 != 4, so the result is false.
            // An empty list gives 0 == 0, which is true, together with an empty map.
            var successCount = 0
            // The map is keyed by menu type constant. If two menus share a type, the later result
            // overwrites the earlier one.
            val settMap = mutableMapOf<Int, Boolean>()
            menuItemOptical.forEach {
                /**
                 * 先找自动模式设置
                 */
                var opticalParam = it.opticalParamEntry.find { entry ->
                    entry.type == 0
                }
                // A menu with no type-0 entry, or a type outside the four branches, is skipped. It
                // gets no settMap entry and is not counted.
                if (opticalParam != null) {
                    when (it.type) {
                        SupportOpticalMenu.optical_menu_iso -> {
                            val result = DeviceProxy.setISO(it.key, opticalParam.key)
                            if (result.success) {
                                successCount++
                            }
                            settMap[SupportOpticalMenu.optical_menu_iso] = result.success
                        }
                        SupportOpticalMenu.optical_menu_scene -> {
                            val result = DeviceProxy.setEffectScene(it.key, opticalParam.key)
                            if (result.success) {
                                successCount++
                            }
                            settMap[SupportOpticalMenu.optical_menu_scene] = result.success
                        }
                        SupportOpticalMenu.optical_menu_awb -> {
                            val result = DeviceProxy.setWhiteBalance(it.key, opticalParam.key)
                            if (result.success) {
                                successCount++
                            }
                            settMap[SupportOpticalMenu.optical_menu_awb] = result.success
                        }
                        SupportOpticalMenu.optical_menu_ev -> {
                            val result = DeviceProxy.setEV(it.key, opticalParam.key)
                            if (result.success) {
                                successCount++
                            }
                            settMap[SupportOpticalMenu.optical_menu_ev] = result.success
                            Log.i(TAG, "OPTICAL_EV()-----dismissLoading()")
                        }
                    }
                }
                // Runs after every menu, including skipped ones, so device commands are spaced 200
                // ms apart. Four menus take at least about 800 ms.
                delay(200)
            }
            Log.i(TAG, "结束光学参数自动模式设置-successCount:$successCount # settMap:${settMap}")
            // The callback is posted to the Main dispatcher as a child coroutine and is not
            // awaited.
            launch(Dispatchers.Main) {
                autoOpticalEvent.invoke(successCount == menuItemOptical.size, settMap)
            }
            // Runs on the IO thread right after the child launch, so the overlay may close before
            // the callback has run.
            LoadingBuilder.loadingFactory.dismissLoading()
        }
    }

    /**
     * 光学参数设置 设置成功后,输出当前参数
     */
    fun setOpticalParam(
        opticalMemu: OpticalMemuItem,
        param: OpticalParamEntry,
        block: ((result: Boolean) -> Unit)
    ) {
        LoadingBuilder.loadingFactory.showLoading(context, "")

        val key = opticalMemu.key
        val paramKey = param.key
        // Each branch launches on scope without naming a dispatcher, unlike setAutoMode, which
        // names Dispatchers.IO.
        when (opticalMemu.type) {
            SupportOpticalMenu.optical_menu_iso -> {
                scope.launch {
                    val result = DeviceProxy.setISO(key, paramKey)
                    if (result.success) {
                        // The new key is stored in the menu item only on success, so value keeps
                        // the last setting the device accepted. The callback runs before
                        // dismissLoading.
                        opticalMemu.value = paramKey
                        block.invoke(true)
                    } else {
                        block.invoke(false)
                    }
                    Log.i(TAG, "设置iso参数后：$result")
                    LoadingBuilder.loadingFactory.dismissLoading()
                }
            }
            SupportOpticalMenu.optical_menu_ev -> {
                scope.launch {
                    val result = DeviceProxy.setEV(key, paramKey)
                    Log.i(TAG, "设置ev曝光参数后：$result")
                    if (result.success) {
                        opticalMemu.value = paramKey
                        block.invoke(true)
                    } else {
                        block.invoke(false)
                    }
                    LoadingBuilder.loadingFactory.dismissLoading()
                }
            }
            SupportOpticalMenu.optical_menu_awb -> {
                scope.launch {
                    val result = DeviceProxy.setWhiteBalance(key, paramKey)
                    if (result.success) {
                        opticalMemu.value = paramKey
                        block.invoke(true)
                    } else {
                        block.invoke(false)
                    }
                    Log.i(TAG, "设置平白横AWB参数后：$result")
                    LoadingBuilder.loadingFactory.dismissLoading()
                }
            }
            SupportOpticalMenu.optical_menu_scene -> {
                scope.launch {
                    val result = DeviceProxy.setEffectScene(key, paramKey)
                    if (result.success) {
                        opticalMemu.value = paramKey
                        block.invoke(true)
                    } else {
                        block.invoke(false)
                    }
                    LoadingBuilder.loadingFactory.dismissLoading()
                    Log.i(TAG, "设置场景参数：$result")
                }
            }
        }
    }

    /**
     * ISO" key="1"
     * 曝光调节" key="2"
     * 通用白平衡" key="4"
     * 特效场景" key="5"
     */
    fun getMenuIcon(@SupportOpticalMenu menuType: Int): Int {
        // Returns the drawable resource for one of the four known menu types. Any other type is
        // logged and returns -1, so callers must check for -1 before using the result as a
        // resource id.
        return when (menuType) {
            SupportOpticalMenu.optical_menu_iso -> R.drawable.optical_menu_iso
            SupportOpticalMenu.optical_menu_ev -> R.drawable.optical_menu_ev
            SupportOpticalMenu.optical_menu_awb -> R.drawable.optical_menu_wb
            SupportOpticalMenu.optical_menu_scene -> R.drawable.optical_menu_scene
            else -> {
                Log.i(TAG, "Unkown menu")
                -1
            }
        }
    }
}
