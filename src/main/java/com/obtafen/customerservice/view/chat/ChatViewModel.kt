/*
 * Builds the chat timeline from stored chat records, stores new robot messages fetched from the
 * server, and submits feedback with file uploads. getChatRecord hands the callback the local
 * records first. When the user is logged in and online, getMessageList stores any unseen messages
 * and calls getChatRecordDB again, so the callback can run twice. Every load rebuilds the shared
 * items list and recordList, and loadJob makes the loads run one at a time. feedback runs a
 * permission check, then the commit call, on io threads, and reports 1000 for success or 504 for
 * any failure.
 */
package com.obtafen.customerservice.view.chat

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obtafen.customerservice.CustomerServiceConfigure
import com.obtafen.customerservice.database.ChatRecordDao
import com.obtafen.customerservice.database.ContentType
import com.obtafen.customerservice.database.RecordDataBean
import com.obtafen.customerservice.database.RecordDatabase
import com.obtafen.customerservice.database.Status
import com.obtafen.customerservice.database.UserType
import com.obtafen.customerservice.utils.QTimeUtils
import com.obtafen.customerservice.utils.Util
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.serviceApi.MessageData
import com.obtafen.serviceApi.FeedbackCommitBodyV2
import com.obtafen.platformapi.feedback.FeedbackManager
import com.obtafen.platformapi.fileapi.FileManager
import com.obtafen.platformapi.message.MessageManager
import com.obtafen.platformapi.user.UserManager
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The context is used to open the record database and to check the network; the ViewModel keeps it
 * for its whole life.
 */
class ChatViewModel(@SuppressLint("StaticFieldLeak") val context: Context) : ViewModel() {

    companion object {
        /**
         * 5 * 60 = 300, in whatever unit QTimeUtils.dateToTimestamp returns; a gap of at least
         * this much between two records starts a new time label.
         */
        const val INTERVAL = 5 * 60
    }

    /**
     * Parses stored record dates and formats new ones; the first 10 characters are the day, which
     * every substring(0, 10) comparison relies on.
     */
    private val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * Twelve-hour display with an AM/PM marker, so a stored time of 14:05:00 is shown as 02:05 PM.
     */
    private val formatterShow = SimpleDateFormat("hh:mm a")

    /**
     * Replaced by the query result on each load; it holds stored records only, with no label rows.
     */
    var recordList: ArrayList<RecordDataBean> = ArrayList()
    var recordDao: ChatRecordDao = RecordDatabase.getDatabase(context).chatRecordDao()
    /**
     * Falls back to "default" when no account is known, and is read again at the start of every
     * load so records follow the current account.
     */
    private var userAccount: String = UserManager.getInstance().userAccount ?: "default"


    /**
     * The callback runs at least once with local data, and again after the server reply if the
     * login and network checks pass.
     */
    fun getChatRecord(block: (ArrayList<RecordDataBean>) -> Unit) {
        getChatRecordDB(block)
        if (UserManager.getInstance().isLogin && Util.isNetworkConnected(context)) {
            getMessageList(block)
        }
    }

