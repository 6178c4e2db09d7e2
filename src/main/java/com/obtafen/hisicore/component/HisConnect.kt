/*
 * Detects and connects to a HISI3559 device over HTTP at the IP address that ConnectProvider
 * supplies. connect() requests the device attributes from a CGI endpoint and parses them into a
 * DeviceInfoBean. It then stores the version, product name, URLs, new-CGI flag and firmware family
 * in this singleton's shared mutable fields and runs a fixed sequence of HisiSyncData queries. Any
 * exception along the way is turned into a null result rather than being thrown to the caller.
 */
package com.obtafen.hisicore.component

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.android.utilkit.ObjectUtil
import com.obtafen.chipCorefactory.ConnectProvider
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.component.Connect
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.hisicore.bean.DeviceInfoBean
import com.obtafen.hisicore.commCGI.CommCGIService
import com.obtafen.hisicore.core.Hi3559NetStringParser
import com.obtafen.hisicore.core.HisApiResponseJsonConvert
import com.obtafen.hisicore.model.HisResponse
import com.net.rxhttp.ApiServiceHelper
import com.net.rxhttp.HttpClient
import com.net.rxhttp.exception.ApiException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

const val API_HOST_IP_HIS = "192.168.0.1"

object HisConnect : Connect {

    private const val TAG = "HisConnect"
    private val handler = Handler(Looper.getMainLooper())

    internal val httpProtocol = HttpClient
    internal val convert = HisApiResponseJsonConvert()
    private const val CGI_PATH = "cgi-bin/hi3510/"

    /**
     * Resolved once, when the object is first initialised, and not tied to the IP used by
     * connect().
     */
    var commCGIService = ApiServiceHelper.getInstance().getApiService(CommCGIService::class.java);

    /**
     * Assigned only at the very end of a successful connect(), so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var hisiHostIP: String

    /**
     * The JvmName is needed because the lateinit property already generates a JVM getter named
     * getHisiHostIP, and this function would otherwise clash with it.
     */
    @JvmName("readHisiHostIP")
    fun getHisiHostIP(): String = hisiHostIP
    var baseUrl: String? = null
    var host: String? = null

    var softVersion: String? = null
    var productName: String? = null
    var supportNewCGI = false

    var firmwareVersionFamily = FirmwareVersionFamily.v_UNKNOWN



    //CONNECT 操作
    override suspend fun connect(): DeviceMode? {
        val ipString = ConnectProvider.getIpString()
        // A missing IP ends the attempt before any network request is made.
        if (ipString.isNullOrEmpty()) return null
        try {
            return withContext(Dispatchers.IO) {
                val httpResponse = getDeviceInfo()
                val content: String = httpResponse.content
                Log.i(TAG, "海思getDeviceInfo content:\n$content\n")
                val deviceInfo = Hi3559NetStringParser.parseResultToBean(content, DeviceInfoBean::class.java)
                if (deviceInfo == null ) return@withContext null
                // A bean whose fields were all left null is treated as "not this chip" rather than
                // as a device.
                if (ObjectUtil.allFieldIsNULL(deviceInfo)) return@withContext null

                val hardversion = deviceInfo.hardversion
                softVersion = deviceInfo.softversion
                productName = deviceInfo.name

                val deviceMode = DeviceMode(softVersion, deviceInfo.model, productName, SupportChip.HISI3559, deviceInfo.toString())
                Log.i(TAG,"海思获取到设备信息 connect deviceInfo-- :\n$deviceInfo \n$deviceMode")
                host = "http://$ipString"
                baseUrl = "$host/$CGI_PATH"
                // When hardversion is null, the flag keeps whatever value an earlier connection
                // left in it.
                if(hardversion !=null ) supportNewCGI = hardversion.isNotEmpty() && (hardversion.equals("NewAPP"))
                softVersion?.let {
                    // The firmware family is not touched when softVersion is null. A string of
                    // more than two characters has its first two characters matched against the
                    // families, and anything unmatched becomes v_UNKNOWN.
                    if (it.isNotEmpty() && it.length > 2) {
                        val versionPrefix = it.substring(0, 2)
                        Log.i(TAG,"softVersion suffixHeader2=" + versionPrefix)
                        firmwareVersionFamily = if (versionPrefix.equals(FirmwareVersionFamily.v2)) {
                            FirmwareVersionFamily.v2
                        } else if (versionPrefix.equals(FirmwareVersionFamily.v3)) {
                            FirmwareVersionFamily.v3
                        } else if (versionPrefix.equals(FirmwareVersionFamily.v4)) {
                            FirmwareVersionFamily.v4
                        } else if (versionPrefix.equals(FirmwareVersionFamily.v5)) {
                            FirmwareVersionFamily.v5
                        } else {
                            FirmwareVersionFamily.v_UNKNOWN
                        }
                    } else {
                        // An empty string or one of one or two characters falls back to v2.
                        firmwareVersionFamily = FirmwareVersionFamily.v2
                    }
                }

                // These queries run after host, baseUrl and the version fields are assigned, so if
                // one of them throws, connect returns null while those fields stay updated.
                HisiSyncData.getSupportWorkMode()//获取支持的工作模式
                HisiSyncData.getActiveWorkMode()//获取当前工作模式
                val sdCard: SDCard = HisiSyncData.checkSDCard()//获取SD卡状态
                Log.i(TAG,"获取SD卡状态 sdCard:$sdCard")
                HisiSyncData.getBattery()//获取电池信息
                HisiSyncData.getWorkModeSupportMenu()//获取模式菜单信息
                Log.i(TAG,"海思匹配成功 connect task 结束")

                // Set last, so it holds a value only once every query above has succeeded.
                hisiHostIP = ipString
                deviceMode
            }
        } catch (e: Exception) {
            // Every exception raised inside the block, including those from HisiSyncData, is
            // caught here and reported as a failed match.
            Log.i(TAG, "海思 connect Exception:$e")
            Log.i(TAG,"海思匹配失败  return null")
            return null
        }
    }

    /**
     * Builds its own URL from the current IP, because baseUrl is still unset during the first
     * connect. A missing IP gives empty content with code -200, which connect then tries to parse.
     */
    private suspend fun getDeviceInfo(): HisResponse {
        val ipString = ConnectProvider.getIpString()
        if (ipString.isNullOrEmpty()) {
            return HisResponse("", -200)
        }

        val hostUrl = "http://${ipString}"
        val cgiUrl = "${hostUrl}/${CGI_PATH}"
        try {
            return httpProtocol.getAsync(cgiUrl, "getdeviceattr.cgi", convert).await()
        } catch (e: Exception) {
            val exception = ApiException.handleException(e)
            // If the exception has no message, the fallback HisResponse's toString() becomes the
            // response content.
            val message = exception.message ?: HisResponse("", exception.code)
            return HisResponse(message.toString(), exception.code)
        }
    }

    override suspend fun releaseDevice() {
        HisiSyncData.release()
    }

    override fun connectTo(scope: CoroutineScope, block: (DeviceMode?) -> Unit) {
    }

    fun getHttpProtocol(): HttpClient {
        return httpProtocol

    }

    fun getConvert(): HisApiResponseJsonConvert {
            return convert

    }

}
