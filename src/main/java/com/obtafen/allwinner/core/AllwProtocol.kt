/*
 * Drives one camera through the RPToolUtil SDK and its HTTP file service. Each command registers a
 * CompletableDeferred in listRequest under its id, sends an IOCtrlMessage and suspends.
 * handleRPToolCallback maps each reply type back to a request id and completes the first matching
 * waiter, while type 1638 state pushes update SD card, recording-time and countdown fields and go
 * to event. A TimeOutCall or releaseDevice can complete waiters early with an empty message. Media
 * lists and settings XML come over HTTP from host.
 */
package com.obtafen.allwinner.core

import android.widget.Toast
import com.obtafen.allwinner.TimeOutCall
import com.obtafen.allwinner.data.AMediaFilesDB
import com.obtafen.allwinner.data.Response
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.chipCorefactory.ConnectProvider
import com.obtafen.chipCorefactory.component.BaseProtocol
import com.obtafen.chipCorefactory.define.MediaType
import com.obtafen.chipCorefactory.model.MediaInfo
import com.rp.api.IOCtrlMessage
import com.rp.api.IOCtrlReturnMsg
import com.rp.api.Packet
import com.rp.api.RPDevice
import com.rp.api.RPIOCtrlDefs
import com.rp.api.RPToolUtil
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

private const val CALL_TIME_OUT = 6000L

/**
 * Event codes passed to Event.onEvent: 1 carries a countdown value and 2 a recording time, both
 * taken from type 1638 state pushes.
 */
const val EVENT_COUNTDONW_UPDATE = 1
const val EVENT_REC_TIME_UPDATE = 2

/**
 * address is called on every use of ip and host, so a changed connection setting takes effect
 * without a new instance.
 */
class AllwProtocol(private val address: () -> String) : BaseProtocol(), RPToolUtil.RPToolCallbackListener {
    companion object {
        // The camera's address is read from the connection settings on each use (host, or
        // host:port for the file service when it is not on 8082).
        private val shared: AllwProtocol by lazy { AllwProtocol { ConnectProvider.getIpString() } }

        @JvmStatic
        fun getInstance(): AllwProtocol = shared

        /**
         * Used for every optional timeout posted to timeOutCall, in milliseconds.
         */
        private const val REQUEST_TIMEOUT = 6000L
    }

    private var isConnect = false
    /**
     * Host part only: "cam:80" gives "cam"; used when registering the device with the SDK.
     */
    private val ip: String
        get() = address().substringBefore(':')
    private val host: String
        get() = address().let { if (it.contains(':')) "http://$it" else "http://$it:8082" }
    /**
     * First countdown value seen since the last capture call, or -1; capture resets it before
     * sending so the timer-mode result reflects that shot.
     */
    var timerValue = -1
    /**
     * Recording time from state pushes: set to 0 by state 5 and to the pushed value by state 6.
     */
    var recTimeValue = -1
    var hasSdcard = false
        private set
    /**
     * Set when a countdown push arrives in WORK_MODE_PHOTO_AUTO. Cleared by state 4 in normal or
     * timer photo mode and by every getWorkState call. setWorkMode uses it to decide whether to
     * send a stop first.
     */
    var autoCaptureWorking = false
        private set
    private val rpTools: RPToolUtil = RPToolUtil.getInstance()
    /**
     * Payload size sent with every single-int command from sendMessage(id, value).
     */
    private val cmdPackSize = RPIOCtrlDefs.AW_cdr_set_cmd.totalSize
    var event: Event? = null
    /**
     * Pending requests as (command id, waiter) pairs in registration order. A reply completes the
     * first pair with a matching id, so two requests with the same id are answered in the order
     * they were made.
     */
    private val listRequest = mutableListOf<Pair<Int, CompletableDeferred<IOCtrlReturnMsg>>>()
    /**
     * A fired timeout routes to timeCall, which completes the waiters for that id with an empty
     * message.
     */
    private val timeOutCall: TimeOutCall = TimeOutCall(object : TimeOutCall.Event {
        override fun onTimeOut(id: Int) {
            timeCall(id)
        }
    })
    /**
     * Last known mode: -1 until getWorkState runs or setWorkMode succeeds.
     */
    private var curWorkMode = -1;
    /**
     * Setting definitions keyed by work mode, replaced wholesale by loadSettingsXml.
     */
    var settingLists = mapOf<Int, List<ASettingsParser.Setting>>()

