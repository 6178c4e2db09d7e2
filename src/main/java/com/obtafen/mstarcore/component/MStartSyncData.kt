/*
 * Connects the camera's parameter get and set calls, inherited from MStarBase, to the SyncData
 * interface as one shared object. Most getters read one named camera parameter through
 * getParameterValue and return its string from the response map, and setters go through
 * setParameterValue. The object keeps session state: the chosen main work mode, the last UI mode
 * string read from the camera, a cached SD-card response, and cached sub-mode and optical-menu
 * lists. setWorkMode must run before getCurMainWorkModeMagic, and it picks which sub-mode list and
 * which resolution parameter later calls use. releaseCacheData and releaseDevice each clear a
 * different part of this state.
 */
package com.obtafen.mstarcore.component

import android.content.Context
import android.util.Log
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.chipCorefactory.component.SyncData
import com.obtafen.chipCorefactory.define.SupportOpticalMenu
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.Battery
import com.obtafen.chipCorefactory.model.ItemFunction
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.OpticalParamEntry
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.mstarcore.OpticalMenuItem
import com.obtafen.mstarcore.core.MStarBase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Locale

internal object MStartSyncData: MStarBase(),SyncData {

    private const val TAG = "MStartSyncData"

    private val name = "MStart"

    /**
     * -1 means no mode has been chosen yet. Only setWorkMode assigns a real value, and
     * releaseCacheData puts -1 back.
     */
    @SupportWorkMode
    var curAliveMainWorkModeMagic:Int = -1

    /**
     * Holds the raw UI mode string from the last getActiveWorkMode call. It is empty until then,
     * or when the camera sent no value.
     */
    var curAliveMainWorkmodeValue:String = ""

    /**
     * Resets the work-mode state and empties the three cached lists. The SD-card cache and
     * haveSdcard keep their values here; only releaseDevice drops the SD-card response.
     */
    fun releaseCacheData(){
        curAliveMainWorkModeMagic = -1
        curAliveMainWorkmodeValue = ""
        opticalMenuData.clear()
        recordSupportSubWorkModeList.clear()
        photoSupportSubWorkModeList.clear()
    }

    override suspend fun getBattery(): Battery {
        val level = getParameterValue("Camera.Battery.Level").map["Camera.Battery.Level"] as String
        // A level above 100 is read as charging and shown as full. For example, "105" gives
        // capacity 100 with charge true, and "80" gives capacity 80 with charge false. toInt
        // throws if the value is not numeric, and the cast throws if the key is absent.
        val isCharging = level.toInt() > 100
        return Battery(capacity = if (isCharging) 100 else level.toInt(), charge = isCharging)
    }

    /**
     * Caches the first SD-card response so the camera is queried once per device session. It is
     * cleared only in releaseDevice.
     */
    private var sdcardParameterValue:MstarResponse ?= null

    var haveSdcard = false

    override suspend fun checkSDCard(): SDCard {
        // Only the first call asks the camera. Later calls return the stored haveSdcard flag
        // without refreshing it, so a card inserted or removed afterwards is not seen until
        // releaseDevice.
        if (sdcardParameterValue == null){
            sdcardParameterValue = getParameterValue("Camera.Menu.SD0")
        }else{
            return SDCard(haveSdcard)
        }
        haveSdcard = sdcardParameterValue?.map?.get("Camera.Menu.SD0") as String == "CARD_IN"
        Log.e(TAG, "checkSDCard: "+haveSdcard )
        val haveSDCard = sdcardParameterValue?.map?.get("Camera.Menu.SD0") == "CARD_IN"
        return SDCard(haveSDCard)
    }

    override fun haveSdcard(): Boolean {
         return haveSdcard
    }

    override suspend fun syncTime(): ApiResultResponse {
        // Builds a local-time stamp with '$' between the fields, for example "2024$03$05$14$07$09"
        // for 14:07:09 on 5 March 2024, and sends it as the TimeSettings parameter.
        val dateFormat = SimpleDateFormat("yyyy\$MM\$dd\$HH\$mm\$ss", Locale.getDefault())
        val timestamp = dateFormat.format(System.currentTimeMillis())
        val responseValue = setParameterValue("TimeSettings",timestamp)
        return ApiResultResponse(
            responseValue.success,
            responseValue.map.toString(),
            responseValue.code
            ).apply {
            // Passes the raw response map on as well as its string form, so callers can read
            // single keys.
            map = responseValue.map
        }
    }

