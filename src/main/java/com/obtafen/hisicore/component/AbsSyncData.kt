/*
 * Builds the per-work-mode menu caches by querying CGI endpoints at HisConnect.baseUrl and parsing
 * each key/value reply with Hi3559NetStringParser. For each origin variant in
 * SupportWorkModeHelper, it asks getprimarymenuitem.cgi for the mode's menus and their current
 * values. It then asks getsecondmenuitem.cgi for each menu's supported parameters.
 * requestNewCGIPrimaryMenuSupportByCoroutines suspends on every reply in turn, while
 * requestNewCGIPrimaryMenuSupportByMultiSubprocess enqueues callback requests and waits on a
 * Channel until a shared countdown reaches zero. Results go into
 * SupportWorkModeHelper.workModePrimaryMenuVariant and into two concurrent maps keyed as workmode
 * + "@_@" + menu name; requestWorkModeMenuParamsOldCGI reads the already filled variant map, and
 * release empties the caches and resets the current-mode fields.
 */
package com.obtafen.hisicore.component

import android.util.Log
import com.obtafen.chipCorefactory.component.SyncData
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.hisicore.core.Hi3559NetStringParser
import com.obtafen.hisicore.model.SUCCESS
import com.net.rxhttp.HttpClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Implements SyncData's current-work-mode getters from fields set from outside, and holds the menu
 * caches that the request methods fill and release clears.
 */
abstract class AbsSyncData : SyncData {

    private val TAG = "AbsSyncData"
    var haveSdcard = false

    /**
     * Uncaught exceptions from coroutines launched on coroutineScope are passed to onError instead
     * of escaping the scope.
     */
    val errorHandler = CoroutineExceptionHandler { _, exception ->
        onError(exception)
    }
    /**
     * A SupervisorJob, so one failing child of coroutineScope, such as a Channel send, does not
     * cancel its sibling children.
     */
    val job = SupervisorJob()

    /**
     * Created on first use and bound to the main dispatcher; the callback-based method launches
     * its Channel send here.
     */
    val coroutineScope by lazy { CoroutineScope(Dispatchers.Main + job + errorHandler) }