    /**
     * Created on first use without locking, and reopened on the downloaded file by each
     * getMediaFiles call.
     */
    private val mediaDB: AMediaFilesDB by lazy(LazyThreadSafetyMode.NONE) { AMediaFilesDB() }

    /**
     * The SDK is initialised and this object attached as its callback listener at construction,
     * before any connect.
     */
    init {
        rpTools.initApp(ChipCoreModuleContext.appContext.applicationContext)
        rpTools.initTool()
        rpTools.setCallbackListener(this)
    }
    private var cacheDir: String = ""
    init {
        // The !! makes construction throw if the app has no external cache directory; the
        // downloaded media database is written there.
        cacheDir = ChipCoreModuleContext.appContext.applicationContext.externalCacheDir!!.absolutePath
    }

    suspend fun connect(): Boolean {
        // The protocol is one shared object and releaseDevice detaches it from the SDK, so each
        // connect attaches it again.
        rpTools.initTool()
        rpTools.setCallbackListener(this)
        // The search waits on id 12321 with no timeout, and its reply type 12322 completes it
        // through handleRPToolCallback; an empty uid ends the attempt with false.
        val searchResponse = async(12321) {
            log("正在搜索设备...sendSearchDevice()")
            rpTools.sendSearchDevice() }
        log("搜索设备完成，返回数据searchResponse：$searchResponse")
        val uid = searchResponse.uid
        if(uid.isEmpty()) {
            log("没有搜索到设备UID")
            return false
        }
        // Cleared just before connecting so only a 12289 callback from this attempt counts; the
        // 12288 waiter is completed by reply type 12289 or 12290.
        isConnect = false
        async(12288) {
            log("开始连接设备（阻塞）...")
            rpTools.sendConnectDevice(uid, "12345")}
        if(!isConnect){
            log("连接设备失败")
        }
        log("连接设备isConnect"+isConnect)
        // The device is registered with the SDK even when no 12289 callback arrived.
        rpTools.setDevice(RPDevice(uid, "12345", 0, ip, -1))
        log("over connect")
        // The result is whether a 12289 callback arrived during the connect wait.
        return isConnect
    }


    /**
     * 12289 sets isConnect before dispatch, so the flag is already true when connect's waiter
     * resumes. Type 1638 is a state push with no waiter. Other types answer request id = type - 1;
     * for example, reply 1616 completes a pending 1615, while 12290 maps to 12288 instead.
     */
    override fun handleRPToolCallback(msg: IOCtrlReturnMsg) {
        log("handleRPToolCallback:${msg.ioctrlType}")
        log("allw回调数据handleRPToolCallback:$msg")
        if (msg.ioctrlType == 12289) {
            isConnect = true
        }
        if (msg.ioctrlType == 1638) {
            processDvState(msg)
            return
        }
        val id = msg.ioctrlType - if (msg.ioctrlType == 12290) 2 else 1
        dispatchResponse(id, msg)
    }

    private fun posEvent(event: Int, value: Int = 0) {
        this.event?.onEvent(event, value)
    }