    fun getChatRecordDB(block: (ArrayList<RecordDataBean>) -> Unit) {
        // Loads share items: one runs after another, or two would clear it and both refill it.
        val previous = loadJob
        loadJob = this.viewModelScope.launch {
            // The wait ends whether the previous load finished or was cancelled, so items is never
            // cleared while another load is still filling it.
            previous?.join()
            userAccount = UserManager.getInstance().userAccount ?: "default"
            items.clear()
            recordList = recordDao.queryAllRecord(userAccount) as ArrayList<RecordDataBean>
            // With no history, the hot-question record is stored and shown under a today label
            // whose date field is empty, and the load returns early.
            if (recordList.isEmpty()) {
                recordDao.insert(hotQuestion)
                items.add(
                    RecordDataBean(
                        0,
                        userAccount,
                        UserType.SYSTEM,
                        "Toady " + formatterShow.format(formatter.parse(hotQuestion.date)),
                        ContentType.TXT,
                        "",
                        Status.SUCCESS
                    )
                )
                items.add(hotQuestion)
                return@launch block.invoke(items)
            }

            // When the newest record is from an earlier day than today, the stored hot-question
            // entry is swapped for one dated today, so it ends up last in recordList.
            if (recordList.last().date.substring(0, 10) != QTimeUtils.getToday()
                    .substring(0, 10)
            ) {
                // The stored hot-question record is deleted and awaited here, and recordList is
                // updated by hand.
                recordDao.delete(recordDao.isExistHotQuestion())
                // find gives null when no HOT_QA record is loaded; remove(null) then leaves the
                // list as it is.
                recordList.remove(recordList.find { recordDataBean: RecordDataBean -> recordDataBean.contentType == ContentType.HOT_QA })
                recordDao.insert(hotQuestion)
                recordList.add(hotQuestion)
            }

            // Each record gets a label row before it when it is the first record or starts a new
            // group; otherwise it is appended directly.
            for (i in 0 until recordList.size) {
                Log.i(
                    "ChatActivity", "initData:日期 " + QTimeUtils.dateToTimestamp(
                        recordList[i].date
                    )
                )
                // The first record always gets a label. The prefix is chosen by its day: today,
                // the day from getLastDay, or none, showing only the time.
                if (i == 0) {
                    if (recordList[0].date.substring(0, 10) == QTimeUtils.getToday()
                            .substring(0, 10)
                    ) {
                        items.add(
                            RecordDataBean(
                                0,
                                userAccount,
                                UserType.SYSTEM,
                                "Toady " + formatterShow.format(formatter.parse(recordList[0].date)),
                                ContentType.TXT,
                                recordList[0].date,
                                Status.SUCCESS
                            )
                        )
                    } else if (recordList[0].date.substring(0, 10) == QTimeUtils.getLastDay()
                            .substring(0, 10)
                    ) {
                        items.add(
                            RecordDataBean(
                                0,
                                userAccount,
                                UserType.SYSTEM,
                                "Yesterday " + formatterShow.format(formatter.parse(recordList[0].date)),
                                ContentType.TXT,
                                recordList[0].date,
                                Status.SUCCESS
                            )
                        )
                    } else {
                        items.add(
                            RecordDataBean(
                                0,
                                userAccount,
                                UserType.SYSTEM,
                                formatterShow.format(formatter.parse(recordList[0].date)),
                                ContentType.TXT,
                                recordList[0].date,
                                Status.SUCCESS
                            )
                        )
                    }
                    items.add(recordList[i])
                } else if (QTimeUtils.dateToTimestamp(recordList[i].date) >= QTimeUtils.dateToTimestamp(
                        recordList[i - 1].date
                    ) + INTERVAL
                ) {
                    // Reached when record i is at least INTERVAL after record i - 1. With INTERVAL
                    // 300, stamps 1000 and 1300 give a label; 1000 and 1299 do not.
                    if (recordList[i].date.substring(0, 10) == QTimeUtils.getToday()
                            .substring(0, 10)
                    ) {
                        items.add(
                            RecordDataBean(
                                0,
                                userAccount,
                                UserType.SYSTEM,
                                "Toady " + formatterShow.format(formatter.parse(recordList[i].date)),
                                ContentType.TXT,
                                recordList[i].date,
                                Status.SUCCESS
                            )
                        )
                    } else if (recordList[i].date.substring(0, 10) == QTimeUtils.getLastDay()
                            .substring(0, 10)
                    ) {
                        items.add(
                            RecordDataBean(
                                0,
                                userAccount,
                                UserType.SYSTEM,
                                "Yesterday " + formatterShow.format(formatter.parse(recordList[i].date)),
                                ContentType.TXT,
                                recordList[i].date,
                                Status.SUCCESS
                            )
                        )
                    } else {
                        items.add(
                            RecordDataBean(
                                0,
                                userAccount,
                                UserType.SYSTEM,
                                formatterShow.format(formatter.parse(recordList[i].date)),
                                ContentType.TXT,
                                recordList[i].date,
                                Status.SUCCESS
                            )
                        )
                    }
                    items.add(recordList[i])
                } else {
                    // A record within INTERVAL of the one before it joins the same group with no
                    // label.
                    items.add(recordList[i])
                }
            }
            // viewModelScope runs on the main thread, so the callback can touch views. It receives
            // the shared items list itself, which the next load clears.
            block.invoke(items)

        }
    }

