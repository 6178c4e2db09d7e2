/*
 * Loads a page of messages through MessageManager, converts each MessageData into a MessageInfo
 * whose title and text depend on its type, and posts the result as a LoadResponse on
 * messageListLiveDate. Each request reports only through its callbacks, which write into one of
 * three LiveData fields for the UI to observe. A non-empty successful load is handed to dealData,
 * which passes the raw list to MessageLocalManager before converting it. readAll and deleteAll are
 * separate calls that report only a code and message.
 */
package com.obtafen.usermodule.vmabs

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.obtafen.frame.LoadResponse
import com.obtafen.frame.base.BaseViewModel
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.serviceApi.MessageData
import com.obtafen.platformapi.message.MessageLocalManager
import com.obtafen.platformapi.message.MessageManager
import com.talbelia.fastdev.helper.GsonHelper
import com.obtafen.usermodule.bean.MessageInfo
import com.obtafen.usermodule.bean.Status
import com.obtafen.usermodule.bean.AuditNoticeBody
import com.obtafen.usermodule.bean.SystemMessageBody
import com.obtafen.usermodule.bean.FeedbackReplyBody
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException
import com.google.gson.Gson

import java.util.LinkedList

abstract class MessageAbsViewModel(
    lifecycleOwner: LifecycleOwner,
    context: Context
) : BaseViewModel(lifecycleOwner, context) {
    /**
     * Holds the converted entries of the latest load; it is cleared before each refill, so a load
     * replaces the entries rather than appending to them.
     */
    val objects: MutableList<Any> = LinkedList()

    val messageListLiveDate = MutableLiveData<LoadResponse<List<Any>>>()
    val readAllStatus = MutableLiveData<Status>()
    val deleteAllStatus = MutableLiveData<Status>()

     /**
      * rows, time and type go to getMessageList unchanged; the outcome arrives only through
      * messageListLiveDate.
      */
     fun loadMessageList(rows: Int, time: Int, type: Int) {
        // A RuntimeException thrown while issuing the request is caught, and nothing is posted for
        // it.
        try {
            MessageManager.getInstance().getMessageList(
                rows,
                time,
                type,
                object : RequestCallback<BaseResponse<MutableList<MessageData>>> {
                    override fun startRequesting() {

                    }

                    override fun requestSuccess(t: BaseResponse<MutableList<MessageData>>) {
                        // Any response code other than 1000 is posted as Failed, even when data is
                        // present.
                        if (t.code != 1000) {
                            messageListLiveDate.value = LoadResponse.Failed(errorCode = t.code, errorMsg = t.msg ?: "")
                        } else if (t.data == null||t.data.isNullOrEmpty()){
                            objects.clear()
                            messageListLiveDate.value = LoadResponse.Success(objects, -1)
                        }else {
                            dealData(t.data)
                        }
                    }

                    override fun requestFailed(code: Int, msg: String?) {
                        messageListLiveDate.value =
                            LoadResponse.Failed(errorCode = code, errorMsg = msg ?: "")
                    }

                    override fun requestException(apiException: ApiException) {
                        messageListLiveDate.value =
                            LoadResponse.Failed(
                                errorCode = apiException.code,
                                errorMsg = apiException.message ?: ""
                            )
                    }

                    override fun completeRequest() {

                    }

                })
         }catch (e:RuntimeException){

         }
    }

     fun dealData(datas: MutableList<MessageData>?) {
        val iMessageLocal = MessageLocalManager.getInstance()
        // The raw list is cached before any entry is converted, so the cache is updated even if a
        // later conversion throws.
        iMessageLocal.updateCacheMessageDataList(datas!!)
        val gson = Gson()
        objects.clear()
        for (data in datas) {
            val info = MessageInfo()
            info.time = data.time
            info.id = data.id
            info.type = data.type
            // data.msg is turned back into JSON with this Gson and parsed into the body class for
            // its type. Any other type matches no branch, so its MessageInfo keeps only time, id
            // and type and is still added.
            when (data.type) {
                7 -> {
                    info.title = "FeedBack"
                    val feedback = GsonHelper.changeGsonToBean(gson.toJson(data.msg), FeedbackReplyBody::class.java)
                    // For content "hi" and reply "ok" this gives "You: hi" and then a line
                    // "Feedback: ok".
                    info.content = "You: " + feedback.content
                    info.content += "\nFeedback: " + feedback.msg
                    // isRead is true only when the message status is 1.
                    info.isRead = data.status == 1
                }
                15 -> {
                    info.title = "Audit notice"
                    val auditNotice = GsonHelper.changeGsonToBean(gson.toJson(data.msg), AuditNoticeBody::class.java)
                    // Only the string "1" gives Pass; any other value, null included, gives Not
                    // pass.
                    val status = if (auditNotice.status == "1") "Pass" else "Not pass"
                    info.content = "Product: " + auditNotice.product_name + "\nStatus：" + status
                    info.isRead = data.status == 1
                }
                20 -> {
                    info.title = "System Message"
                    val systemMessage = GsonHelper.changeGsonToBean(gson.toJson(data.msg), SystemMessageBody::class.java)
                    info.content = "Other Device Login"
                    info.isRead = data.status == 1
                }
            }
            objects.add(info)
        }
        if (datas.isEmpty()) {
            messageListLiveDate.value = LoadResponse.Success(objects, -1)
        } else {
            // The second argument is the time of the last item: for times 300, 200, 100 it is 100.
            messageListLiveDate.value = LoadResponse.Success(objects, datas.lastOrNull()?.time!!)
        }
    }

    /**
     * Any requestSuccess posts Status(1000, "") without reading the response body's code.
     */
    fun readAll(){
        MessageManager.getInstance().readAllMessage(object :RequestCallback<BaseResponse<Any?>>{
            override fun startRequesting() {

            }

            override fun requestSuccess(t: BaseResponse<Any?>) {
                readAllStatus.value = Status(1000,"")
            }

            override fun requestFailed(code: Int, msg: String?) {
                readAllStatus.value = Status(code, msg?:"")
            }

            override fun requestException(apiException: ApiException) {
               readAllStatus.value = Status(apiException.code,apiException.message?:"")
            }

            override fun completeRequest() {

            }

        })
    }

    /**
     * Posts only to deleteAllStatus; objects is not changed, so the list stays the same until it
     * is loaded again.
     */
    fun deleteAll(){
        MessageManager.getInstance().deleteAllMessage(object :RequestCallback<BaseResponse<Any?>>{
            override fun startRequesting() {

            }

            override fun requestSuccess(t: BaseResponse<Any?>) {
                deleteAllStatus.value = Status(1000,"")
            }

            override fun requestFailed(code: Int, msg: String?) {
                deleteAllStatus.value = Status(code, msg?:"")
            }

            override fun requestException(apiException: ApiException) {
               deleteAllStatus.value = Status(apiException.code,apiException.message?:"")
            }

            override fun completeRequest() {

            }

        })
    }
}