    /**
     * Only states 0, 1, 4, 5, 6 and 8 change anything; other states are ignored. The countdown
     * event is posted for every state-8 push, but timerValue keeps the first value after capture
     * reset it.
     */
    private fun processDvState(msg: IOCtrlReturnMsg) {
        val state = RPIOCtrlDefs.AW_V5TP_DevStateRESP(msg.data)
        log("===================processDvState:" + state.state)
        when (state.state) {
            0 -> {
                hasSdcard = true
            }
            1 -> {
                hasSdcard = false
            }
            4 -> {
                if (curWorkMode == WORK_MODE_PHOTO_NORMAL || curWorkMode == WORK_MODE_PHOTO_TIMER) {
                    autoCaptureWorking = false
                }
            }
            5 -> {
                recTimeValue = 0
            }
            6 -> {
                recTimeValue = state.value
                posEvent(EVENT_REC_TIME_UPDATE, state.value)
                log("录像时间更新==================" + state.value)
            }
            8 -> {
                posEvent(EVENT_COUNTDONW_UPDATE, state.value)
                if (timerValue == -1) {
                    timerValue = state.value
                }
                //自动拍照
                if (curWorkMode == WORK_MODE_PHOTO_AUTO && !autoCaptureWorking) {
                    autoCaptureWorking = true
                }
                log("拍照倒计时更新==================" + state.value)
                log("====curWorkMode=" + curWorkMode + " , autoCaptureWorking=" + autoCaptureWorking)
            }
        }
    }

