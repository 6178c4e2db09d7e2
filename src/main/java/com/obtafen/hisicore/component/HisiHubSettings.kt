/*
 * Sends one work-mode menu setting to the device and then refreshes the locally cached value for
 * it. Every setter takes the same path. It reads the live main work mode from HisiSyncData and
 * gets the menus that mode supports. It finds the menu's real name from one or two candidate
 * labels and passes the mode, name and value to setWorkModePrimaryMenuParam. Only if the device
 * reports success does it overwrite entries in HisiSyncData.workModePrimaryMenuActiveValue, keyed
 * as work mode value plus "@_@" plus menu name. The setters from setResolution on run only when
 * HisConnect.supportNewCGI is true.
 */
package com.obtafen.hisicore.component

import com.obtafen.chipCorefactory.model.ApiResultResponse

/**
 *   说明: 配置中心 ､工作模式公共参数的设置中心
 */
object HisiHubSettings : AbsHisiSettings() {

    private const val TAG = "HisiHubSettings"

    /**
     * Applies value to the menu resolved from the labels "Burst Number" or "Burst" in the current
     * main work mode. It throws RuntimeException when no work mode is alive or neither label
     * resolves. It returns an ApiResultResponse built only from the device call's success flag.
     */
    suspend fun setBurstNumber(value: String):ApiResultResponse {
        // The Elvis throw stops here, before any lookup or device call, when no main work mode is
        // alive.
        val curWorkModeValue = HisiSyncData.getCurAliveMainWorkmodeValue() ?:throw RuntimeException("curWorkModeValue is null")
        var primaryMenuName : String? =null
        // with makes the supported-menu result the receiver only so it can be passed on as this.
        // The name lookup must finish before the send, because both the device call and the cache
        // key need the resolved name, not the caller's label.
        with(searchInSupportMainWorkModeFindSupportPrimaryMenu(curWorkModeValue)){
            // A null result from the lookup becomes a RuntimeException, so an unresolved menu
            // never reaches the device or the cache.
            primaryMenuName = foundRealNameInWorkModeSupportPrimaryMenus(this,"Burst Number","Burst") ?: throw RuntimeException("casePrimaryMenuNameKey is empty")
        }
        // Only the success flag of the device response is kept; any other data it carries is
        // dropped here.
        val result = setWorkModePrimaryMenuParam(curWorkModeValue,primaryMenuName,value).success
        // The cache is touched only after success, so after a failed send it still holds the value
        // the device last accepted.
        if (result){
            //设置成功同步本地缓存
            SupportWorkModeHelper.workModePrimaryMenuVariant.keys.forEach{ workModeVariant ->
                val key = workModeVariant.workModeValue + "@_@" + primaryMenuName
                // The key is the work mode value, then "@_@", then the menu name as the lookup
                // returned it. For work mode "1" and menu "Burst Number" it is "1@_@Burst Number".
                // Absent keys are skipped, so this sync only overwrites entries the cache already
                // holds and never adds new ones.
                if (HisiSyncData.workModePrimaryMenuActiveValue.containsKey(key)){
                    HisiSyncData.workModePrimaryMenuActiveValue[key] = value
                }
            }
        }
        // The caller gets back just the boolean, wrapped again in a new ApiResultResponse.
        return ApiResultResponse(result)
    }

    /**
     * Same flow as setBurstNumber, with the single label "Data Stamp" and the same null check on
     * the work mode.
     */
    suspend fun setDateStamp(value: String): ApiResultResponse {
        val curWorkModeValue = HisiSyncData.getCurAliveMainWorkmodeValue() ?: throw RuntimeException("curWorkModeValue is null")
        var primaryMenuName : String? = null
        with(searchInSupportMainWorkModeFindSupportPrimaryMenu(curWorkModeValue)){
            primaryMenuName = foundRealNameInWorkModeSupportPrimaryMenus(this,"Data Stamp") ?: throw RuntimeException("casePrimaryMenuNameKey is empty")
        }
        val result = setWorkModePrimaryMenuParam(curWorkModeValue,primaryMenuName,value).success
        // The sync walks every work mode variant known to SupportWorkModeHelper, not just the
        // current one. With cached keys "1@_@Data Stamp" and "2@_@Data Stamp", one successful send
        // while in mode "1" sets both to value.
        if (result){
            //设置成功同步本地缓存
            SupportWorkModeHelper.workModePrimaryMenuVariant.keys.forEach{ workModeVariant ->
                val key = workModeVariant.workModeValue + "@_@" + primaryMenuName
                // Variants whose key is not already cached are skipped, so the map never grows
                // here.
                if (HisiSyncData.workModePrimaryMenuActiveValue.containsKey(key)){
                    HisiSyncData.workModePrimaryMenuActiveValue[key] = value
                }
            }
        }
        return ApiResultResponse(result)
    }

