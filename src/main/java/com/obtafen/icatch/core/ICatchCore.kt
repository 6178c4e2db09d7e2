/*
 * Holds one control session and one panorama session for an iCatch camera and connects them over a
 * network transport to the address from ConnectProvider. Once both are ready, it exposes the SDK
 * clients and wrappers for switching preview modes, reading and writing properties, downloading or
 * deleting files, and reporting SD card events. connect() must succeed before any lateinit client
 * is used, because it is the only place those clients are assigned. It also fills
 * supportProperties, which every property setter and the int getter check first. releaseDevice()
 * clears the cached lists and unbinds the event handler, but it leaves the two sessions in place.
 */
package com.obtafen.icatch.core

import com.obtafen.chipCorefactory.working.WorkingDataStore
import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Looper
import android.os.Message
import android.util.Log

import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.chipCorefactory.ConnectProvider
import com.obtafen.chipCorefactory.DeviceSystemEventMonitorDispatcherCenter
import com.obtafen.chipCorefactory.component.BaseProtocol
import com.obtafen.chipCorefactory.safeAsync
import com.obtafen.icatch.compoment.ICatchSyncData
import com.icatch.mobilecam.SdkApi.CameraFixedInfo
import com.icatch.mobilecam.SdkApi.FileOperation
import com.icatch.mobilecam.SdkApi.PanoramaVideoPlayback
import com.icatchtek.control.customer.ICatchCameraControl
import com.icatchtek.control.customer.ICatchCameraLog
import com.icatchtek.control.customer.ICatchCameraPlayback
import com.icatchtek.control.customer.ICatchCameraProperty
import com.icatchtek.control.customer.ICatchCameraSession
import com.icatchtek.pancam.customer.ICatchIPancamControl
import com.icatchtek.pancam.customer.ICatchIPancamPreview
import com.icatchtek.pancam.customer.ICatchIPancamVideoPlayback
import com.icatchtek.pancam.customer.ICatchPancamConfig
import com.icatchtek.pancam.customer.ICatchPancamSession
import com.icatchtek.pancam.customer.type.ICatchGLColor
import com.icatchtek.pancam.customer.type.ICatchGLDisplayPPI
import com.icatchtek.reliant.customer.transport.ICatchDepthNetTransportLog
import com.icatchtek.reliant.customer.transport.ICatchINETTransport
import com.icatchtek.reliant.customer.type.ICatchFile
import com.tencent.mmkv.MMKV

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@SuppressLint("StaticFieldLeak")
object ICatchCore : BaseProtocol() {

    //控制组件
    lateinit var controlClient: ICatchCameraControl

    //属性组件
    lateinit var propertyClient: ICatchCameraProperty


    /**
     * Assigned in connect() from the control session, and also handed to the FileOperation wrapper
     * used by the download and delete methods.
     */
    lateinit var playbackClient: ICatchCameraPlayback

    /**
     * The preview and video playback clients both come from preSession, not from the control
     * session.
     */
    lateinit var previewClient: ICatchIPancamPreview
    lateinit var pvPlaybackClient: ICatchIPancamVideoPlayback

    /**
     * These three wrappers are built in connect() from the session info client, the playback
     * client and preSession.
     */
    lateinit var cameraFixedInfo: CameraFixedInfo
    lateinit var fileOperation: FileOperation

    lateinit var panoramaVideoPlayback: PanoramaVideoPlayback
    /**
     * Both sessions are created once in init and reused on every connect() attempt; a failed
     * attempt destroys them but keeps the same objects.
     */
    val session: ICatchCameraSession
    val preSession: ICatchPancamSession
    /**
     * Replaced in connect() by the property client's supported list and cleared by
     * releaseDevice(); while empty, every set returns false and getPropertyValueSync returns -1.
     */
    var supportProperties: MutableList<Int> = mutableListOf()
    /**
     * Lazily filled cache; getICatchSupportedModes returns this same mutable list, so callers that
     * change it change the cache.
     */
    var supportedModes: MutableList<Int> = mutableListOf()
    /**
     * Starts at 42, one of the values changePreviewMode routes to recordMode.
     */
    var curICatchCamMode = 42

