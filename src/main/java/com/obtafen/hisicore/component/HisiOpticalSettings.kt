/*
 * Applies white balance, exposure compensation, ISO and scene values to the currently active main
 * work mode, then copies each accepted value into the cached per-work-mode menu values. Each
 * setter takes the same path: it reads the active mode from HisiSyncData, lists that mode's
 * supported primary menus, resolves the real menu name key from one or more labels, sends the
 * value with setWorkModePrimaryMenuParam, and updates HisiSyncData.workModePrimaryMenuActiveValue
 * only if the send succeeded.
 */
package com.obtafen.hisicore.component

import com.obtafen.chipCorefactory.model.ApiResultResponse

object HisiOpticalSettings : AbsHisiSettings() {

    private val TAG = "HisiOpticalSettings"

    /**
     * 设置白平衡
     */
    suspend fun setWhiteBalance(wbValue: String): ApiResultResponse {

        val mainWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue

        val list = searchInSupportMainWorkModeFindSupportPrimaryMenu(mainWorkModeValue)

        // If the label is not among the active mode's supported menus, a RuntimeException is
        // thrown before anything is sent, so the caller gets an exception rather than a failed
        // response.
        val primaryNameKey = foundRealNameInWorkModeSupportPrimaryMenus(list, "AWB")
            ?: throw RuntimeException("casePrimaryMenuNameKey is empty")

        val success = setWorkModePrimaryMenuParam(mainWorkModeValue,primaryNameKey,wbValue).success

        if (success){
            // The loop covers every work mode in SupportWorkModeHelper.workModePrimaryMenuVariant,
            // not only the active one, so each mode that already caches this menu receives the
            // same value.
            for (wk in SupportWorkModeHelper.workModePrimaryMenuVariant.keys){
                //如果当前存储数据中包含这个工作模式，进行赋值
                val tmpKey = "${wk.workModeValue}@_@$primaryNameKey"
                // Only existing entries are overwritten; a key such as "1@_@K" for work mode value
                // 1 and menu key K is never added when absent.
                if (HisiSyncData.workModePrimaryMenuActiveValue.containsKey(tmpKey)){
                    HisiSyncData.workModePrimaryMenuActiveValue[tmpKey] = wbValue
                }
            }
        }

        return ApiResultResponse(success)

    }


    /**
     * 设置EV
     */
    suspend fun setEV(evValue: String): ApiResultResponse {

        val mainWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue

        val list = searchInSupportMainWorkModeFindSupportPrimaryMenu(mainWorkModeValue)

        // Both labels are passed, so the menu can be found under either name.
        val primaryNameKey = foundRealNameInWorkModeSupportPrimaryMenus(list, "Exposure Compensation","Exposure")
            ?: throw RuntimeException("casePrimaryMenuNameKey is empty")

        val success = setWorkModePrimaryMenuParam(mainWorkModeValue,primaryNameKey,evValue).success

        if (success){
            for (wk in SupportWorkModeHelper.workModePrimaryMenuVariant.keys){
                //如果当前存储数据中包含这个工作模式，进行赋值
                val tmpKey = "${wk.workModeValue}@_@$primaryNameKey"
                if (HisiSyncData.workModePrimaryMenuActiveValue.containsKey(tmpKey)){
                    HisiSyncData.workModePrimaryMenuActiveValue[tmpKey] = evValue
                }
            }
        }

        // Only the success flag is returned; the cache is left unchanged when it is false.
        return ApiResultResponse(success)

    }


    /**
     * 设置ISO
     */
    suspend fun setISO(value: String): ApiResultResponse {

        val mainWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue

        val list = searchInSupportMainWorkModeFindSupportPrimaryMenu(mainWorkModeValue)

        val primaryNameKey = foundRealNameInWorkModeSupportPrimaryMenus(list, "ISO")
            ?: throw RuntimeException("casePrimaryMenuNameKey is empty")

        val success = setWorkModePrimaryMenuParam(mainWorkModeValue,primaryNameKey,value).success

        if (success){
            for (wk in SupportWorkModeHelper.workModePrimaryMenuVariant.keys){
                //如果当前存储数据中包含这个工作模式，进行赋值
                val tmpKey = "${wk.workModeValue}@_@$primaryNameKey"
                // The cache key joins the work mode value and the resolved menu key with "@_@",
                // matching the other setters.
                if (HisiSyncData.workModePrimaryMenuActiveValue.containsKey(tmpKey)){
                    HisiSyncData.workModePrimaryMenuActiveValue[tmpKey] = value
                }
            }
        }

        return ApiResultResponse(success)

    }

    /**
     * 设置scene
     */
    suspend fun setScene(value: String): ApiResultResponse {

        val mainWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue

        val list = searchInSupportMainWorkModeFindSupportPrimaryMenu(mainWorkModeValue)

        val primaryNameKey = foundRealNameInWorkModeSupportPrimaryMenus(list, "Scene")
            ?: throw RuntimeException("casePrimaryMenuNameKey is empty")

        // A failed send skips the cache update below.
        val success = setWorkModePrimaryMenuParam(mainWorkModeValue,primaryNameKey,value).success

        if (success){
            for (wk in SupportWorkModeHelper.workModePrimaryMenuVariant.keys){
                //如果当前存储数据中包含这个工作模式，进行赋值
                val tmpKey = "${wk.workModeValue}@_@$primaryNameKey"
                if (HisiSyncData.workModePrimaryMenuActiveValue.containsKey(tmpKey)){
                    HisiSyncData.workModePrimaryMenuActiveValue[tmpKey] = value
                }
            }
        }

        return ApiResultResponse(success)

    }


}
