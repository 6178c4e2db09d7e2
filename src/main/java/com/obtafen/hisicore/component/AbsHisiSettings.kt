/*
 * Base class for settings helpers. It sends one work-mode menu parameter to setcurparameter.cgi
 * through HisConnect and maps the reply to an ApiResultResponse. It also finds which primary menus
 * a work mode supports, using the SupportWorkModeHelper tables. Callers then pick the first
 * supported key name from their candidates.
 */
package com.obtafen.hisicore.component

import android.util.Log

import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.hisicore.PrimaryMenuVariant
import com.obtafen.hisicore.WorkModeVariant
import com.obtafen.hisicore.core.Hi3559NetStringParser
import com.obtafen.hisicore.model.HisResponse
import com.obtafen.hisicore.model.SUCCESS

open abstract class AbsHisiSettings {

    private val TAG: String = "AbsHisiSettings"
    // 设置 WorkMode 中属于 WorkMode primaryMenuKeyname=value key value 形势
    // 这是一个特例
    suspend fun setWorkModePrimaryMenuParam(
        workModeValue: String,
        primaryMenuNameKey: String?,
        value: String
        ): ApiResultResponse {
        // checkNotNull throws if HisConnect.baseUrl is unset. Values are appended as given:
        // workmode 1, name res, value 4K gives
        // setcurparameter.cgi?-workmode=1&-name=res&-value=4K, and a null name key becomes the
        // text null.
        val requestRouter = checkNotNull(HisConnect.baseUrl).plus("setcurparameter.cgi?")
            .plus("-workmode=$workModeValue")
            .plus("&-name=$primaryMenuNameKey")
            .plus("&-value=$value")

        Log.i(TAG, "ev setcurparameter requestRouter = $requestRouter")
        val resp: HisResponse = HisConnect.httpProtocol.getAsync(
            requestRouter,
            HisConnect.convert
        ).await()

        // Any code other than SUCCESS returns false without reading the content. Otherwise the
        // parsed content decides the result.
        if(resp.code != SUCCESS) {
            return ApiResultResponse(false)
        }

        return ApiResultResponse(Hi3559NetStringParser.parseStrToBoolean(
            resp.content))
    }



    /**
     * 查找相应WorkMode下的相应功能菜单
     * */
    suspend fun searchInSupportMainWorkModeFindSupportPrimaryMenu(workModeValue: String):
            List<PrimaryMenuVariant>? {
        // 查询当前valueWoriMode 的 variant
        val curWorkVariant = SupportWorkModeHelper.supportWorkModeOriginVariantList.find { item -> item.workModeValue == workModeValue }
            ?: throw RuntimeException("workModeValue Not found in supportWorkModeOriginVariantList")


        // The map is keyed by WorkModeVariant, so the key is rebuilt from the value plus the magic
        // found in the origin list. A miss in either lookup throws RuntimeException, so null is
        // never returned.
        val curWorkModeVariant = WorkModeVariant(workModeValue, curWorkVariant.workModeMagic)
        return SupportWorkModeHelper.workModePrimaryMenuVariant[curWorkModeVariant]
            ?: throw RuntimeException(
                "curWorkModeVariant = $curWorkModeVariant WorkMode -> $workModeValue " +
                        "Not found in workModePrimaryMenuVariant --> SupportWorkModeHelper.supportWorkModeOriginVariantList = " +
                        SupportWorkModeHelper.supportWorkModeOriginVariantList

            )
    }


    /**
     * 查找 公用PrimaryMenu设置key name in  PrimaryMenus
     * */
    suspend fun foundRealNameInWorkModeSupportPrimaryMenus(
        supportPrimaryMenu: List<PrimaryMenuVariant>?,
        vararg caseKeyName: String): String? {
        // 在 PresetWorkModePrimaryMenuVariant 查找可用的name, key
        caseKeyName.forEach {
            // Keys are tried in argument order and the first one equal to some menu's
            // primaryMenuValue wins. The result is null when nothing matches, no keys are given,
            // or supportPrimaryMenu is null.
            val matchedPrimaryVariant =
                supportPrimaryMenu?.find { primeMenuItem -> primeMenuItem.primaryMenuValue == it


                }
            if(matchedPrimaryVariant != null) {
                return it
            }
        }

        return null
    }
}