    /**
     * 新协议版本  主要副工作模式获取参数
     */
    suspend fun requestNewCGIPrimaryMenuSupportByCoroutines() {
        // HisConnect serves directly as the connection, and its httpProtocol issues every
        // suspending request in this method.
        val currentConnect = HisConnect

        // URLs are built by plain string concatenation, so baseUrl must already end where a CGI
        // name can follow; a null baseUrl aborts before any request is sent.
        val host = HisConnect.baseUrl ?: throw IllegalStateException("Required value was null.")
        val startTime = System.currentTimeMillis()
        Log.i(TAG, "start getWorkModeSupportMenu startTime = $startTime")

        val newCGIPrimaryMenuRequestRouter = host + "getprimarymenuitem.cgi"
        // Modes are handled one after another, with each primary reply awaited before the next
        // mode starts; return@forEach skips only the current mode.
        SupportWorkModeHelper.supportWorkModeOriginVariantList.forEach { originVariant ->
            val workModeOrigin = originVariant.workModeValue
            val requestRouterPrimary =
                newCGIPrimaryMenuRequestRouter + "?-workmode=${workModeOrigin}"
            Log.i(TAG, "getprimarymenuitem requestRouter = $requestRouterPrimary")
            //根据每一个主工作模式获取每一个副工作模式菜单
            val respAsyncPrimary = currentConnect.httpProtocol.getAsync(
                menuUrl = requestRouterPrimary,
                HisConnect.convert
            ).await()
            Log.i(TAG, "getprimarymenuitem-多线程并发 response = $respAsyncPrimary")
            // A non-SUCCESS code skips this mode without recording anything for it.
            if (respAsyncPrimary.code == SUCCESS) {
                val contentAsyncPrimary = respAsyncPrimary.content
                if (contentAsyncPrimary.isEmpty()) {
                    return@forEach
                }
                val mapPrimaryMenu = HashMap<String, String>()
                Hi3559NetStringParser.getKeyValueMap(contentAsyncPrimary, mapPrimaryMenu)
                if (mapPrimaryMenu.isEmpty()) return@forEach
                val itemMainWorkSupportMenu = mapPrimaryMenu["item"]
                if (itemMainWorkSupportMenu.isNullOrEmpty()) return@forEach
                val curLiveValue = mapPrimaryMenu["cur"]
                if (curLiveValue.isNullOrEmpty()) return@forEach
                // item and cur are parallel comma lists: entry i of cur is the current value of
                // menu i in item.
                val itemMainWorkSupportMenuList = itemMainWorkSupportMenu.split(",")
                val curLiveValueList = curLiveValue.split(",")
                if (itemMainWorkSupportMenuList.isNullOrEmpty() or curLiveValueList.isNullOrEmpty()) {
                    return@forEach
                }
                val primaryWorkModeSupportSize = itemMainWorkSupportMenuList.size
                val secondaryWorkModeLiveSize = curLiveValueList.size
                // Example: item "a,b,c" with cur "1,2" gives sizes 3 and 2, so the mode is skipped
                // before anything is stored for it.
                if (primaryWorkModeSupportSize != secondaryWorkModeLiveSize) return@forEach

                Log.i(
                    TAG,
                    "workModeValue = $workModeOrigin:\n" +
                            "itemMainWorkSupportMenuList = $itemMainWorkSupportMenuList\n" +
                            "curLiveValueList = $curLiveValueList"
                )
                // Stored before any second-level request, so this entry survives even if every
                // menu request below fails; requestWorkModeMenuParamsOldCGI later iterates this
                // map.
                SupportWorkModeHelper.workModePrimaryMenuVariant[originVariant] =
                    SupportWorkModeHelper.casePrimaryMenuNameToVariant(itemMainWorkSupportMenuList)

                //根据主工作模式和主工作模式下的副工作菜单请求副菜单模式下的副工作菜单参数
                repeat(itemMainWorkSupportMenuList.size) { position ->
                    val primaryModeMenuName = itemMainWorkSupportMenuList[position]
                    val menuOfAliveValue = curLiveValueList[position]

                    // Example key: mode "M" and menu "n" give "M@_@n". The current value is
                    // recorded before its second request, so it stays set even when that request
                    // fails.
                    workModePrimaryMenuActiveValue[workModeOrigin + "@_@" + primaryModeMenuName] =
                        menuOfAliveValue

                    val newCGISecondMenuRequestRouter = host + "getsecondmenuitem.cgi"
                    val requestRouter =
                        newCGISecondMenuRequestRouter + "?-workmode=${workModeOrigin}&-name=${primaryModeMenuName}"
                    Log.i(TAG, "getsecondmenuitem requestRouter = $requestRouter")
                    //请求副工作菜单的参数
                    val respAsyncSec =
                        withContext(Dispatchers.IO) {
                            async {
                                currentConnect.httpProtocol.getAsync(
                                    menuUrl = requestRouter,
                                    HisConnect.convert
                                ).await()
                            }
                        }.await()
                    Log.i(TAG, "newCGIPrimaryMenuRequestRouter-多线程并发 response = $respAsyncSec")
                    // Any missing piece, whether a bad code, empty body, empty map, or no item or
                    // value, skips only this menu through return@repeat.
                    if (respAsyncSec.code == SUCCESS) {
                        val contentAsyncSec = respAsyncSec.content
                        if (contentAsyncSec.isEmpty()) return@repeat
                        //转换为Map 数据集合
                        val mapSecondMenu = HashMap<String, String>()
                        Hi3559NetStringParser.getKeyValueMap(contentAsyncSec, mapSecondMenu)
                        if (mapSecondMenu.isEmpty()) return@repeat
                        val supportMenu = mapSecondMenu["item"]
                        if (supportMenu.isNullOrEmpty()) return@repeat
                        // value is only checked for presence; the stored list comes from item
                        // alone.
                        val supportMenuOfValue = mapSecondMenu["value"]
                        if (supportMenuOfValue.isNullOrEmpty()) return@repeat
                        val supportParamList = supportMenu.split(",")
                        if (supportParamList.isNullOrEmpty()) return@repeat
                        Log.i(
                            TAG,
                            "workModeValue=$workModeOrigin -> menuName=$primaryModeMenuName:\n" +
                                    "supportParamList = $supportParamList\n" +
                                    "menuOfAliveValue = $supportMenuOfValue"
                        )
                        // A repeated mode and menu pair overwrites the earlier list.
                        workModePrimaryMenuSupportParams[workModeOrigin + "@_@" + primaryModeMenuName] =
                            supportParamList
                    }
                }
            }
        }
        val endTime = System.currentTimeMillis()
        Log.i(TAG, "getWorkModeSupportMenu耗时${endTime - startTime} 毫秒")
        Log.i(TAG, "-------------------------------------------------------------")
        Log.i(TAG, "workModePrimaryMenu = ${SupportWorkModeHelper.workModePrimaryMenuVariant}")
        Log.i(TAG, "-------------------------------------------------------------")
        Log.i(TAG, "workModePrimaryMenuSupportParams = $workModePrimaryMenuSupportParams")
        Log.i(TAG, "-------------------------------------------------------------")
        Log.i(TAG, "workModePrimaryMenuActiveValue = $workModePrimaryMenuActiveValue")
        Log.i(TAG, "-------------------------------------------------------------")

    }