    /**
     * Runs on first access to the object: turns off logging in the control, pancam and transport
     * libraries and creates both sessions before any connect.
     */
    init {
        ICatchCameraLog.getInstance().setDebugMode(false)
        ICatchCameraLog.getInstance().setSystemLogOutput(false)
        ICatchCameraLog.getInstance().setFileLogOutput(false)

        com.icatchtek.pancam.customer.ICatchPancamLog.getInstance().setDebugMode(false)
        com.icatchtek.pancam.customer.ICatchPancamLog.getInstance().setSystemLogOutput(false)
        com.icatchtek.pancam.customer.ICatchPancamLog.getInstance().setFileLogOutput(false)
        com.icatchtek.pancam.customer.ICatchPancamLog.getInstance().setLog(0x02, false)
        com.icatchtek.pancam.customer.ICatchPancamLog.getInstance().setLogLevel(0x02, 0x01)
        com.icatchtek.pancam.core.jni.JPancamLog.setDebugMode(false)
        com.icatchtek.pancam.core.jni.JPancamLog.setSystemLogOutput(false)
        com.icatchtek.pancam.core.jni.JPancamLog.setFileLogOutput(false)

        ICatchDepthNetTransportLog.getInstance().setDebugMode(false)
        ICatchDepthNetTransportLog.getInstance().setSystemLogOutput(false)
        ICatchDepthNetTransportLog.getInstance().setFileLogOutput(false)

        ICatchPancamConfig.getInstance().disableDumpTransportStream(false)
        session = ICatchCameraSession.createSession()
        preSession = ICatchPancamSession.createSession()
    }


    /**
     * Returns the cached list when it is non-empty; otherwise it queries controlClient, which
     * throws if connect() has not succeeded. If the camera reports no modes, the next call queries
     * again.
     */
    suspend fun getICatchSupportedModes(): MutableList<Int> {
        if (supportedModes.size > 0) {
            return supportedModes
        }

        supportedModes.clear()
        supportedModes.addAll(controlClient.supportedModes)
        return supportedModes
    }

    //切换模式
    suspend fun changePreviewMode(mode: Int): Boolean {
        // Routing: 17 and 42 send preview code 2, 43 sends code 4, and any other value, for
        // example 3, sends code 1.
        Log.i("ICatch", "changePreviewMode from preview --> wait update mode == :$mode")
        val ret: Boolean
        when (mode) {
            17,
            42 -> ret = recordMode()
            43 -> ret = timeLapseMode()
            else -> ret = captureMode()
        }
        Log.i("ICatch", "changePreviewMode from preview--> changePreviewMode ret:$ret")
        return ret
    }


    /**
     * Each mode method sends one fixed code inside safeAsync and yields true once the SDK call
     * returns.
     */
    suspend fun captureMode(): Boolean {
        return safeAsync {
            controlClient.changePreviewMode(1)
            true
        }
    }

    suspend fun recordMode(): Boolean {
        return safeAsync {
            controlClient.changePreviewMode(2)
            true
        }
    }

    suspend fun timeLapseMode(): Boolean {
        return safeAsync {
            controlClient.changePreviewMode(4)
            true
        }
    }


    /**
     * Kept so unBindSDKEvent can release the same handler that bindSDKEvent started.
     */
    private var globalSDKEventHandler: ICathGlobalSDKEventHandler? = null

    private class EventCallback : ICathGlobalSDKEventHandler.Callback {
        /**
         * Only what codes 4, 25, 16 and 17 are handled; others are dropped. Error and removal
         * clear haveSdcardAble, insertion sets it, and low/full leaves it unchanged.
         */
        override fun onEventCallback(msg: Message) {
            when (msg.what) {
                4 -> {
                    Log.i("ICatch", "----SDKEvent----------SDCARD FULL --------------")
                    CameraALiveDataManager.sdcardLowFullLiveData.value = ("Sd card low / full")
                    DeviceSystemEventMonitorDispatcherCenter.dispatchSdcardLowFullEvent()
                }
                25 -> {
                    Log.i("ICatch", "----SDKEvent----------SDCARD ERROR --------------")
                    ICatchSyncData.instance.haveSdcardAble = false
                    CameraALiveDataManager.sdcardErrorLiveData.value = ("Sd card error")
                    DeviceSystemEventMonitorDispatcherCenter.dispatchSdcardErrorEvent()
                }
                16 -> {
                    Log.i("ICatch", "----SDKEvent----------SDCARD REMOVED --------------")
                    ICatchSyncData.instance.haveSdcardAble = false
                    CameraALiveDataManager.sdcardRemoveLiveData.value = ("Sd card remove")
                    DeviceSystemEventMonitorDispatcherCenter.dispatchSdcardRemovedEvent()
                }
                17 -> {
                    Log.i("ICatch", "----SDKEvent----------SDCARD INSERT --------------")
                    ICatchSyncData.instance.haveSdcardAble = true
                    CameraALiveDataManager.sdcardInsertLiveData.value = ("Sd card insert")
                    DeviceSystemEventMonitorDispatcherCenter.dispatchSdcardInsertEvent()
                }
            }
        }
    }

