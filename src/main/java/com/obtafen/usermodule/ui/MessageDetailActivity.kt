/*
 * Displays one message passed in as JSON, showing its title, its time and either plain text or a
 * web page, and marks the message read on the server when it arrives unread. read sends the
 * request and sets isRead only on a success code. onActivityDestroy then sets RESULT_OK, so the
 * screen that opened this one can tell the message was read.
 */
package com.obtafen.usermodule.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.obtafen.fastui.webView.SuperWebView
import com.obtafen.frame.EmptyViewModel
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.platformapi.message.MessageManager
import com.obtafen.usermodule.R
import com.obtafen.usermodule.bean.MessageInfo
import com.obtafen.usermodule.uiabs.UMBaseActivity
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException
import com.google.gson.Gson

class MessageDetailActivity:UMBaseActivity<EmptyViewModel>() {
    override fun bindLayout(): Int {
        return R.layout.activity_message_detail
    }

    /**
     * The activity fills both constructor parameters, the same reflective construction used by the
     * other screens.
     */
    override fun bindViewModel(): EmptyViewModel = EmptyViewModel::class.java.getConstructor(
        LifecycleOwner::class.java, Context::class.java
    ).newInstance(this, this)

    override fun bindTheme(): Int {
        return R.style.BaseFAQStyle
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        val str = intent.getStringExtra("message")

        // The "message" extra is the JSON that MessageListActivity.read writes, parsed back into a
        // MessageInfo.
        val messageInfo = Gson().fromJson(str, MessageInfo::class.java)
        val tvTitle :TextView =findViewById(R.id.activity_faq_tv_title)
        val tvContent :TextView =findViewById(R.id.activity_faq_tv_content)
        val tvTime :TextView =findViewById(R.id.activity_faq_tv_time)
        val swvContent :SuperWebView =findViewById(R.id.activity_faq_swv_content)
        tvTitle.text = messageInfo.title
        tvTime.text = messageInfo.showString
        val textContent = messageInfo.content
        // Content that begins with "http" is treated as a link and loaded into the web view, which
        // leaves the text view empty. For example, content starting with "https" goes to the web
        // view, while "Welcome back" is set as text.
        if (!textContent.startsWith("http")) {
            tvContent.text =  messageInfo.content
        } else {
            swvContent.loadUrl(textContent)
        }
        if (! (messageInfo.isRead)){
            // Only unread messages trigger the server call, so reopening a message that is already
            // read sends nothing and leaves isRead false.
            read(messageInfo.id)
        }
    }

    //已读接口
    private fun read(id:Int){
        // Flags the message by sending its id as a string together with the value 1. Every
        // callback except requestSuccess is empty, so a failure leaves isRead false without any
        // notice.
        MessageManager.getInstance().flagMessageReaded(id.toString(),1,object:RequestCallback<BaseResponse<Any?>>{
            override fun completeRequest() {
            }

            override fun requestException(apiException: ApiException?) {
            }

            override fun requestFailed(code: Int, msg: String?) {
            }

            override fun requestSuccess(t: BaseResponse<Any?>?) {
                t?.let {
                    // Only response code 1000 counts as success; any other code, or a null
                    // response, leaves isRead unchanged.
                    if(it.code == 1000){
                        isRead = true
                    }
                }
            }

            override fun startRequesting() {
            }

        })
    }

    override fun onActivityDestroy() {
        super.onActivityDestroy()
        if (isRead){
            setResult(Activity.RESULT_OK)
        }
    }

    /**
     * Starts false and becomes true only after the server confirms the read flag; this decides
     * whether a result is set on destroy.
     */
    private var isRead = false



}