    /**
     * The list is fixed and is not read from the camera. Each entry pairs the camera's UI mode
     * string with the SupportWorkMode constant that setWorkMode stores.
     */
    override suspend fun getSupportWorkMode(): List<WorkMode> {
        return arrayListOf<WorkMode>().apply {
            add(WorkMode("VIDEO_PREVIEW",SupportWorkMode.workmode_record,"RECORD"))
            add(WorkMode("CAPTURE",SupportWorkMode.workmode_photo,"CAPTURE"))
        }
    }

    override suspend fun getActiveWorkMode(): ApiResultResponse {
        val result = getParameterValue("Camera.Menu.UIMode")
        val activeWorkMode = result.map["Camera.Menu.UIMode"]
        // Saved so getAliveMainWorkmodeValue can return it later without another camera request.
        curAliveMainWorkmodeValue = activeWorkMode ?: ""
        return ApiResultResponse(result.success, activeWorkMode ?: "", result.code)
    }

    override suspend fun setWorkMode(workModeValue: String): ApiResultResponse {
        // CAPTURE only records the photo mode locally and reports success without sending anything
        // to the camera. Every other value, including an empty one, selects record mode.
        if (workModeValue == "CAPTURE"){
            curAliveMainWorkModeMagic = SupportWorkMode.workmode_photo
            return ApiResultResponse(true)
        }else{
            curAliveMainWorkModeMagic = SupportWorkMode.workmode_record
        }
        // An empty value is treated as the default record mode: it reports VIDEO_PREVIEW with code
        // 0 and sends no request.
        if (workModeValue.isEmpty()){
            return ApiResultResponse(true, "VIDEO_PREVIEW", 0)
        }
        val result = setParameterValue("Camera.Menu.UIMode",workModeValue)
        val activeWorkMode = result.map["Camera.Menu.UIMode"]
        return ApiResultResponse(result.success, activeWorkMode ?: "", result.code)
    }

    override fun getCurMainWorkModeMagic(): Int {
        // Fails loudly instead of returning the -1 sentinel, so callers must call setWorkMode
        // first.
        if (curAliveMainWorkModeMagic == -1){
            throw RuntimeException("curAliveMainWorkModeMagic value = -1,Please init curAliveMainWorkModeMagic")
        }
        return curAliveMainWorkModeMagic
    }

    private val recordSupportSubWorkModeList = mutableListOf<Subworkmode>()

    /**
     * Rebuilds the list on each call from a new MStarSetting's preference items. It yields one
     * selected "Standard Record" entry carrying the current resolution value, or an empty list if
     * no resolution item is found.
     */
    suspend fun getRecordSubWorkModeSupport():List<Subworkmode>{
        recordSupportSubWorkModeList.clear()
        val setting = MStarSetting()
        val filter = setting.getPreferenceItemList().firstOrNull {
            it.itemFunction == ItemFunction.UI_ResolutionSet
        }

        if (filter != null){
            recordSupportSubWorkModeList.add(
                Subworkmode(
                    "",SupportRecordSubWorkMode.record_subworkmode_standard,"Standard Record","","ic_record_submode_standard_normal","ic_record_submode_standard_light"
                ).apply {
                    aliveValueMap = mutableMapOf("Resolution" to filter.value)
                    isSelected = true
                }
            )
        }
        return recordSupportSubWorkModeList
    }

    private val photoSupportSubWorkModeList = mutableListOf<Subworkmode>()

    /**
     * Works like getRecordSubWorkModeSupport, but uses the image-size preference item and stores
     * it under "Image Quality".
     */
    suspend fun getPhotoSubWorkModeSupport():List<Subworkmode>{
        photoSupportSubWorkModeList.clear()
        val setting = MStarSetting()
        val filter = setting.getPreferenceItemList().firstOrNull {
            it.itemFunction == ItemFunction.UI_ImageSizeSet
        }
        if (filter != null){
            photoSupportSubWorkModeList.add(
                Subworkmode(
                    "",SupportPhotoSubWorkMode.photo_subworkmode_standard,"Standard Photo","","ic_photo_submode_standard_normal","ic_photo_submode_standard_light"
                ).apply {
                    aliveValueMap = mutableMapOf("Image Quality" to filter.value)
                    isSelected = true
                }
            )
        }
        return photoSupportSubWorkModeList
    }