    /**
     * Called by connect() after both sessions are prepared; the handler is given the main looper.
     */
    fun bindSDKEvent() {
        val eventCallback = EventCallback()
        globalSDKEventHandler = ICathGlobalSDKEventHandler(eventCallback, Looper.getMainLooper())
        globalSDKEventHandler!!.run()
    }


    /**
     * Besides releasing the handler, this drops every observer registered at the dispatch center.
     */
    private fun unBindSDKEvent() {
        globalSDKEventHandler?.release()
        globalSDKEventHandler = null
        DeviceSystemEventMonitorDispatcherCenter.releaseAllObserve()
    }

    /**
     * Clearing the mode and property caches makes the next connection query them again; the
     * sessions themselves are not destroyed here.
     */
    override suspend fun releaseDevice() {
        supportedModes.clear()
        supportProperties.clear()
        WorkingDataStore.clean()
        ICatchSyncData.instance.curAliveMainWorkmodeValue = ""
        unBindSDKEvent()
    }


    /**
     * Returns false for an id missing from supportProperties. A String goes to the string setter,
     * an Int to the int setter, and any other type, for example 5L, returns false without calling
     * the SDK.
     */
    fun setPropertyValueSync(id: Int, value: Any): Boolean {
        val support = supportProperties.contains(id)

        print("setPropertyValueSync id=$id ,value=$value ,support=$support")
        if (!support) return false
        return if (value is String) {
            propertyClient.setStringPropertyValue(id, value)
        } else if (value is Int) {
            propertyClient.setPropertyValue(id, value)
        } else {
            false
        }
    }

    /**
     * Same check and dispatch as setPropertyValueSync, run through safeAsync.
     */
    suspend fun setPropertyValue(id: Int, value: Any): Boolean {
        return safeAsync {
            val ret = setPropertyValueSync(id, value)
            print("finish setPropertyValue:$id = $value ,result:$ret")
            ret
        }
    }