    /**
     * Only a successful reply leads to a reload. Failure and exception callbacks are empty, so the
     * caller keeps the local data from the first pass.
     */
    private fun getMessageList(block: (ArrayList<RecordDataBean>) -> Unit) {
        MessageManager.getInstance()
            .getMessageList(20, 0, 7, object :
                RequestCallback<BaseResponse<List<MessageData>>> {
                override fun startRequesting() {

                }

                override fun requestSuccess(t: BaseResponse<List<MessageData>>?) {
                    // A null response ends here without a second load.
                    if (t == null) {
                        return
                    }
                    // This scope is not viewModelScope, so the work is not cancelled when the
                    // ViewModel is cleared. When data is null, the local records are reloaded
                    // unchanged.
                    CoroutineScope(Dispatchers.Main).launch {
                        val messageList = t.data?.reversed() ?: return@launch getChatRecordDB(
                            block
                        )
                        messageList.forEach {
                            // Messages whose server id is already stored are skipped, so repeated
                            // fetches add no duplicates.
                            val messageRecord = recordDao.isExistInDatabase(it.id)
                            if (messageRecord == null) {
                                // Gson maps an untyped object to LinkedTreeMap. A message that is
                                // no object or has no string "msg" entry is skipped.
                                val map = it.msg as? LinkedTreeMap<*, *> ?: return@forEach
                                val text = map["msg"] as? String ?: return@forEach
                                // The record is dated with the time of receipt, not a server time,
                                // so it sorts after the existing local records.
                                val recordDataBean = RecordDataBean(
                                    0,
                                    this@ChatViewModel.userAccount,
                                    UserType.ROBOT,
                                    text,
                                    ContentType.TXT,
                                    formatter.format(Date(System.currentTimeMillis())),
                                    Status.SUCCESS,
                                    it.id
                                )
                                recordDao.insert(recordDataBean)
                            }
                        }
                        // Runs after all inserts, and goes through the loadJob chain like any
                        // other load.
                        getChatRecordDB(block)
                    }
                }

                override fun requestFailed(code: Int, msg: String?) {

                }

                override fun requestException(apiException: ApiException?) {
                }

                override fun completeRequest() {
                }

            })
    }

    /**
     * A single list reused by every load and passed to every callback; holders of an older
     * reference see it cleared and refilled.
     */
    private val items = ArrayList<RecordDataBean>()
    /**
     * The most recently started load; each new load waits for it before touching items.
     */
    private var loadJob: Job? = null

    //热问记录
    private val hotQuestion = RecordDataBean(
        0,
        userAccount,
        UserType.ROBOT,
        "",
        ContentType.HOT_QA,
        QTimeUtils.getToday(),
        Status.SUCCESS
    )

    private fun deleteHotQ() {
        this.viewModelScope.launch {
            val hotQ = recordDao.isExistHotQuestion()
            recordDao.delete(hotQ)
        }
    }

    /**
     * The callback gets the value returned by the dao insert and runs on the main thread.
     */
    fun insertChatRecord(chat: RecordDataBean, block: (id: Long) -> Unit) {
        this.viewModelScope.launch {
            val id = recordDao.insert(chat)
            block.invoke(id)
        }
    }

    private fun getLastRecord(block: (RecordDataBean) -> Unit) {
        this.viewModelScope.launch {
            val recordDataBean = recordDao.queryLastRecord()
            block.invoke(recordDataBean)
        }
    }

    /**
     * 插入时间
     */
    fun isNeedAddTimeItem(currentTime: String, block: (Boolean) -> Unit) {
        // Gives true when currentTime is at least INTERVAL after the newest stored record. With
        // INTERVAL 300, a record at 1000 and a currentTime of 1300 give true.
        getLastRecord {
            if (QTimeUtils.dateToTimestamp(currentTime) >= QTimeUtils.dateToTimestamp(it.date) + INTERVAL) {
                block.invoke(true)
            } else {
                block.invoke(false)
            }
        }
    }

    /**
     * 更新消息发送状态
     */
    fun updateData(newRecord: RecordDataBean) {
        // Overwrites the stored record that matches newRecord, for example after its send status
        // changes.
        this.viewModelScope.launch {
            recordDao.update(newRecord)
        }
    }