    override suspend fun getWorkModeSupportSubModeMenu(workmodeKey: String): List<Subworkmode> {
        // The choice follows the stored main mode, not workmodeKey. While no mode is chosen (-1),
        // it returns an empty list.
        return when(curAliveMainWorkModeMagic){
            SupportWorkMode.workmode_record -> {
                Log.e( TAG, "getRecordSubWorkModeSupport"+curAliveMainWorkModeMagic )
                getRecordSubWorkModeSupport()
            }
            SupportWorkMode.workmode_photo -> {
                Log.e( TAG, "getPhotoSubWorkModeSupport "+curAliveMainWorkModeMagic )
                getPhotoSubWorkModeSupport()
            }
            else -> arrayListOf()
        }
    }

    override suspend fun setSubMode(
        currentWorkModeKey: String,
        subWorkMode: Subworkmode
    ): ApiResultResponse {
        // Reports success without sending anything, because each main mode has only its single
        // standard sub-mode.
        return ApiResultResponse(true)
    }

    var opticalMenuData: MutableList<OpticalMemuItem> = mutableListOf()

    override suspend fun getOpticalShortcutMenuEntry(
        workmodeKey: String,
        subModeKey: String
    ): List<OpticalMemuItem> {
        // Once filled, the cached list is returned as-is, so the JSON asset is parsed only once
        // until releaseCacheData empties it.
        if(opticalMenuData.isNotEmpty()) return opticalMenuData
        val context = ChipCoreModuleContext.appContext.applicationContext

        return withContext(Dispatchers.IO){
            val listType = object : TypeToken<List<OpticalMenuItem>>() {}.type
            // The asset is read and parsed on the IO dispatcher, and use closes the reader even if
            // parsing throws.
            val itemList: List<OpticalMenuItem> = getReader(context, "shortcut_menu/mstart.json").use { reader -> Gson().fromJson<List<OpticalMenuItem>>(reader, listType) }

            // Each JSON item becomes an OpticalMemuItem. Only the EV and AWB keys get a menu type
            // constant; any other key gets 0.
            val newItemList = itemList.map {item ->
                val memuType = when(item.key){
                    "Camera.Menu.EV" -> SupportOpticalMenu.optical_menu_ev
                    "Camera.Menu.AWB" -> SupportOpticalMenu.optical_menu_awb
                    else -> 0
                }
                val paramEntry = mutableListOf<OpticalParamEntry>()
                for (entry in item.paramEntry) {
                    // Display name and group value for each raw key; keys not listed here are left out
                    val (uiName, groupValue) = when (entry.key) {
                        "AUTO" -> "AUTO" to 0
                        "DAYLIGHT" -> "DAYLIGHT" to 7
                        "CLOUDY" -> "CLOUDY" to 2
                        "FLUORESCENT1" -> "FLUORESCENT1" to 4
                        "FLUORESCENT2" -> "FLUORESCENT2" to 3
                        "FLUORESCENT3" -> "FLUORESCENT3" to 6
                        "EVN200" -> "-2.0" to 3
                        "EVN167" -> "-1.5" to 4
                        "EVN100" -> "-1.0" to 5
                        "EVN067" -> "-0.5" to 6
                        "EV0" -> "0" to 0
                        "EVP033" -> "+0.5" to 7
                        "EVP100" -> "+1.0" to 8
                        "EVP133" -> "+1.5" to 9
                        "EVP200" -> "+2.0" to 10
                        else -> continue
                    }
                    val paramItem = OpticalParamEntry(entry.key, groupValue, entry.icon)
                    paramItem.name = uiName
                    paramEntry.add(paramItem)
                }
                OpticalMemuItem(item.key, memuType, paramEntry)
            }
            // The cached list is swapped inside a lock on this object so a concurrent call cannot
            // interleave clear and addAll.
            synchronized(MStartSyncData) {
                opticalMenuData.clear()
                opticalMenuData.addAll(newItemList)
            }
            opticalMenuData
        }
    }