    /**
     * Resolves the menu under the label "Self-Timer". The work mode value is handed to the lookup
     * without the null check used above, so an absent mode is left to
     * searchInSupportMainWorkModeFindSupportPrimaryMenu to handle.
     */
    suspend fun setPhotoTimer(value: String): ApiResultResponse {
        val curWorkModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        var primaryMenuName : String? =null
        with(searchInSupportMainWorkModeFindSupportPrimaryMenu(curWorkModeValue)){
            primaryMenuName = foundRealNameInWorkModeSupportPrimaryMenus(this,"Self-Timer") ?: throw RuntimeException("casePrimaryMenuNameKey is empty")
        }
        // The name is non-null here, because a null lookup result would have thrown inside the
        // with block.
        val result = setWorkModePrimaryMenuParam(curWorkModeValue,primaryMenuName,value).success
        if (result){
            //设置成功同步本地缓存
            SupportWorkModeHelper.workModePrimaryMenuVariant.keys.forEach{ workModeVariant ->
                val key = workModeVariant.workModeValue + "@_@" + primaryMenuName
                // As in the setters above, every cached variant holding this menu name receives
                // the new value.
                if (HisiSyncData.workModePrimaryMenuActiveValue.containsKey(key)){
                    HisiSyncData.workModePrimaryMenuActiveValue[key] = value
                }
            }
        }
        return ApiResultResponse(result)
    }

    /**
     * Resolves the menu under the single label "TimeLapse" and follows the same send-then-sync
     * flow as setPhotoTimer.
     */
    suspend fun setTimeLapseIntervalTime(value: String): ApiResultResponse {
        val curWorkModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        var primaryMenuName: String? = null
        with(searchInSupportMainWorkModeFindSupportPrimaryMenu(curWorkModeValue)) {
            primaryMenuName = foundRealNameInWorkModeSupportPrimaryMenus(this,"TimeLapse")
                ?: throw RuntimeException("casePrimaryMenuNameKey is empty")
        }
        val result = setWorkModePrimaryMenuParam(curWorkModeValue, primaryMenuName, value).success
        if (result) {
            //设置成功同步本地缓存
            SupportWorkModeHelper.workModePrimaryMenuVariant.keys.forEach { workModeVariant ->
                val key = workModeVariant.workModeValue + "@_@" + primaryMenuName
                // Each variant whose "mode@_@TimeLapse-name" key is already cached is overwritten
                // with value.
                if (HisiSyncData.workModePrimaryMenuActiveValue.containsKey(key)) {
                    HisiSyncData.workModePrimaryMenuActiveValue[key] = value
                }
            }
        }
        return ApiResultResponse(result)
    }

    /**
     * Resolves the menu under "Anti-shake" and follows the same send-then-sync flow. The value
     * string is passed on unchanged, so its format is whatever the device accepts for that menu.
     */
    suspend fun setAntiShake(value: String): ApiResultResponse {
        val curWorkModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        var primaryMenuName: String? = null
        with(searchInSupportMainWorkModeFindSupportPrimaryMenu(curWorkModeValue)) {
            primaryMenuName = foundRealNameInWorkModeSupportPrimaryMenus(this,"Anti-shake")
                ?: throw RuntimeException("casePrimaryMenuNameKey is empty")
        }
        // On a false flag nothing is cached, and the same false is returned to the caller.
        val result = setWorkModePrimaryMenuParam(curWorkModeValue, primaryMenuName, value).success
        if (result) {
            //设置成功同步本地缓存
            SupportWorkModeHelper.workModePrimaryMenuVariant.keys.forEach { workModeVariant ->
                val key = workModeVariant.workModeValue + "@_@" + primaryMenuName
                if (HisiSyncData.workModePrimaryMenuActiveValue.containsKey(key)) {
                    HisiSyncData.workModePrimaryMenuActiveValue[key] = value
                }
            }
        }
        return ApiResultResponse(result)
    }