    /**
     * Two calls in sequence: a check on whether the user may submit, then the commit with the
     * record's text and the attached paths.
     */
    fun feedback(
        recordDataBean: RecordDataBean,
        paths: List<String> = arrayListOf(),
        block: (Int, String?, RecordDataBean) -> Unit
    ) {
        val checkUserCanCommitFeedbackObs: Observable<BaseResponse<Any>> =
            FeedbackManager.getInstance().checkUserCanCommitFeedbackObs as Observable<BaseResponse<Any>>
        // The record's content is the feedback text; the account is read from UserManager here,
        // not from the cached userAccount.
        val feedbackBody = FeedbackCommitBodyV2(
            7, CustomerServiceConfigure.instance.productId,
            UserManager.getInstance().userAccount, recordDataBean.content, null
        )
        // Built here but subscribed only after the check returns code 1000.
        val commitFeedbackV2 = FeedbackManager.getInstance().commitFeedbackV2(feedbackBody, paths) as Observable<BaseResponse<Any>>
        // Both chains observe on io, so every callback invocation runs on a background thread, and
        // callers must switch threads before touching views.
        checkUserCanCommitFeedbackObs
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : Observer<BaseResponse<Any>> {
                override fun onError(e: Throwable) {
                    ApiException.handleException(e)
                    // 504 is reported for every failure, whether from the network, a refusal by
                    // the check or a rejected commit; only 1000 means success.
                    block.invoke(504, e.message, recordDataBean)
                }

                override fun onNext(t: BaseResponse<Any>) {
                    // Any code other than 1000 means the user may not submit now, and the commit
                    // is never sent.
                    if (t.code != 1000) {
                        block.invoke(504, t.msg, recordDataBean)
                        Log.i("ChatActivity", "feedback: Failed" + t.msg)
                    } else {
                        commitFeedbackV2
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(object : Observer<BaseResponse<Any>> {
                                override fun onError(e: Throwable) {
                                    ApiException.handleException(e)
                                    block.invoke(504, e.message, recordDataBean)
                                }

                                override fun onNext(t: BaseResponse<Any>) {
                                    if (t.code == 1000) {
                                        block.invoke(1000, t.msg, recordDataBean)
                                    } else {
                                        // Code 1901 has its server message replaced with a fixed
                                        // text before it is reported.
                                        if (t.code == 1901) {
                                            t.msg =
                                                "There are a lot of unsolved feedback, please do not submit it repeatedly"
                                        }
                                        block.invoke(504, t.msg, recordDataBean)
                                        Log.i("ChatActivity", "feedback: Failed" + t.msg)
                                    }
                                }

                                override fun onSubscribe(d: Disposable) {
                                }

                                override fun onComplete() {
                                }

                            })
                    }
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Uploads each path under the name at the same position in pathUrl, so both lists must line
     * up. A null paths list does nothing.
     */
    fun feedbackUpload(
        paths: ArrayList<String>?,
        pathUrl: List<String>,
    ) {
        viewModelScope.launch {
            // Uploads run off the main thread; a failed upload is printed and the loop moves on to
            // the next path.
            withContext(Dispatchers.IO){
                paths?.onEach {
                    // indexOf gives the first match, so a repeated path uses the name at the
                    // position of its first occurrence.
                    val url = pathUrl[paths.indexOf(it)]
                    try {
                        // Each upload is awaited before the next starts, so the files go up one
                        // after another.
                        feedbackUpload(it, url)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        }
    }

    /**
     * Suspends until requestSuccess, requestFailed or requestException. After requestFailed the
     * call resumes with an exception. A missing file gives length 0, and files over Int.MAX_VALUE bytes wrap on toInt.
     */
    private suspend fun feedbackUpload(path: String, fileName: String) = suspendCoroutine<Unit> {
        // The callback resumes the coroutine through the main looper, and only success, failure or
        // exception resume it; if none of them fires, the caller stays suspended.
        FileManager.getInstance()
            .feedbackPreFileSignBean(
                path,
                fileName,
                File(path).length().toInt(),
                object :
                    RequestCallback<BaseResponse<*>> {
                    override fun startRequesting() {
                        // Posts an empty task; no work is done when a request starts.
                        Handler(Looper.getMainLooper()).post {

                        }
                    }

                    override fun requestSuccess(t: BaseResponse<*>?) {
                        Handler(Looper.getMainLooper()).post {
                            // Resumes with Unit, so the loop in feedbackUpload moves on to the
                            // next path.
                            it.resume(Unit)
                        }
                        // The log line runs right away, before the posted resume.
                        Log.e("ChatActivity", "上传成功" + Gson().toJson(t))
                    }

                    override fun requestFailed(code: Int, msg: String?) {
                        Handler(Looper.getMainLooper()).post {
                            // The code and message are joined into the exception text, which the
                            // try in feedbackUpload catches and prints.
                            it.resumeWithException(Exception("$code $msg"))
                        }
                    }

                    override fun requestException(apiException: ApiException) {
                        Log.e("ChatActivity", "上传异常")
                        Handler(Looper.getMainLooper()).post {
                            // The ApiException itself is thrown into the suspended caller, where
                            // the same try catches it.
                            it.resumeWithException(apiException)
                        }
                    }

                    override fun completeRequest() {
                        // Only logs; completion does not resume the coroutine, since one of the
                        // callbacks above has already done so or will.
                        Log.e("ChatActivity", "上传完成")
                    }

                }
            )
    }

}