    /**
     * Unlike getPropertyValueSync, this skips the supportProperties check and turns any exception
     * into an empty string.
     */
    fun getPropertyStringValueSync(id: Int): String {
        return try {
            propertyClient.getCurrentStringPropertyValue(id)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Any exception yields an empty list, so a failing call looks the same as a property with no
     * values.
     */
    fun getPropertyStringValuesSync(id: Int): List<String> {
        return try {
            propertyClient.getSupportedStringPropertyValues(id)
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun getPropertyIntValuesSync(id: Int): List<Int> {
        return try {
            propertyClient.getSupportedPropertyValues(id)
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Returns -1 both for an unsupported id and for a failed read, so callers cannot tell those
     * apart from a real value of -1.
     */
    fun getPropertyValueSync(id: Int): Int {
        val support = isSupport(id)
        if (!support) {
            return -1
        }
        return try {
            propertyClient.getCurrentPropertyValue(id)
        } catch (e: Exception) {
            -1
        }
    }


    fun isSupport(id: Int): Boolean {
        return supportProperties.contains(id)
    }

    private val pvPlayback: ICatchIPancamVideoPlayback
        get() {
            return pvPlaybackClient
        }


    /**
     * Reads the session each time and maps an exception to null instead of using the lateinit
     * field.
     */
    val cameraControl: ICatchCameraControl?
        get() {
            return try {
                session.controlClient
            } catch (e: Exception) {
                null
            }
        }

    val pvControl: ICatchIPancamControl?
        get() {
            return try {
                preSession.control
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Compares the mode string with "3" exactly, so " 3" or "03" is not photo mode.
     */
    fun isPhotoMode(mode: String): Boolean {
        return mode == "3"
    }


    /**
     * Runs on the IO dispatcher in this order: transport, control session, pancam session. Only
     * after all three succeed are the clients copied out. An exception at any step releases
     * everything and returns false.
     */
    suspend fun connect(): Boolean {
        return withContext(Dispatchers.IO) {
            var transport: ICatchINETTransport? = null
            try {
                transport = ICatchINETTransport(ConnectProvider.getIpString())
                if (!transport.prepareTransport()) {
                    Log.i("ICatch", "---------prepareTransport 失败")
                    return@withContext false
                }
                if (!session.prepareSession(transport)) {
                    Log.i("ICatch", "---------prepareSession 失败")
                    releaseFailedConnect(transport)
                    return@withContext false
                }

                // The system display's x and y dpi are passed to the pancam session together with
                // a black background color.
                val dm = Resources.getSystem().displayMetrics
                val ppi = ICatchGLDisplayPPI(dm.xdpi, dm.ydpi)
                if (!preSession.prepareSession(transport, ICatchGLColor.BLACK, ppi)) {
                    Log.i("ICatch", "---------preSession.prepareSession 连接失败")
                    releaseFailedConnect(transport)
                    return@withContext false
                }
                Log.i("ICatch", "---------连接成功")

                // Assigned only after both sessions are prepared, so after a failed first connect
                // these lateinit fields stay uninitialized.
                controlClient = session.controlClient
                propertyClient = session.propertyClient
                supportProperties = session.propertyClient.supportedProperties
                playbackClient = session.playbackClient
                previewClient = preSession.preview
                pvPlaybackClient = preSession.videoPlayback
                cameraFixedInfo = CameraFixedInfo(session.infoClient)
                fileOperation = FileOperation(playbackClient)
                panoramaVideoPlayback = PanoramaVideoPlayback(preSession)

                //绑定事件
                bindSDKEvent()

                Log.i(
                    "sdkVersion",
                    "ICatchCore 凌阳 sdkVersion:${session.infoClient.sdkVersion}, info:${preSession.info},supportProperties:$supportProperties"
                )
                // MMKV is initialized with the module's application context, and the default
                // instance is stored in mmkv on success.
                MMKV.initialize(ChipCoreModuleContext.appContext)
                mmkv = MMKV.defaultMMKV()
                true
            } catch (ex: Exception) {
                ex.printStackTrace()
                releaseFailedConnect(transport)
                false
            }
        }
    }

    /**
     * Each destroy has its own try so that one failure does not skip the rest; the pancam session
     * goes first, then the control session, then the transport if it is non-null.
     */
    private fun releaseFailedConnect(transport: ICatchINETTransport?) {
        try { preSession.destroySession() } catch (e: Exception) { }
        try { session.destroySession() } catch (e: Exception) { }
        try { transport?.destroyTransport() } catch (e: Exception) { }
    }


    /**
     * Both download calls go straight to the FileOperation built in connect().
     */
    suspend fun cancelDownload(): Boolean {
        return safeAsync {
            fileOperation.cancelDownload()
        }
    }

    suspend fun startDownload(curDownloadICathFile: ICatchFile?, saveFilePathName: String): Boolean {
        return safeAsync { fileOperation.downloadFile(curDownloadICathFile, saveFilePathName) }
    }

    /**
     * Deletes files one at a time, waiting for each. block receives the failures first and the
     * successes second; an empty input calls block with two empty lists.
     */
    suspend fun deleteFile(files: List<ICatchFile>, block: (List<ICatchFile>, List<ICatchFile>) -> Unit) {
        val failList = mutableListOf<ICatchFile>()
        val sucList = mutableListOf<ICatchFile>()
        files.forEach {
            val delRet = safeAsync { fileOperation.deleteFile(it) }
            if (delRet) {
                sucList.add(it)
            } else {
                failList.add(it)
            }
        }
        block.invoke(failList, sucList)
    }


    /**
     * Always returns an empty string.
     */
    suspend fun getRtspPreviewUrl(): String {
        return ""
    }

    /**
     * data storage
     */
    var mmkv: MMKV? = null
}
