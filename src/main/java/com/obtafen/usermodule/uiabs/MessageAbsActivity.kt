/*
 * Shows a paged list of messages grouped under date header strings, fetched through the view model
 * and displayed by MessageAdapter. Pages arrive through messageListLiveDate. Each response's code
 * becomes the time cursor for the next request. Scrolling to the last row while idle asks for the
 * next page. mDisplayList is the shared model, mixing String headers with MessageInfo items, and
 * every change is pushed by clearing the adapter, re-adding the whole list and calling
 * notifyDataSetChanged.
 */
package com.obtafen.usermodule.uiabs

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.frame.LoadResponse
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.platformapi.message.MessageManager
import com.obtafen.usermodule.R
import com.obtafen.usermodule.adapter.MessageAdapter
import com.obtafen.usermodule.bean.MessageInfo
import com.obtafen.usermodule.bean.Status
import com.obtafen.usermodule.util.UMUtil
import com.obtafen.usermodule.vmabs.MessageAbsViewModel
import com.obtafen.usermodule.widget.slide.OnItemTouch
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException
import java.util.LinkedList

abstract class MessageAbsActivity<VM: MessageAbsViewModel> : UMBaseActivity<VM>(){

    private var recyclerView: RecyclerView? = null
    private var messageAdapter: MessageAdapter?=null



    private lateinit var ll_no_news: LinearLayout