    /**
     *  使用多线程 子线程来获取各个副工作模式参数
     *  是否成功
     */
    suspend fun requestNewCGIPrimaryMenuSupportByMultiSubprocess(): Boolean {
        val currentConnect = HisConnect

        val host = HisConnect.baseUrl ?: throw IllegalStateException("Required value was null.")
        val startTime = System.currentTimeMillis()
        Log.i(TAG, "start getWorkModeSupportMenu startTime = $startTime")

        val newCGIPrimaryMenuRequestRouter = host + "getprimarymenuitem.cgi"

        val channel = Channel<Boolean>()
        // Requests not yet answered (a work mode's answer hands its count on to the menu requests
        // it starts). The callback that answers the last one sends the result, false if any of
        // them failed; it is not a suspending context, so the send is launched on coroutineScope,
        // and with a rendezvous Channel() it stays suspended until the receive below.
        val pending = AtomicInteger(SupportWorkModeHelper.supportWorkModeOriginVariantList.size)
        val allSucceeded = AtomicBoolean(true)
        fun answered(success: Boolean = true) {
            if (!success) allSucceeded.set(false)
            if (pending.decrementAndGet() == 0) coroutineScope.launch { channel.send(allSucceeded.get()) }
        }
        // With no modes, no callback would ever send, and the receive below would wait forever;
        // returning true avoids that.
        if (pending.get() == 0) return true

        repeat(SupportWorkModeHelper.supportWorkModeOriginVariantList.size) { originVariantPosition ->
            val originVariant =
                SupportWorkModeHelper.supportWorkModeOriginVariantList[originVariantPosition]
            val workModeOrigin = originVariant.workModeValue
            val requestRouterPrimary =
                newCGIPrimaryMenuRequestRouter + "?-workmode=${workModeOrigin}"
            Log.i(TAG, "primarymenuitem requestRouter = $requestRouterPrimary")
            //根据每一个主工作模式获取每一个副工作模式参数
            HttpClient.sendEnqueueRequest(
                call = HttpClient.okHttpClient.newCall(
                    Request.Builder().url(requestRouterPrimary).build()
                ),
                convert = HisConnect.convert,
                onFailure = { answered(false) }
            ) { respAsyncPrimary ->
                if (respAsyncPrimary.code == SUCCESS) {
                    // A reply whose code is not SUCCESS reaches the else at the end of this
                    // callback and is answered as a success, and an empty body is answered as a
                    // success too.
                    val contentAsyncPrimary = respAsyncPrimary.content
                    if (contentAsyncPrimary.isEmpty()) {
                        answered()
                        return@sendEnqueueRequest
                    }
                    val mapPrimaryMenu = HashMap<String, String>()
                    Hi3559NetStringParser.getKeyValueMap(contentAsyncPrimary, mapPrimaryMenu)
                    if (mapPrimaryMenu.isEmpty()) {
                        // Unlike the coroutine version, a malformed primary response is answered
                        // as a failure instead of skipping the mode quietly. These callbacks run
                        // outside coroutineScope, so errorHandler does not see their exceptions.
                        return@sendEnqueueRequest answered(false)
                    }
                    // Each failure branch returns the result of answered(false), so this callback
                    // answers exactly once; a second answer would push pending below the real
                    // count and send the result while requests are still open.
                    val itemMainWorkSupportMenu = mapPrimaryMenu["item"]
                        ?: return@sendEnqueueRequest answered(false)

                    if (itemMainWorkSupportMenu.isEmpty()) {
                        return@sendEnqueueRequest answered(false)
                    }

                    val curLiveValue = mapPrimaryMenu["cur"]
                        ?: return@sendEnqueueRequest answered(false)
                    if (curLiveValue.isEmpty()) {
                        return@sendEnqueueRequest answered(false)
                    }

                    val itemMainWorkSupportMenuList = itemMainWorkSupportMenu.split(",")
                    if (itemMainWorkSupportMenuList.isEmpty()) {
                        return@sendEnqueueRequest answered(false)
                    }
                    val curLiveValueList = curLiveValue.split(",")
                    if (curLiveValueList.isEmpty()) {
                        return@sendEnqueueRequest answered(false)
                    }
                    if (itemMainWorkSupportMenuList.size != curLiveValueList.size) {
                        return@sendEnqueueRequest answered(false)
                    }
                    Log.i(
                        TAG,
                        "workModeValue = $workModeOrigin:\n" +
                                "itemMainWorkSupportMenuList = $itemMainWorkSupportMenuList\n" +
                                "curLiveValueList = $curLiveValueList"
                    )

                    SupportWorkModeHelper.workModePrimaryMenuVariant[originVariant] =
                        SupportWorkModeHelper.casePrimaryMenuNameToVariant(itemMainWorkSupportMenuList)
                    // Example: two modes start pending at 2; mode A lists 3 menus, so pending
                    // becomes 2 + 3 - 1 = 4, and A's three menu replies plus B's menu-less reply
                    // bring it to 0. The add runs before any menu request is enqueued, so a fast
                    // menu reply cannot reach zero first.
                    pending.addAndGet(itemMainWorkSupportMenuList.size - 1)
                    //根据主工作模式和主工作模式下的副工作菜单请求副菜单模式下的副工作菜单参数
                    repeat(itemMainWorkSupportMenuList.size) { position ->
                        val primaryModeMenuName = itemMainWorkSupportMenuList[position]
                        val menuOfAliveValue = curLiveValueList[position]
                        // The current value is saved before its request goes out, so it is kept
                        // even when that request fails.
                        workModePrimaryMenuActiveValue[workModeOrigin + "@_@" + primaryModeMenuName] =
                            menuOfAliveValue

                        val newCGISecondMenuRequestRouter =
                            host + "getsecondmenuitem.cgi"
                        val requestRouter =
                            newCGISecondMenuRequestRouter + "?-workmode=${workModeOrigin}&-name=${primaryModeMenuName}"
                        Log.i(
                            TAG,
                            "getsecondmenuitem requestRouter = $requestRouter"
                        )
                        //根据主工作模式下每一个副工作模式 获取每一个副工作模式参数
                        HttpClient.sendEnqueueRequest(
                            call = HttpClient.okHttpClient.newCall(
                                Request.Builder().url(requestRouter).build()
                            ),
                            convert = HisConnect.convert,
                            onFailure = { answered(false) }
                        ) { respAsyncSec ->
                            val contentAsyncSec = respAsyncSec.content
                            // A non-SUCCESS code or an empty body skips parsing and falls through
                            // to the answered() at the end, which counts as a success.
                            if (respAsyncSec.code == SUCCESS && contentAsyncSec.isNotEmpty()) {
                                //转换为Map 数据集合
                                val mapSecondMenu = HashMap<String, String>()
                                Hi3559NetStringParser.getKeyValueMap(
                                    contentAsyncSec,
                                    mapSecondMenu
                                )
                                Log.e(TAG, "getKeyValueMap( map )" + mapSecondMenu.size)
                                if (mapSecondMenu.isEmpty()) {
                                    // An unparsable second-menu body is the only failure answered
                                    // here; the return keeps the trailing answered() from running
                                    // a second time.
                                    return@sendEnqueueRequest answered(false)
                                }
                                val supportParams = mapSecondMenu["item"]
                                // A missing item list is only logged and counted as a success, and
                                // the early return keeps this reply to a single answer.
                                if (supportParams.isNullOrEmpty()) {
                                    Log.e(TAG, "supportParams.isNullOrEmpty() ")
                                    answered()
                                    return@sendEnqueueRequest
                                }
                                val menuOfAliveValue = mapSecondMenu["value"]

                                // supportParams is already non-empty at this point, so only a
                                // missing or empty value takes this branch.
                                if (supportParams.isEmpty() || menuOfAliveValue.isNullOrEmpty()) {
                                    Log.e(
                                        TAG,
                                        "supportParams.isEmpty() || menuOfAliveValue.isEmpty()"
                                    )
                                    answered()
                                    return@sendEnqueueRequest
                                }

                                val supportParamList = supportParams.split(",")
                                if (supportParamList.isEmpty()) {
                                    Log.e(TAG, "supportParamList is Empty")
                                    answered()
                                    return@sendEnqueueRequest
                                }
                                Log.i(
                                    TAG,
                                    "workModeValue=$workModeOrigin -> menuName=$primaryModeMenuName:\n" +
                                            "supportParamList = $supportParamList\n" +
                                            "menuOfAliveValue = $menuOfAliveValue"
                                )
                                // Written before this callback answers, so when the last answer
                                // sends the result, every list from earlier successful replies is
                                // already in the map.
                                workModePrimaryMenuSupportParams[workModeOrigin + "@_@" + primaryModeMenuName] =
                                    supportParamList
                            }
                            //最后一个请求完成时通知结果
                            answered()
                        }
                    }
                } else answered()
            }
        }
        // Suspends until the last request is answered: true, or false when any one failed.
        val success = channel.receive()
        Log.i(TAG, "requestNewCGIPrimaryMenuSupportByMultiSubprocess ---> success = $success")
        val endTime = System.currentTimeMillis()
        Log.i(TAG, "getWorkModeSupportMenu多线程耗时${endTime - startTime} 毫秒")

        return success
    }