    /**
     * Runs the lookup, send and sync only when HisConnect.supportNewCGI is true. It resolves the
     * menu under "Resolution".
     */
    suspend fun setResolution(value: String): ApiResultResponse {
        val curWorkModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        var primaryMenuName: String? = null
        // The whole lookup, send and cache update sit inside this branch, so none of them run
        // unless the flag is set.
        if (HisConnect.supportNewCGI){
            //新方案
            with(searchInSupportMainWorkModeFindSupportPrimaryMenu(curWorkModeValue)) {
                primaryMenuName = foundRealNameInWorkModeSupportPrimaryMenus(this,"Resolution")
                    ?: throw RuntimeException("casePrimaryMenuNameKey is empty")
            }
            val result = setWorkModePrimaryMenuParam(curWorkModeValue, primaryMenuName, value).success
            if (result) {
                //设置成功同步本地缓存
                val key = curWorkModeValue + "@_@" + primaryMenuName
                // Unlike the setters above, only the current mode's key is checked and updated. In
                // mode "2" with menu "Resolution", only "2@_@Resolution" changes, and cached
                // values for other modes keep their old value.
                if (HisiSyncData.workModePrimaryMenuActiveValue.containsKey(key)) {
                    HisiSyncData.workModePrimaryMenuActiveValue[key] = value
                }
            }
            // The return sits inside the flag branch, so the response reflects only the new-scheme
            // send.
            return ApiResultResponse(result)
        }else{
            TODO("旧方案待适配")
        }
    }

    /**
     * Under HisConnect.supportNewCGI, it resolves the menu under the label "Resolution", the same
     * label setResolution uses. It then sends value and updates only the current mode's cache
     * entry.
     */
    suspend fun setImageSize(value: String): ApiResultResponse {
        val curWorkModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        var primaryMenuName: String? = null
        if (HisConnect.supportNewCGI){
            //新方案
            with(searchInSupportMainWorkModeFindSupportPrimaryMenu(curWorkModeValue)) {
                primaryMenuName = foundRealNameInWorkModeSupportPrimaryMenus(this,"Resolution")
                    ?: throw RuntimeException("casePrimaryMenuNameKey is empty")
            }
            val result = setWorkModePrimaryMenuParam(curWorkModeValue, primaryMenuName, value).success
            if (result) {
                //设置成功同步本地缓存
                val key = curWorkModeValue + "@_@" + primaryMenuName
                // Only the key for the current work mode is refreshed, matching setResolution.
                if (HisiSyncData.workModePrimaryMenuActiveValue.containsKey(key)) {
                    HisiSyncData.workModePrimaryMenuActiveValue[key] = value
                }
            }
            return ApiResultResponse(result)
        }else{
            TODO("旧方案待适配")
        }
    }

    /**
     * Under HisConnect.supportNewCGI, it resolves the menu from "Lens Angle" or "FOV". It sends
     * value and, on success, updates that menu in every cached work mode variant.
     */
    suspend fun setLensAngle(value: String): ApiResultResponse {
        val curWorkModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        var primaryMenuName: String? = null
        if (HisConnect.supportNewCGI){
            //新方案
            with(searchInSupportMainWorkModeFindSupportPrimaryMenu(curWorkModeValue)) {
                primaryMenuName = foundRealNameInWorkModeSupportPrimaryMenus(this,"Lens Angle","FOV")
                    ?: throw RuntimeException("casePrimaryMenuNameKey is empty")
            }
            // The lookup and send order is the same as in the earlier setters. Only the cache
            // scope differs between setters in this object.
            val result =setWorkModePrimaryMenuParam(curWorkModeValue, primaryMenuName, value).success
            if (result){
                //设置成功同步本地缓存
                SupportWorkModeHelper.workModePrimaryMenuVariant.keys.forEach { workModeVariant ->
                    val key = workModeVariant.workModeValue + "@_@" + primaryMenuName
                    // Keys are built from each variant's workModeValue, so one lens setting
                    // spreads to every mode that already caches this menu.
                    if (HisiSyncData.workModePrimaryMenuActiveValue.containsKey(key)) {
                        HisiSyncData.workModePrimaryMenuActiveValue[key] = value
                    }
                }
            }
            return ApiResultResponse(result)
        }else{
            TODO("旧方案待适配")
        }
    }