    /**
     * Rows shown by the adapter: String date headers, each followed by the MessageInfo items
     * grouped under it, so indexes here line up with adapter positions.
     */
    val mDisplayList: MutableList<Any> = LinkedList()
    var rows = 20
    /**
     * Paging cursor passed to loadMessageList; 0 means the first page and also tells
     * renderMessageList to replace the old rows.
     */
    var time = 0
    /**
     * Set once a response's code is -1; it blocks scroll-triggered loads until a read-all or
     * delete-all success resets it.
     */
    var noMore = false
    var type = 1

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        initView()
        initData()
    }

    /**
     * Index in mDisplayList of the last tapped message, marked read on the next resume; -1 means
     * nothing is pending, which is also what indexOf returns for an item it cannot find.
     */
    private var pendingReadIndex = -1

    private fun initView() {
        ll_no_news=findViewById(R.id.ll_no_news)
        recyclerView=findViewById(R.id.recyclerView)
        messageAdapter=MessageAdapter(this,object: MessageAdapter.OnMyItemClickListener{
            override fun onDeleteClick(i: Int, info: MessageInfo?) {
                info?.let {
                    deleMessage(i,it)
                }
            }
            override fun onItemClick(position: Int, infos: MessageInfo) {
                pendingReadIndex=mDisplayList.indexOf(infos)
                this@MessageAbsActivity.read(position,infos)
            }
        })
        recyclerView?.layoutManager=LinearLayoutManager(this)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition()
                // Loads the next page only when scrolling has stopped, more pages remain and the
                // last row of mDisplayList, header rows included, is fully visible.
                if (noMore || newState != RecyclerView.SCROLL_STATE_IDLE || mDisplayList.size - 1 != lastVisibleItemPosition){
                    return
                }
                viewModel?.loadMessageList(rows,time,type)
            }
        })
        recyclerView?.adapter=messageAdapter
        recyclerView?.addOnItemTouchListener(OnItemTouch())
    }
    override fun onActivityResume() {
        super.onActivityResume()
        // Putting the item back at the same index keeps its place among the headers, and then the
        // whole list is pushed to the adapter again.
        if(pendingReadIndex>-1){
            val messageInfo=mDisplayList[pendingReadIndex] as MessageInfo
            messageInfo.isRead=true
            mDisplayList.removeAt(pendingReadIndex)
            mDisplayList.add(pendingReadIndex,messageInfo)
            Log.e("TAG", "onItemClick: $pendingReadIndex")
            messageAdapter?.clearData()
            messageAdapter?.addData(mDisplayList)
            messageAdapter?.notifyDataSetChanged()
            pendingReadIndex=-1
        }
    }

    abstract fun read(id:Int,info:MessageInfo)

    private fun showOrHideDataView() {
        // An empty mDisplayList swaps the list for the ll_no_news view.
        val isEmpty=mDisplayList.size==0
        if (isEmpty) {
            recyclerView?.visibility = View.GONE
            ll_no_news.visibility = View.VISIBLE
        } else {
            Log.e("TAG", "showOrHideDataView: " )
            ll_no_news.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        }
    }

    private fun initData() {
        showLoading()
        messageAdapter?.addData(mDisplayList)
        viewModel?.loadMessageList(rows,time,type)
        // Loading only calls loadingDiaLong, Success passes the response's code on as the next
        // time cursor, and Failed goes to handErrorCode.
        viewModel?.messageListLiveDate?.observe(this){
            it.let {response->
                dismissLoading()
                when(response){
                    is LoadResponse.Loading -> {
                        loadingDiaLong(true,"")
                    }
                   is LoadResponse.Success ->{
                       renderMessageList(response.data!!, response?.code)
                   }
                   is LoadResponse.Failed ->{handErrorCode(response.code,response.msg)}
                   else -> {}
                }
            }
        }
        viewModel.readAllStatus.observe(this, object : Observer<Status> {
            override fun onChanged(status: Status) {
                dismissLoading()
                // Code 1000 counts as success: the list is cleared, noMore is reset and the first
                // page of 20 rows with type 1 is requested again; any other code shows the status
                // message.
                if (status.getCode() == 1000) {
                    mDisplayList.clear()
                    noMore = false
                    viewModel.loadMessageList(20, 0, 1)
                } else {
                   Toast.makeText(this@MessageAbsActivity,status.getMsg(),Toast.LENGTH_LONG).show()
                }
            }
        })
        viewModel.deleteAllStatus.observe(this, object : Observer<Status> {
            override fun onChanged(status: Status) {
                dismissLoading()
                // Same reset as the read-all path, after a successful delete-all.
                if (status.getCode() == 1000) {
                    mDisplayList.clear()
                    noMore = false
                    viewModel.loadMessageList(20, 0, 1)
                } else {
                    Toast.makeText(this@MessageAbsActivity,status.getMsg(),Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    private fun renderMessageList(messageList: List<Any>, time: Int?) {
        // this.time still holds the cursor used for this request, so 0 marks a first-page load
        // whose rows replace the old ones instead of being appended.
        if (this.time == 0) mDisplayList.clear()
        // A cursor of -1 means there are no further pages, so the cursor is left unchanged and
        // noMore stops scroll loading.
        if (time != -1) {
            this.time = time!!
        } else {
            //没有更多了
            Toast.makeText(this, "no more message", Toast.LENGTH_LONG).show()
            noMore = true
        }
        val tempList = dealData(messageList)
        mDisplayList.addAll(tempList)
        messageAdapter?.clearData()
        messageAdapter?.addData(mDisplayList)
        messageAdapter?.notifyDataSetChanged()
        showOrHideDataView()
    }

    /**
     * Turns a flat page into header-plus-items rows. The first message opens a header, and each
     * later message stays under the current header while its time is less than 360 below that
     * header's time; otherwise it opens a new one. For example, with a header at 1000, a message
     * at 700 (difference 300) joins it, while one at 600 (difference 400) starts a header at 600.
     * showString records each message's header text for onDeleteSuccess.
     */
    private fun dealData(messageList: List<Any>): List<Any> {
        val list: MutableList<MessageInfo> = LinkedList()
        val tempList: MutableList<Any> = LinkedList()
        for (messageInfo in messageList) {
            // Every element must be a MessageInfo, or this cast throws ClassCastException.
            list.add(messageInfo as MessageInfo)
        }
        if (list.size <= 0) {
            return tempList
        }
        var temTime = list[0].time
        var tempStr = UMUtil.stringDateMsg(temTime)
        tempList.add(tempStr)
        for (messageInfo in list) {
            val mTime = messageInfo.time
            val sameHeader = temTime - mTime < 6 * 60
            if (sameHeader) {
                messageInfo.showString=tempStr
                tempList.add(messageInfo)
                continue
            }
            temTime = messageInfo.time
            tempStr = UMUtil.stringDateMsg(temTime)
            tempList.add(tempStr)
            messageInfo.showString=tempStr
            tempList.add(messageInfo)
        }
        return tempList
    }

    private fun handErrorCode(code:Int, msg:String)
    {

    }

    private fun loadingDiaLong(isShow:Boolean,msg:String){

    }
    //---------------Delete message----------------------------

    private fun deleMessage(id: Int,info:MessageInfo) {
        // The id is sent as a string in messageIds; the list changes only from requestSuccess, and
        // both failure callbacks just show a toast.
        val messageIds = "" + id
        MessageManager.getInstance()
            .deleteMessage(messageIds,1, object : RequestCallback<BaseResponse<Any?>>{
                override fun requestException(apiException: ApiException?) {
                    Toast.makeText(this@MessageAbsActivity, "request error", Toast.LENGTH_LONG).show()
                }
                override fun requestSuccess(t: BaseResponse<Any?>?) {
                    Log.i("test", "delete success$id")
                    onDeleteSuccess(id,info)
                }

                override fun requestFailed(code: Int, msg: String?) {
                    Toast.makeText(this@MessageAbsActivity, "delete failed", Toast.LENGTH_LONG).show()
                }

                override fun startRequesting() {

                }

                override fun completeRequest() {

                }


            })
    }

    private fun onDeleteSuccess(id: Int,info: MessageInfo) {
        Log.i("test", "delete id = $id")
        // Runs on the view model's handler and, in one pass, removes the matching message and
        // counts the other messages that share its header.
        viewModel?.handler?.post(Runnable {
            var tobeRemoveShowtime = info.showString
            val iterator = mDisplayList.iterator()
            var itemCount = 0
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next is String) {
                    continue
                }
                if (next is MessageInfo) {
                    if (next.id == id) {
                        tobeRemoveShowtime = next.showString
                        iterator.remove()
                    } else {
                        // Before the match is reached, the header being compared is taken from
                        // info.showString.
                        if (tobeRemoveShowtime == next.showString) {
                            itemCount++
                        }
                    }
                }
            }
            if (itemCount == 0) { //no message left for the same time range, remove the time item
                // remove with a String drops the first equal element, which is the header of the
                // group that is now empty.
                mDisplayList.remove(tobeRemoveShowtime)
                Log.i("test", "remove $tobeRemoveShowtime")
            }
            messageAdapter?.clearData()
            messageAdapter?.addData(mDisplayList)
            messageAdapter?.notifyDataSetChanged()
            showOrHideDataView()
        })
    }


    /**
     * Marks the first MessageInfo with a matching id as read on the view model's handler, then
     * pushes the whole list to the adapter again.
     */
    private fun onReadSuccess(id: Int) {
        viewModel?.handler?.post(Runnable {
            for (next in mDisplayList) {
                if (next is String) {
                    continue
                }
                if (next is MessageInfo) {
                    if (next.id == id) {
                        next.isRead = true
                        break
                    }
                }
            }
            messageAdapter?.clearData()
            messageAdapter?.addData(mDisplayList)
            messageAdapter?.notifyDataSetChanged()
        })
    }

    /**
     * Sets isRead on every message, then empties mDisplayList before pushing it, so the adapter is
     * left with no rows.
     */
    private fun onReadSuccessAll() {
        viewModel?.handler?.post(Runnable {
            for (next in mDisplayList) {
                if (next is String) {
                    continue
                }
                if (next is MessageInfo) {
                    next.isRead = true
                }
            }
            messageAdapter?.clearData()
            mDisplayList.clear()
            messageAdapter?.addData(mDisplayList)
            messageAdapter?.notifyDataSetChanged()
        })
    }
}