    /**
     * Clears each cache the request methods fill and resets the current-mode fields, after which
     * getCurMainWorkModeMagic throws until curAliveMainWorkModeMagic is assigned again.
     */
    fun release() {
        SupportWorkModeHelper.release()
        workModePrimaryMenuSupportParams.clear()
        workModePrimaryMenuActiveValue.clear()
        supportLightFrequencyParams.clear()
        supportLightFrequencyAliveValue = ""

        curAliveMainWorkModeMagic = -1
        curAliveMainWorkmodeValue = ""
        curAliveSubWorkModeValue = ""

        HisiSetting.releaseCacheData()
    }

    //----------------------------------------------------------------------------
    //主工作模式下的副工作模式菜单参数(如日夜切换下【全彩、黑白】；工作模式中【视频、抓拍】等)
    val workModePrimaryMenuSupportParams = ConcurrentHashMap<String, List<String>>()
    //主工作模式下的副工作模式菜单活动值（如：日夜切换 ，自动；工作模式中，视频模式）
    val workModePrimaryMenuActiveValue = ConcurrentHashMap<String, String>()

    //---------------------------------------------------------------------------------
    //支持的光源频率参数及其活动值
    val supportLightFrequencyParams = mutableListOf<String>()
    /**
     * Current value among supportLightFrequencyParams; release resets it to an empty string.
     */
    var supportLightFrequencyAliveValue = ""