    override suspend fun getCurrentISO(workmodeKey: String, subModeKey: String): String {
        TODO("Not yet implemented")
    }

    override fun getAliveMainWorkmodeValue(): String {
        return curAliveMainWorkmodeValue
    }


    override suspend fun getResolution(workmodeKey: String, subModeKey: String): String {
        // Any mode other than record, including the unset -1, reads the image resolution instead
        // of the video one. The cast throws if the response lacks the key.
        if (curAliveMainWorkModeMagic == SupportWorkMode.workmode_record){
            val getResulotion = getParameterValue("Camera.Menu.VideoRes")
            return getResulotion.map["Camera.Menu.VideoRes"] as String
        }else{
            val getResulotion = getParameterValue("Camera.Menu.ImageRes")
            return getResulotion.map["Camera.Menu.ImageRes"] as String
        }
    }

    override suspend fun getCurrentImageSize(
        photoWorkmodeKey: String,
        subModeKey: String
    ): String {
        val getResulotion = getParameterValue("Camera.Menu.ImageRes")
        return getResulotion.map["Camera.Menu.ImageRes"] as String
    }

    override suspend fun getCurrentVideoSize(
        videoWorkmodeKey: String,
        subModeKey: String
    ): String {
        val getResulotion = getParameterValue("Camera.Menu.VideoRes")
        return getResulotion.map["Camera.Menu.VideoRes"] as String
    }

    override suspend fun getRecordingFreeRemainTime(
        workmodeKey: String,
        subModeKey: String
    ): Long {
    val response = getParameterValue("Camera.Record.Remaining")
        // A missing value gives 0. A non-numeric value makes toLong throw.
        val remain = response.map["Camera.Record.Remaining"]?.toLong() ?: 0L
        Log.e(TAG, "getRecordingFreeRemainTime: "+remain )
        return remain
    }

    override suspend fun getFreeSpaceInImages(
        workmodeKey: String,
        subModeKey: String
    ): Long {
        val response = getParameterValue("Camera.Capture.Remaining")
        val remain = response.map["Camera.Capture.Remaining"]?.toLong() ?: 0L
        Log.e(TAG, "getFreeSpaceInImages: "+remain )
        return remain
    }

    override suspend fun getRecordingTime(workmodeKey: String, subModeKey: String): Long {
        TODO("Not yet implemented")
    }

    override suspend fun getCurrentDateStamp(): String {
        TODO("Not yet implemented")
    }

    override suspend fun getCurrentLightFrequency(): String {
        val light = getParameterValue("Camera.Menu.Flicker")
        return light.map["Camera.Menu.Flicker"] as String
    }

    override suspend fun getCurrentAWB(workmodeKey: String, subModeKey: String): String {
        val awb = getParameterValue("Camera.Menu.AWB")
        return awb.map["Camera.Menu.AWB"] as String
    }

    override suspend fun getCurrentSceneEffect(workmodeKey: String, subModeKey: String): String {
        return ""
    }

    override suspend fun getCurrentEV(workmodeKey: String, subModeKey: String): String {
        val ev = getParameterValue("Camera.Menu.EV")
        return ev.map["Camera.Menu.EV"] as String
    }

    override suspend fun getCurrentBurstNumber(workmodeKey: String, subModeKey: String): String {
        val photoBurst = getParameterValue("Camera.Menu.PhotoBurst")
        return photoBurst.map["Camera.Menu.PhotoBurst"] as String
    }

    override suspend fun getCurrentTimeLapseInterval(
        workmodeKey: String,
        subModeKey: String
    ): Int {
        TODO("Not yet implemented")
    }

    override suspend fun getCurrentTimeLapseDuration(
        workmodeKey: String,
        subModeKey: String
    ): String {
        TODO("Not yet implemented")
    }

    override suspend fun getCurrentCaptureDelay(workmodeKey: String, subModeKey: String): String {
        TODO("Not yet implemented")
    }

    private fun notImp(funName:String){
        Log.e(TAG, "Not yet implemented: "+funName )
    }

    /**
     * Dropping the SD-card response here makes the next checkSDCard query the camera again.
     */
    override suspend fun releaseDevice(){
        super.releaseDevice()
        sdcardParameterValue = null
    }
}