    /**
     * The listener is removed first so no callback arrives during teardown, then pending waiters
     * are completed with an empty message so suspended callers resume. Any exception is printed
     * and swallowed; connect re-attaches the listener.
     */
    override suspend fun releaseDevice() {
        try {
            rpTools.setCallbackListener(null)
            rpTools.sendDisConnectDevice()
            rpTools.deinitTool()
            timeOutCall.release()
            cancelAllRequest()
            log("release")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    private fun toResponse(msg: IOCtrlReturnMsg): Response = Response(msg.data)

    /**
     * Completes every pending waiter with an empty message rather than cancelling it, so awaiting
     * callers return normally.
     */
    private fun cancelAllRequest() {
        val response = IOCtrlReturnMsg(0, null, 0, null, 0)
        listRequest.forEach {
            it.second.complete(response)
        }
        listRequest.clear()
    }

    /**
     * A reply with no pending waiter for its id is dropped.
     */
    private fun dispatchResponse(type: Int, msg: IOCtrlReturnMsg) {
        val pair = this.listRequest.find { it.first == type } ?: return
        this.listRequest.remove(pair)
        pair.second.complete(msg)
    }

    /**
     * The waiter is registered before block runs so a reply arriving during block is not lost. The
     * timeout, if asked for, is armed after block returns and removed once the waiter completes.
     * The invokeOnCompletion hook drops the entry only if the deferred itself is cancelled.
     */
    private suspend inline fun async(
        id: Int,
        timeoutSet: Boolean = false,
        block: () -> Unit
    ): Response {
        val deferred = CompletableDeferred<IOCtrlReturnMsg>()
        val pair = id to deferred
        deferred.invokeOnCompletion {
            if (deferred.isCancelled) listRequest.remove(pair)
        }
        this.listRequest.add(pair)
        block()
        if (timeoutSet) {
            timeOutCall.post(id, REQUEST_TIMEOUT)
        }
        val response = deferred.await()
        val result = toResponse(response)
        if (timeoutSet) {
            timeOutCall.remove(id)
        }
        return result
    }

    /**
     * Writes to standard output through print, not to logcat.
     */
    fun log(string: String) {
        print(string)
    }

    /**
     * Completes every pending waiter with this id, not only the first, and shows a toast for each.
     */
    private fun timeCall(id: Int) {
        log("timeCall:id=$id")
        val it = listRequest.iterator()
        val response = IOCtrlReturnMsg(0, null, 0, null, 0)
        while (it.hasNext()) {
            val pair = it.next()
            if (pair.first == id) {
                Toast.makeText(ChipCoreModuleContext.appContext.applicationContext,
                    "The response times out. Please restart APP",
                    Toast.LENGTH_SHORT).show()
                log("响应超时(id = $id)")
                it.remove()
                pair.second.complete(response)
            }
        }
    }

    /**
     * A value of -1 means no payload and size 0; any other value is packed with combindContent and
     * sent with cmdPackSize bytes, so -1 itself cannot be sent. Waiter setup and timeout handling
     * match async.
     */
    private suspend fun sendMessage(id: Int, value: Int = -1, timeoutSet: Boolean = false): Response {
        val deferred = CompletableDeferred<IOCtrlReturnMsg>()
        val pair = id to deferred
        deferred.invokeOnCompletion {
            if (deferred.isCancelled) listRequest.remove(pair)
        }
        this.listRequest.add(pair)
        val data = if (value == -1) null else RPIOCtrlDefs.AW_cdr_set_cmd.combindContent(value)
        val size = if (value == -1) 0 else cmdPackSize
        val message = IOCtrlMessage(0, id, data, size)
        log("sendMessage:start:${id}")
        rpTools.sendIOCtrlMsg(message)
        if (timeoutSet) {
            timeOutCall.post(id, REQUEST_TIMEOUT)
        }
        val result = deferred.await()
        val response = toResponse(result)
        if (timeoutSet) {
            timeOutCall.remove(id)
        }
        log("sendMessage:end:${id} response:${response}")
        return response
    }

    /**
     * Sends a caller-built payload and waits with no timeout.
     */
    private suspend fun sendMessage(id: Int, data: ByteArray, size: Int): Response {
        val deferred = CompletableDeferred<IOCtrlReturnMsg>()
        val pair = id to deferred
        deferred.invokeOnCompletion {
            if (deferred.isCancelled) listRequest.remove(pair)
        }
        this.listRequest.add(pair)

        val message = IOCtrlMessage(0, id, data, size)
        log("sendMessage:${message}")
        rpTools.sendIOCtrlMsg(message)

        val result = deferred.await()
        return toResponse(result)
    }

    /**
     * 设置功能参数
     */
    suspend fun setParameterValue(mode: Int, key: String, value: Int): Response {
        // Waits on id 1615, answered by reply type 1616, with no timeout; the payload packs mode,
        // value and the key's bytes into a fixed 76-byte message.
        log("setParameterValue:param:mode=$mode , key=$key , value=$value")
        val deferred = CompletableDeferred<IOCtrlReturnMsg>()
        val pair = 1615 to deferred
        deferred.invokeOnCompletion {
            if (deferred.isCancelled) listRequest.remove(pair)
        }
        this.listRequest.add(pair)
        val keyBytes = key.toByteArray()
        val data = RPIOCtrlDefs.AW_V5TP_SetModeParam_cmd.combindContent(mode, value, keyBytes)
        val size = 76
        val message = IOCtrlMessage(0, 1615, data, size)
        log("setParameterValue:${message}")
        rpTools.sendIOCtrlMsg(message)
        val result = deferred.await()
        val response = toResponse(result)
        log("setParameterValue:result=${response}")
        return response
    }

    suspend fun getParameterValueList(mode: String, timeoutSet: Boolean = false): Map<Int, String> {
        // A non-numeric mode returns an empty map without sending anything.
        val modeValue = mode.toIntOrNull() ?: return emptyMap()
        val deferred = CompletableDeferred<IOCtrlReturnMsg>()
        val pair = 1617 to deferred
        deferred.invokeOnCompletion {
            if (deferred.isCancelled) listRequest.remove(pair)
        }
        this.listRequest.add(pair)

        val message = IOCtrlMessage(0, 1617,
            RPIOCtrlDefs.AW_V5TP_GetModeCfgData_cmd.combindContent(modeValue),
            RPIOCtrlDefs.AW_V5TP_GetModeCfgData_cmd.totalSize)
        rpTools.sendIOCtrlMsg(message)

        if (timeoutSet) {
            timeOutCall.post(1617, REQUEST_TIMEOUT)
        }

        val result = deferred.await()
        val response = toResponse(result)
        if (timeoutSet) {
            timeOutCall.remove(1617)
        }

        // A null payload, as from a timeout or release, also gives an empty map.
        if (response.data == null) {
            return emptyMap()
        }

        val settingListMap = mutableMapOf<Int, String>()
        val resp = RPIOCtrlDefs.AW_V5TP_ModeCfgDataResp(response.data)

        // 每项占8字节：偏移0为取值，偏移4为索引
        for (i in 0 until resp.count) {
            // Example: entry 1 has its value short at byte 8 and its index short at byte 12; a
            // repeated index keeps the later entry's value.
            val value = Packet.byteArrayToShort_Little(resp.items, i * 8).toString()
            val index = Packet.byteArrayToShort_Little(resp.items, i * 8 + 4).toInt()
            settingListMap[index] = value
        }

        return settingListMap
    }

    /**
     * 获取工作模式
     */
    suspend fun getWorkMode(): Int {
        // Reads the mode without a timeout and without updating curWorkMode, unlike getWorkState.
        val response = sendMessage(1636)
        val workModeStatus = RPIOCtrlDefs.AW_V5TP_NowModeStatusResp(response.data)
        log("workState:"+workModeStatus.work_state)
        return workModeStatus.mode
    }

    /**
     * 获取工作状态，同时更新SD卡状态和当前工作模式
     */
    suspend fun getWorkState(timeoutSet: Boolean = false): RPIOCtrlDefs.AW_V5TP_NowModeStatusResp{
        // Besides returning the status, it overwrites hasSdcard and curWorkMode and clears
        // autoCaptureWorking, bringing the cached flags in line with the device.
        val response = sendMessage(1636, timeoutSet = timeoutSet)
        val workModeStatus = RPIOCtrlDefs.AW_V5TP_NowModeStatusResp(response.data)
        hasSdcard = workModeStatus.sdcard_state == 0
        curWorkMode = workModeStatus.mode
        autoCaptureWorking = false
        return workModeStatus
    }

    /**
     * 设置工作模式
     */
    suspend fun setWorkMode(mode: Int): Response {
        //先停止自动拍照
        if (autoCaptureWorking) {
            // When auto capture is flagged, a stop capture command is sent before the mode change.
            capture(false, curWorkMode)
        }
        //设置工作状态
        val response = sendMessage(1613, value = mode)
        // curWorkMode changes only when the device accepts the mode; a failed switch keeps the old
        // value.
        if (response.success) {
            curWorkMode = mode
        }
        return response
    }

    /**
     * 格式化SD卡
     */
    suspend fun formatSDCard(): Response {
        // Format and reset each send the single value 1 through sendMessage without a timeout.
        return sendMessage(1605, value = 1)
    }

    suspend fun reset(): Response {
        return sendMessage(1808, value = 1)
    }

    /**
     * 录像
     */
    suspend fun record(work: Boolean): Response {
        // work true sends 0 and false sends 1, with no timeout.
        val response = sendMessage(1634, if (work) 0 else 1)
        log("record:response:$response")
        return response
    }

    /**
     * 切换工作模式后录像
     */
    suspend fun recordMode(work: Boolean, workmodeKey: Int): Response {
        // record is sent even when the mode switch fails; only a log line marks success.
        val response = setWorkMode(workmodeKey)
        if (response.success) {
            log("setWorkMode success")
        }
        return record(work)
    }

    /**
     * 拍照
     */
    suspend fun capture(work: Boolean, mode: Int): Response {
        // timerValue is reset first so the countdown push after this command sets it. In
        // WORK_MODE_PHOTO_TIMER the result's value is timerValue after 300 ms, still -1 if no push
        // came in time. Stopping in WORK_MODE_PHOTO_AUTO re-reads the work state after 200 ms; if
        // it is still 1, stop is sent once more and that second response is returned.
        timerValue = -1
        var response = sendMessage(1632, if (work) 0 else 1)
        if (response.success && mode == WORK_MODE_PHOTO_TIMER) {
            delay(300)
            response.value = timerValue
        }
        if (!work && response.success && mode == WORK_MODE_PHOTO_AUTO) {
            delay(200)
            val workState = getWorkState().work_state
            if (workState == 1) {
                log("===自动拍照停止指令 返回成功，但机器实际上还是工作状态，所以为了保险，做一下检查:还是工作中...")
                response = sendMessage(1632, 1)
            }
        }
        println("============timerValue:"+timerValue)
        return response
    }

    suspend fun deleteMediaFile(fileName: String): Response {
        // Waits on id 1828, answered by reply 1829, with a 256-byte payload holding the
        // device-side path.
        val name = formatFileName(fileName)
        log("deleteMediaFile start:" + fileName)
        val response = sendMessage(1828,
            RPIOCtrlDefs.AW_cdr_handle_file.combindContent(name.toByteArray()),
            256)
        log("deleteMediaFile end:" + response)
        return response
    }

    /**
     * Fire-and-forget: no waiter is registered, so nothing is returned.
     */
    fun sendDeleteMediaFile(fileName: String) {
        val name = formatFileName(fileName)
        log("删除：$name")
        val message = IOCtrlMessage(0, 1828,
            RPIOCtrlDefs.AW_cdr_handle_file.combindContent(name.toByteArray()),
            256)
        rpTools.sendIOCtrlMsg(message)
    }

    private fun formatFileName(fileName: String): String {
        return if (fileName.startsWith("http")) {
            fileName.replace(host, "")
        } else {
            fileName
        }
    }


    /**
     * Runs on the IO dispatcher: downloads the device's database, reads page page of pageSize
     * entries, and rewrites each entry's paths into URLs on host. Video thumbnails are requested
     * with the device path before it is prefixed. All covers in one call share one t= timestamp,
     * so the URLs differ between calls.
     */
    suspend fun getMediaFiles(page: Int = 0,pageSize: Int): List<MediaInfo> {
        return withContext(Dispatchers.IO) {
            // 读取数据库
            val saveFile = readMediaDB() ?: return@withContext emptyList()
            // 解析数据库
            mediaDB.open(saveFile,pageSize)
            mediaDB.getMediaFiles(page).also {
                val time = System.currentTimeMillis()
                it.forEach { media ->
                    if (media.type == MediaType.media_type_video) {
                        requestThum(media.path)
                    }
                    media.path = host + media.path
                    media.source = media.path
                    media.cover_url = replaceSuffix(media.source) + ".thm?t=" + time
                    media.thumb_url = media.path
                    media.name = media.path.substringAfterLast("/")
                }
            }.also {
                log("getMediaFiles:${it.joinToString()}")
            }
        }
    }

    /**
     * Fire-and-forget request for a video thumbnail under id 1841; no waiter is registered.
     */
    private fun requestThum(path: String) {
        val data = RPIOCtrlDefs.AW_V5TP_GET_PICTURE_THUMB.combindContent(path.toByteArray())
        val size = RPIOCtrlDefs.AW_V5TP_GET_PICTURE_THUMB.totalSize
        val message =
            IOCtrlMessage(0, 1841, data, size)
        rpTools.sendIOCtrlMsg(message)
    }

    /**
     * Drops everything from the last dot, so "a.mp4" gives "a"; a path with no dot is returned
     * unchanged.
     */
    private fun replaceSuffix(path: String): String {
        val index = path.lastIndexOf(".")
        return if (index != -1) {
            path.substring(0, index)
        } else {
            path
        }
    }

    /**
     * Blocking download of the device's database into media.db in cacheDir in 1 KB chunks,
     * overwriting any earlier copy. Returns null on a non-success HTTP status or when copying
     * throws. An exception from execute itself is not caught here and reaches the caller.
     */
    private fun readMediaDB(): String? {
        val client = OkHttpClient()
        val request = Request.Builder().url("$host/tmp/data/.data/sqlite/sunxi.db").build()
        val response = client.newCall(request).execute()
        var inputStream: InputStream? = null
        var fos: OutputStream? = null
        val saveFile = File(cacheDir,"media.db")
        if (response.isSuccessful) {
            try {
                inputStream = response.body!!.byteStream()
                val bytes = ByteArray(1024)
                var len = inputStream!!.read(bytes)
                fos = FileOutputStream(saveFile)
                while (len > 0) {
                    fos.write(bytes, 0, len)
                    len = inputStream.read(bytes)
                }
                return saveFile.absolutePath
            } catch (e: Exception) {
            } finally {
                inputStream?.close()
                fos?.close()
                response.close()
            }
        }
        response.close()
        return  null
    }

    suspend fun loadSettingsXml(areaCode: String): Map<Int, List<ASettingsParser.Setting>> {
        // The language code picks the file: "zh" loads zh-CN.xml and "en" loads zh-EN.xml, which
        // is also passed as the fallback. The result replaces settingLists.
        val languageTag = if (areaCode == "zh") "cn" else areaCode
        val settingKeyUrl = "$host/usr/share/minigui/res/lang/setting_keys.xml"
        val settingUrl = "$host/usr/share/minigui/res/lang/zh-${languageTag.uppercase(Locale.getDefault())}.xml"
        val defaultSettingUrl = "$host/usr/share/minigui/res/lang/zh-EN.xml"
        settingLists = ASettingsParser().parseForUrl(settingKeyUrl, settingUrl, defaultSettingUrl)
        return settingLists
    }
    /**
     * Builds the same three URLs as loadSettingsXml but parses on the IO dispatcher and leaves
     * settingLists untouched.
     */
    suspend fun loadSettingListForXml(areaCode: String): Pair<Map<Int, String>, Map<Int, List<ASettingsParser.Setting>>> {
        val languageTag = if (areaCode == "zh") "cn" else areaCode
        val settingKeyUrl = "$host/usr/share/minigui/res/lang/setting_keys.xml"
        val settingUrl = "$host/usr/share/minigui/res/lang/zh-${languageTag.uppercase(Locale.getDefault())}.xml"
        val defaultSettingUrl = "$host/usr/share/minigui/res/lang/zh-EN.xml"
        return withContext(Dispatchers.IO) {
            ASettingsParser().parseSettingList(settingKeyUrl, settingUrl, defaultSettingUrl)
        }
    }

    /**
     * 同步时间
     */
    suspend fun syncTime(): Response {
        // Sends the phone's local date and time, with +1 on the month because Calendar months
        // start at 0. Unlike other commands, the message carries the SDK device's sid, and the
        // waiter on 1599 has no timeout.
        val calendar = Calendar.getInstance()
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val minute = calendar[Calendar.MINUTE]
        val second = calendar[Calendar.SECOND]
        val data = RPIOCtrlDefs.AW_cdr_set_time.combindContent(
            calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DATE],
            hour, minute, second)
        val deferred = CompletableDeferred<IOCtrlReturnMsg>()
        val pair = 1599 to deferred
        deferred.invokeOnCompletion {
            if (deferred.isCancelled) listRequest.remove(pair)
        }
        this.listRequest.add(pair)
        val message = IOCtrlMessage(RPToolUtil.getInstance().device.sid, 1599,
            data, RPIOCtrlDefs.AW_cdr_set_time.totalSize)

        rpTools.sendIOCtrlMsg(message)

        val result = deferred.await()
        return toResponse(result)
    }
    /**
     * Receiver for EVENT_COUNTDONW_UPDATE and EVENT_REC_TIME_UPDATE, called on the thread that
     * runs handleRPToolCallback.
     */
    interface Event {
        fun onEvent(event: Int, value: Int)
    }
}