    /**
     * Checks for a live work mode before the supportNewCGI gate, so a missing mode throws even
     * when the flag is false. It then resolves "Encode Mode" and syncs all cached variants on
     * success.
     */
    suspend fun setEncodeMode(value: String): ApiResultResponse {
        val curWorkModeValue = HisiSyncData.getCurAliveMainWorkmodeValue() ?: throw RuntimeException("curWorkModeValue is null")
        var primaryMenuName: String? = null
        if (HisConnect.supportNewCGI){
            //新方案
            with(searchInSupportMainWorkModeFindSupportPrimaryMenu(curWorkModeValue)) {
                primaryMenuName = foundRealNameInWorkModeSupportPrimaryMenus(this,"Encode Mode")
                    ?: throw RuntimeException("casePrimaryMenuNameKey is empty")
            }
            val result =  setWorkModePrimaryMenuParam(curWorkModeValue, primaryMenuName,value).success
            if (result){
                //设置成功同步本地缓存
                SupportWorkModeHelper.workModePrimaryMenuVariant.keys.forEach { workModeVariant ->
                    val key = workModeVariant.workModeValue + "@_@" + primaryMenuName
                    // Entries are updated only where the key already exists. A mode that never
                    // cached "Encode Mode" stays absent.
                    if (HisiSyncData.workModePrimaryMenuActiveValue.containsKey(key)) {
                        HisiSyncData.workModePrimaryMenuActiveValue[key] = value
                    }
                }
            }
            return ApiResultResponse(result)
        }else{
            TODO("旧方案待适配")
        }
    }

    /**
     * Same order as setEncodeMode: null check, flag gate, then lookup of "Video segmentation",
     * send, and sync across all variants.
     */
    suspend fun setVideoSegmentation(value: String): ApiResultResponse {
        val curWorkModeValue = HisiSyncData.getCurAliveMainWorkmodeValue() ?: throw RuntimeException("curWorkModeValue is null")
        var primaryMenuName: String? = null
        if (HisConnect.supportNewCGI){
            //新方案
            with(searchInSupportMainWorkModeFindSupportPrimaryMenu(curWorkModeValue)) {
                primaryMenuName = foundRealNameInWorkModeSupportPrimaryMenus(this,"Video segmentation")
                    ?: throw RuntimeException("casePrimaryMenuNameKey is empty")
            }
            // A false flag from the device skips the cache loop, and that false is returned.
            val result =  setWorkModePrimaryMenuParam(curWorkModeValue, primaryMenuName,value).success
            if (result){
                //设置成功同步本地缓存
                SupportWorkModeHelper.workModePrimaryMenuVariant.keys.forEach { workModeVariant ->
                    val key = workModeVariant.workModeValue + "@_@" + primaryMenuName
                    if (HisiSyncData.workModePrimaryMenuActiveValue.containsKey(key)) {
                        HisiSyncData.workModePrimaryMenuActiveValue[key] = value
                    }
                }
            }
            return ApiResultResponse(result)
        }else{
            TODO("旧方案待适配")
        }
    }