    /**
     * -1 means unset: getCurMainWorkModeMagic throws while the field holds -1, and release puts it
     * back to -1.
     */
    @SupportWorkMode
    var curAliveMainWorkModeMagic = -1
        set(value) {
            field = value
        }

    //是主工作模式的原值
    var curAliveMainWorkmodeValue = ""
        set(value) {
            field = value
        }
        get() = field

    var curAliveSubWorkModeValue = ""
        set(value) {
            field = value
        }
        get() = field

    /**
     * The field is read once into a local, so the -1 check and the returned number agree even if
     * another thread assigns the field in between.
     */
    override fun getCurMainWorkModeMagic(): Int {
        val curAliveMainWorkModeMagic = this.curAliveMainWorkModeMagic
        if (curAliveMainWorkModeMagic == -1) throw RuntimeException("curAliveMainWorkModeMagic value = -1,Please init curAliveMainWorkModeMagic")
        return curAliveMainWorkModeMagic
    }

    /**
     * Returns the raw field, which is an empty string until it is set and again after release.
     */
    override fun getAliveMainWorkmodeValue(): String = curAliveMainWorkmodeValue

    //工作模式中   获取副菜单模式菜单
    suspend fun requestWorkModeMenuParamsOldCGI() {
        // Throws only when both are empty; if just the variant map is empty, the loop below has
        // nothing to visit and the method returns without sending a request.
        if (SupportWorkModeHelper.workModePrimaryMenuVariant.isEmpty() && SupportWorkModeHelper.supportWorkModeOriginVariantList.isEmpty()) {
            throw RuntimeException("Please first obtain supportWorkModeOriginList and config workModePrimaryMenu ")
        }

        val currentConnect = HisConnect
        val host = currentConnect.baseUrl ?: throw IllegalStateException("Required value was null.")

        // Requests are sequential: one menu's capability and parameter replies are both awaited
        // before the next menu starts.
        SupportWorkModeHelper.workModePrimaryMenuVariant.entries.forEach { element ->
            val workMode = element.key.workModeValue
            element.value.forEachIndexed { _, primaryModeMenuVariant ->
                val menuValue = primaryModeMenuVariant.primaryMenuValue

                // Example: workMode "A" and menuValue "B" give host +
                // "getcapability.cgi?-workmode=A&-type=B".
                val requestRouter =
                    host + "getcapability.cgi?-workmode=$workMode&-type=$menuValue"
                Log.i(TAG, "get Capability requestRouter = $requestRouter")
                val capabilityResponse =
                    withContext(Dispatchers.IO) {
                        async {
                            currentConnect.httpProtocol.getAsync(
                                menuUrl = requestRouter,
                                HisConnect.convert
                            ).await()
                        }
                    }.await()
                // Any failure skips just this menu, and nothing already stored under its key is
                // removed.
                if (capabilityResponse.code != SUCCESS) return@forEachIndexed
                val dataParams = capabilityResponse.content
                if (dataParams.isEmpty()) {
                    return@forEachIndexed
                } else {
                    val extractMap = HashMap<String, String>()
                    Hi3559NetStringParser.getKeyValueMap(dataParams, extractMap)
                    if (extractMap.isEmpty()) return@forEachIndexed
                    val paramsCapability = extractMap["capability"] ?: return@forEachIndexed
                    // Uses the same workmode@_@ key form as the primary-menu methods but is built
                    // from primaryMenuValue; an existing entry under this key is replaced.
                    val supportConfigKey = workMode + "@_@" + menuValue
                    workModePrimaryMenuSupportParams[supportConfigKey] =
                        paramsCapability.split(",")

                    // The stored capabilities stay even if this parameter request fails. Unlike
                    // the capability request, this getAsync is awaited on the caller's dispatcher
                    // rather than inside withContext(Dispatchers.IO).
                    val requestRouter =
                        host + "getparameter.cgi?-workmode=$workMode&-type=$menuValue"
                    val contentConfigValue =
                        currentConnect.httpProtocol.getAsync(
                            menuUrl = requestRouter,
                            HisConnect.convert
                        )
                            .await()
                    if (contentConfigValue.code != SUCCESS) return@forEachIndexed
                    val dataConfigValue = contentConfigValue.content
                    if (dataConfigValue.isEmpty()) {
                        return@forEachIndexed
                    } else {
                        // Cleared so that keys from the capability reply cannot answer the value
                        // lookup below.
                        extractMap.clear()
                        Hi3559NetStringParser.getKeyValueMap(dataConfigValue, extractMap)
                        if (extractMap.isEmpty()) return@forEachIndexed
                        val value = extractMap["value"] ?: return@forEachIndexed
                        // An empty value leaves any active value stored earlier under this key in
                        // place.
                        if (value.isNotEmpty())
                            workModePrimaryMenuActiveValue[supportConfigKey] = value
                    }
                }
            }
        }
    }
}

/** The main work mode's raw value, as the settings components read it. */
fun AbsSyncData.getCurAliveMainWorkmodeValue(): String = curAliveMainWorkmodeValue