    /**
     * Same flow with the label "Distortion correction". The label must match what
     * foundRealNameInWorkModeSupportPrimaryMenus can resolve, or the call throws before any send.
     */
    suspend fun setDistortionCorrection(value: String): ApiResultResponse {
        val curWorkModeValue = HisiSyncData.getCurAliveMainWorkmodeValue() ?: throw RuntimeException("curWorkModeValue is null")
        var primaryMenuName: String? = null
        if (HisConnect.supportNewCGI){
            //新方案
            with(searchInSupportMainWorkModeFindSupportPrimaryMenu(curWorkModeValue)) {
                primaryMenuName = foundRealNameInWorkModeSupportPrimaryMenus(this,"Distortion correction")
                    ?: throw RuntimeException("casePrimaryMenuNameKey is empty")
            }
            val result =  setWorkModePrimaryMenuParam(curWorkModeValue, primaryMenuName,value).success
            if (result){
                //设置成功同步本地缓存
                SupportWorkModeHelper.workModePrimaryMenuVariant.keys.forEach { workModeVariant ->
                    val key = workModeVariant.workModeValue + "@_@" + primaryMenuName
                    // Every cached variant keyed with the resolved distortion-correction name gets
                    // value.
                    if (HisiSyncData.workModePrimaryMenuActiveValue.containsKey(key)) {
                        HisiSyncData.workModePrimaryMenuActiveValue[key] = value
                    }
                }
            }
            return ApiResultResponse(result)
        }else{
            TODO("旧方案待适配")
        }
    }

    /**
     * Same flow with the label "Metering Mode": work mode null check, flag gate, lookup, send,
     * then update of all cached variants.
     */
    suspend fun setMeteringMode(value: String): ApiResultResponse {
        val curWorkModeValue = HisiSyncData.getCurAliveMainWorkmodeValue() ?: throw RuntimeException("curWorkModeValue is null")
        var primaryMenuName: String? = null
        if (HisConnect.supportNewCGI){
            //新方案
            with(searchInSupportMainWorkModeFindSupportPrimaryMenu(curWorkModeValue)) {
                primaryMenuName = foundRealNameInWorkModeSupportPrimaryMenus(this,"Metering Mode")
                    ?: throw RuntimeException("casePrimaryMenuNameKey is empty")
            }
            val result =  setWorkModePrimaryMenuParam(curWorkModeValue, primaryMenuName,value).success
            if (result){
                //设置成功同步本地缓存
                SupportWorkModeHelper.workModePrimaryMenuVariant.keys.forEach { workModeVariant ->
                    val key = workModeVariant.workModeValue + "@_@" + primaryMenuName
                    // As elsewhere, the sync only overwrites keys already present in
                    // workModePrimaryMenuActiveValue.
                    if (HisiSyncData.workModePrimaryMenuActiveValue.containsKey(key)) {
                        HisiSyncData.workModePrimaryMenuActiveValue[key] = value
                    }
                }
            }
            return ApiResultResponse(result)
        }else{
            TODO("旧方案待适配")
        }
    }

    /**
     * Resolves the menu from "Record Mute" or "Audio", then follows the same null check, flag
     * gate, send and all-variant sync as setMeteringMode.
     */
    suspend fun setRecordMuteAudio(value: String): ApiResultResponse {
        val curWorkModeValue = HisiSyncData.getCurAliveMainWorkmodeValue() ?: throw RuntimeException("curWorkModeValue is null")
        var primaryMenuName: String? = null
        if (HisConnect.supportNewCGI){
            //新方案
            with(searchInSupportMainWorkModeFindSupportPrimaryMenu(curWorkModeValue)) {
                primaryMenuName = foundRealNameInWorkModeSupportPrimaryMenus(this,"Record Mute","Audio")
                    ?: throw RuntimeException("casePrimaryMenuNameKey is empty")
            }
            // The cache key uses the name the lookup returned, so it can be either label's real
            // name, not a fixed string.
            val result =  setWorkModePrimaryMenuParam(curWorkModeValue, primaryMenuName,value).success
            if (result){
                //设置成功同步本地缓存
                SupportWorkModeHelper.workModePrimaryMenuVariant.keys.forEach { workModeVariant ->
                    val key = workModeVariant.workModeValue + "@_@" + primaryMenuName
                    // Each variant holding that resolved name in the cache receives value. Modes
                    // without the key stay unchanged.
                    if (HisiSyncData.workModePrimaryMenuActiveValue.containsKey(key)) {
                        HisiSyncData.workModePrimaryMenuActiveValue[key] = value
                    }
                }
            }
            return ApiResultResponse(result)
        }else{
            TODO("旧方案待适配")
        }
    }
}
