/*
 * Runs a customer-service chat screen. It loads a user's chat records from ChatViewModel into a
 * MultiTypeAdapter, which picks a row binder from each record's userType. Outgoing text, and
 * images or videos picked in AlbumActivity, are first saved through saveInLocalDB and added to
 * `items`, then sent through the view model. Failures call updateStatus to rewrite the record's
 * status. `items` is the shared list the adapter draws, so every change is followed by a notify.
 * The companion flag goLogin links the login button to onResume, which reloads the records after a
 * successful sign-in.
 */
package com.obtafen.customerservice.view.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.obtafen.customerservice.CustomerServiceConfigure
import com.obtafen.customerservice.R
import com.obtafen.customerservice.binder.CustomerContentBinder
import com.obtafen.customerservice.binder.RobotContentBinder
import com.obtafen.customerservice.binder.ServiceContentBinder
import com.obtafen.customerservice.binder.TimeStampBinder
import com.obtafen.customerservice.database.ContentType
import com.obtafen.customerservice.database.RecordDataBean
import com.obtafen.customerservice.database.Status
import com.obtafen.customerservice.database.UserType
import com.obtafen.customerservice.utils.CustomerActivityUtil
import com.obtafen.customerservice.utils.FileUtils
import com.obtafen.customerservice.utils.SoftKeyBoardListener
import com.obtafen.customerservice.utils.Util
import com.obtafen.customerservice.view.album.AlbumActivity
import com.obtafen.customerservice.view.review.ReviewActivity
import com.obtafen.fastui.immersive
import com.obtafen.platformapi.user.UserManager
import com.drakeet.multitype.MultiTypeAdapter
import kotlinx.android.synthetic.main.activity_chat_room.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Records are kept in the mutable `items` list, and the adapter is refreshed by hand after each
 * edit, so adapter.items must be reassigned whenever `items` is replaced.
 */
class ChatActivity : AppCompatActivity() {

    /**
     * Set once in initData. It is stamped on every record this screen creates, including time
     * headers and the upload placeholder.
     */
    private lateinit var userAccount: String
    /**
     * True while cl_func_kit is shown. ll_add toggles it, and touching the list or showing the
     * keyboard clears it.
     */
    var extendFlag: Boolean = false
    /**
     * Full timestamp stored in each record's date and passed to isNeedAddTimeItem.
     */
    private val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Display time for header text; for example 14:05 formats as "02:05 PM".
     */
    private val formatterShow = SimpleDateFormat("hh:mm a")

    private lateinit var viewModel: ChatViewModel
    /**
     * Starts empty, is replaced by each getChatRecord result, and is appended to by sends and
     * resends.
     */
    lateinit var items: MutableList<RecordDataBean>
    lateinit var adapter: MultiTypeAdapter
    /**
     * Captured as the activity itself when the instance is built; used by the binders and the
     * network checks.
     */
    private val context: Context = this

    companion object {
        const val TAG = "ChatActivity"
        private const val USER_ACCOUNT = "userAccount"
        private const val THEME_ID = "themeId"
        /**
         * Kept in the companion so it outlives this instance while the login screen is open. Only
         * the login button sets it, and onResume clears it.
         */
        private var goLogin: Boolean = false

        @JvmStatic
        fun startChatActivity(context: Context, userAccount: String?, themeId: Int = 0) {
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra(USER_ACCOUNT, userAccount)
            intent.putExtra(THEME_ID, themeId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the layout inflates with it; a missing
        // extra reads as 0.
        val customThemeId = intent.getIntExtra(THEME_ID, 0)
        if (customThemeId == 0) {
            setTheme(R.style.ChatTheme)
        } else {
            setTheme(customThemeId)
        }
        setContentView(R.layout.activity_chat_room)

        // initView must run before initData because the getChatRecord callback in initData uses
        // the adapter that initView creates.
        immersive()
        initView()
        initData()
        initListener()

        activity_chat_room_btn_login.setOnClickListener {
            goLogin = true
            startActivity(Intent(this, CustomerActivityUtil.loginActivity))
        }

        // The chat bar is shown only for a signed-in user; otherwise the layout's no-login panel
        // stays visible.
        if (UserManager.getInstance().isLogin()) {
            activity_chat_room_ll_no_login.visibility = View.GONE
            cl_chat_bar.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when this screen sent the user to log in and the login succeeded. goLogin
        // is cleared on every resume, so later resumes do not reload.
        if (goLogin && UserManager.getInstance().isLogin()) {
            activity_chat_room_ll_no_login.visibility = View.GONE
            cl_chat_bar.visibility = View.VISIBLE
            // The callback hands back a new list, so adapter.items is pointed at it before the
            // notify.
            viewModel.getChatRecord {
                items = it
                adapter.items = items
                adapter.notifyDataSetChanged()
                list.scrollToPosition(adapter.itemCount - 1)
            }
        }
        goLogin = false
    }

    private fun initView() {
        val customTitle =CustomerServiceConfigure.instance.title
        if (customTitle != null) {
            tv_title.text = customTitle
        }
        adapter = MultiTypeAdapter()
        // One data class is registered with four binders, and the linker below chooses among them
        // per record.
        adapter.register(RecordDataBean::class)
            .to(
                RobotContentBinder(context).apply {
                    // The hot-question listener is attached only when CustomerServiceConfigure
                    // supplies one.
                    CustomerServiceConfigure.instance.hotItemClick?.let {
                        setHotQClickListener(it)
                    }
                },
                CustomerContentBinder(context).apply {
                    setOnClickListener(object : CustomerContentBinder.OnItemClickListener {
                        override fun statusOnClick(item: RecordDataBean, position: Int) {
                            // Tapping a customer message's status resends that message.
                            reSendEventDeal(item,position)
                        }

                        override fun mediaFileOnClick(item: RecordDataBean, position: Int) {
                            ReviewActivity.startReviewActivity(context, item.content, item.contentType)
                        }

                    })
                },
                ServiceContentBinder(context),
                TimeStampBinder()
            )

            .withKotlinClassLinker { _, data ->
                when (data.userType) {
                    UserType.ROBOT -> RobotContentBinder::class
                    UserType.CUSTOMER -> CustomerContentBinder::class
                    UserType.SERVICE -> ServiceContentBinder::class
                    else -> TimeStampBinder::class
                }
            }
        list.adapter = adapter
    }

    /**
     * Moves a failed message to the end of the list with a fresh date, tidies time headers around
     * its old place, and resends it. When offline it returns at once and leaves the list and
     * status untouched.
     */
    private fun reSendEventDeal(item: RecordDataBean, position: Int) {
        //网络判断
        if (!Util.isNetworkConnected(context)) {
            return
        }
        // Both values come from the current time: shownTime is header text, recordDate is what is
        // stored and checked.
        val shownTime = formatterShow.format(Date(System.currentTimeMillis()))
        val recordDate = formatter.format(Date(System.currentTimeMillis()))

        /**
         * 1.当前为最后一条数据，检查前一条数据是否为时间头，如果不是，则删除当前数据。
         * 2.当前不是最后一条数据，检查当前项的后一个和前一项是否都是时间头，是则将前一项删除。
         * 3.检测该数据是否需要添加时间头，需要则添加。
         * 4.恢复该数据状态。
         * 5.重新发送该消息。
         */
        if(position == items.size-1){
            // userType 4 为时间头
            val frontIsHead = items[position - 1].userType == UserType.SYSTEM
            // Example: items [H, M] with position 1. The first removal deletes H and gives [M];
            // the second deletes M and gives []. A new header is then appended, and
            // updateDateAStatus appends M, giving [H', M] with no isNeedAddTimeItem check.
            if (frontIsHead) { //前一个是时间头
                items.removeAt(position - 1)//同时删除 重发条和时间头,并添加对应的时间头
                items.removeAt(position - 1)
                items.add(RecordDataBean(id = 0, userAccount = userAccount, userType = UserType.SYSTEM, content = "Toady $shownTime", contentType = ContentType.TXT,date =recordDate, status = Status.SUCCESS))
                // Only TXT records are sent again; IMAGE and VIDEO branches do nothing.
                when (item.contentType) {
                    ContentType.TXT -> {
                        // Re-dates the message, marks it SUCCESS, and moves it to the end of items
                        // before the send starts.
                        updateDateAStatus(item, Status.SUCCESS)
                        // Only callback code 504 changes anything: the record's status is set to
                        // that code and a Toast is posted to the main looper.
                        viewModel.feedback(item) { code, message, bean ->
                            if (code == 504) {
                                updateStatus(bean, code)
                                Handler(Looper.getMainLooper()).post {
                                    if (code == 1901) {
                                        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                                    } else {
                                        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                                    }
                                }
                            }
                        }
                        //图片和视频的重发
                    }
                    ContentType.IMAGE -> {

                    }
                    ContentType.VIDEO -> {

                    }
                }

                return
            }else{
                // The earlier item is not a header, so only the message goes and the header above
                // it stays.
                items.removeAt(position)
            }

        } else {
            // Example: [H1, M, H2, N] with position 1. H1 is dropped, giving [M, H2, N]. If a
            // header H3 is needed it is appended, and updateDateAStatus moves M, ending at [H2, N,
            // H3, M].
            val backIsHead = items[position + 1].userType == UserType.SYSTEM
            val frontIsHead = items[position - 1].userType == UserType.SYSTEM
            if (backIsHead && frontIsHead) { //后一位和前一位都是头，删除前一个头即可。
                items.removeAt(position - 1)
            }
        }

        // The view model decides from recordDate whether a new header must precede the re-sent
        // message; any header is appended before the message is moved to the end.
        viewModel.isNeedAddTimeItem (recordDate){  isAdd ->
            if (isAdd) {
                items.add(
                    RecordDataBean(
                        id = 0,
                        userAccount = userAccount,
                        userType = UserType.SYSTEM,
                        content = "Toady $shownTime",
                        contentType = ContentType.TXT,
                        date = recordDate,
                        status = Status.SUCCESS
                    )
                )
            }
            when (item.contentType) {
                ContentType.TXT -> {
                    updateDateAStatus(item, Status.SUCCESS)
                    viewModel.feedback(item) { code, message, bean ->
                        if (code == 504) {
                            updateStatus(bean, code)
                            Handler(Looper.getMainLooper()).post {
                                if (code == 1901) {
                                    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                                } else {
                                    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    }
                    //图片和视频的重发
                }
                ContentType.IMAGE -> {

                }
                ContentType.VIDEO -> {

                }
            }
        }
    }

    private fun initData() {
        // Signed out the extra is null (and toString() on the platform String would throw): the
        // records then go under "default", as ChatViewModel keeps them without a signed-in user.
        userAccount = intent.getStringExtra(USER_ACCOUNT) ?: "default"
        // The factory gets the application context. ViewModelProvider returns the same
        // ChatViewModel for this activity across configuration changes.
        val viewModelFactory = ChatViewModelFactory(applicationContext)
        viewModel = ViewModelProvider(this,viewModelFactory).get(ChatViewModel::class.java)

        // This placeholder list is replaced when getChatRecord delivers the stored records.
        items = mutableListOf()
        viewModel.getChatRecord {
            items = it
            adapter.items = items
            adapter.notifyDataSetChanged()
            list.scrollToPosition(adapter.itemCount - 1)
        }
    }

    private fun initListener() {
        iv_back.setOnClickListener {
            finish()
        }
        // Toggles the function panel, keeping extendFlag in step with its visibility.
        ll_add.setOnClickListener {
            if (!extendFlag) {
                cl_func_kit.visibility = View.VISIBLE
                extendFlag = true
            } else {
                cl_func_kit.visibility = View.GONE
                extendFlag = false
            }
        }
        ll_send.setOnClickListener {
            val content = et_chat.text.toString()
            // Only an exactly empty string is rejected; whitespace-only text is saved and sent.
            if (content == "") {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show()
            } else {
                // The record is stored and listed first. The block receives it with its new id;
                // offline it is marked NETWORK_EXCEPTION and nothing is sent.
                saveInLocalDB(
                    contentType = ContentType.TXT,
                    contentSource = UserType.CUSTOMER,
                    content = content
                ) {
                    if (!Util.isNetworkConnected(context)) {
                        updateStatus(it, Status.NETWORK_EXCEPTION)
                        return@saveInLocalDB
                    }
                    viewModel.feedback(it) { code, message, bean ->
                        if (code == 504) {
                            updateStatus(bean, code)
                            Handler(Looper.getMainLooper()).post {
                                if (code == 1901) {
                                    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                                }else{
                                    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    }
                }
                // The input is cleared right after saveInLocalDB is called, without waiting for
                // the insert callback.
                et_chat.setText("")
            }
        }

        ll_func_img.setOnClickListener {
            //打开相册 发送图片
            startActivityForResult(Intent(this, AlbumActivity::class.java), 100)
        }
        SoftKeyBoardListener.setListener(
            this,
            onSoftKeyBoardChangeListener
        )
        // Returns false so the list still scrolls after the panel is hidden.
        list.setOnTouchListener { _, _ ->
            if (cl_func_kit.visibility == View.VISIBLE) {
                extendFlag = false
                cl_func_kit.visibility = View.GONE
            }
            false
        }
    }

    private val onSoftKeyBoardChangeListener = object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
        // Scrolls to the newest row and hides the function panel, so the panel and the keyboard
        // are never open together.
        override fun keyBoardShow(height: Int) {
            list.scrollToPosition(adapter.itemCount - 1)
            cl_func_kit.visibility = View.GONE
            extendFlag = false
        }

        override fun keyBoardHide(height: Int) {

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // The "paths" extra may be missing; sendMediaFile then does nothing.
                sendMediaFile(data?.getStringArrayListExtra("paths"))
            }
        }
    }

    /**
     * For each path it builds a remote name of the form <md5>_<millis>.<ext> and saves a VIDEO or
     * IMAGE record. readUpload runs once, when the number of saved records reaches the number of
     * paths. pathUrl follows path order, while saveInLocalDBs follows the order the inserts
     * complete.
     */
    private fun sendMediaFile(paths: ArrayList<String>?) {
        var extension: String?
        val pathUrl = mutableListOf<String>()
        val saveInLocalDBs = ArrayList<RecordDataBean>()
        paths?.let { path ->
            path.forEach {
                val f = File(it)
                // If the path has no usable dot, getExtensionName returns the whole path, so it
                // also ends the remote name.
                extension = getExtensionName(it)
                pathUrl.add(FileUtils.getFileMD5Str(f) + "_" +System.currentTimeMillis() + "." + extension)

                // Any extension outside isVideo's list, including null, is saved as an image.
                if(isVideo(extension)){
                    saveInLocalDB(
                        contentType = ContentType.VIDEO,
                        contentSource = UserType.CUSTOMER,
                        content = it
                    ){
                        saveInLocalDBs.add(it)
                        if(saveInLocalDBs.size == path.size){
                            readUpload(saveInLocalDBs, path, pathUrl)
                        }
                    }
                }else{
                    saveInLocalDB(
                        contentType = ContentType.IMAGE,
                        contentSource = UserType.CUSTOMER,
                        content = it
                    ){
                        saveInLocalDBs.add(it)
                        if(saveInLocalDBs.size == path.size){
                            readUpload(saveInLocalDBs, path, pathUrl)
                        }
                    }
                }
            }
        }
    }

   /**
    * Offline, every saved record is marked NETWORK_EXCEPTION and nothing is uploaded.
    */
   private fun readUpload(saveInLocalDBs: List<RecordDataBean>, path: ArrayList<String>, pathUrl: List<String>) {

        if (!Util.isNetworkConnected(context)) {

           saveInLocalDBs.forEach {
               updateStatus(it, Status.NETWORK_EXCEPTION)
           }
            return
        }
        // Uploads the local files under their remote names. A placeholder record with -1 fields
        // then carries pathUrl through feedback; that record is never added to items.
        viewModel.feedbackUpload(path, pathUrl)

        viewModel.feedback(
            RecordDataBean(
                id = 0,
                userAccount = userAccount,
                userType = -1,
                content = "file upload",
                contentType = -1,
                date = "file",
                status = -1
            ), pathUrl
        ) { code, message, bean ->
            if (code == 504) {
                // On code 504 the whole batch is marked NETWORK_EXCEPTION, not just one file.
                saveInLocalDBs.forEach {
                    updateStatus(it, Status.NETWORK_EXCEPTION)
                }
                Handler(Looper.getMainLooper()).post {
                    if (code == 1901) {
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                    }else{
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
       
    }
    private fun isVideo(extensionName: String?): Boolean {
        // Matching is exact: only all-lowercase or all-uppercase forms count, so "Mp4" is treated
        // as an image.
        return (extensionName == "mp4" || extensionName == "MP4" ||
                extensionName == "mov" || extensionName == "MOV" ||
                extensionName == "avi" || extensionName == "AVI")
    }

    /**
     * Returns the text after the last dot, for example "dir/a.jpg" gives "jpg". A null or empty
     * name, one with no dot, or one ending in a dot is returned unchanged.
     */
    private fun getExtensionName(filename: String?): String? {
        if (filename != null) {
            if (filename.isNotEmpty()) {
                val dot = filename.lastIndexOf('.')
                if (-1 < dot && dot < filename.length - 1) {
                    return filename.substring(dot + 1)
                }
            }
        }
        return filename
    }

    /**
     * Builds a SUCCESS record stamped now, asks whether a time header is due, then inserts the
     * record. The header is appended in the isNeedAddTimeItem callback and the record in the
     * insert callback, so their order in items follows the order those callbacks run.
     */
    private fun saveInLocalDB(contentType: Int,
                              contentSource: Int,
                              content: String,block :(RecordDataBean) -> Unit) {
        val date = formatter.format(Date(System.currentTimeMillis()))
        val bean = RecordDataBean(
            id = 0,
            userAccount = userAccount,
            userType = contentSource,
            content = content,
            contentType = contentType,
            date = date,
            status = Status.SUCCESS
        )
        viewModel.isNeedAddTimeItem (bean.date){ isAdd ->
            if(isAdd){
                val timeStr = formatterShow.format(Date(System.currentTimeMillis()))
                items.add(
                    RecordDataBean(
                            id = 0,
                            userAccount = userAccount,
                    userType = UserType.SYSTEM,
                    content = "Toady $timeStr",
                    contentType = ContentType.TXT,
                    date = bean.date,
                    status = Status.SUCCESS
                ))
            }
        }

        viewModel.insertChatRecord(bean) {
            // The bean takes the id returned by the insert before it is listed or handed to the
            // block.
            bean.id = it.toInt()
            items.add(bean)
            adapter.notifyDataSetChanged()
            list.scrollToPosition(adapter.itemCount - 1)
            //回调插入的数据
            block(bean)
        }
    }

    /**
     * Writes the status, persists it, then removes and re-inserts the record at the index indexOf
     * found, so the row keeps its place. The refresh is posted to the main looper because feedback
     * callbacks call this method.
     */
    private fun updateStatus(recordDataBean: RecordDataBean, status: Int) {
        recordDataBean.status = status //失败
        viewModel.updateData(recordDataBean)
        //在items中找到并设置该点，刷新adapter
        val itemIndex: Int = items.indexOf(recordDataBean)
        items.remove(recordDataBean)
        items.add(itemIndex, recordDataBean)
        //刷新主线程
        Handler(Looper.getMainLooper()).post {
            adapter.notifyDataSetChanged()
            list.scrollToPosition(adapter.itemCount - 1)
        }
    }
    /**
     * Unlike updateStatus, this moves the record to the end with a new date and refreshes the
     * adapter directly, without posting.
     */
    private fun updateDateAStatus(recordDataBean: RecordDataBean, status: Int) {
        val date = formatter.format(Date(System.currentTimeMillis()))
        recordDataBean.date = date
        recordDataBean.status = status
        //设置成功
        viewModel.updateData(recordDataBean)
        //在items中找到找到并设置该点，刷新adapter
        items.remove(recordDataBean)
        items.add(recordDataBean)
        adapter.notifyDataSetChanged()
        list.scrollToPosition(adapter.itemCount - 1)
    }

    /**
     * 点击edit ui意外时隐藏软键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 点击edit View意外时隐藏软键盘
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Only a focused EditText is considered, and only on ACTION_DOWN.
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                val sendRect = Rect() // 使用第二个 Rect 对象
                ll_send.getGlobalVisibleRect(sendRect)
                // Touches inside the input or on the send button keep focus, so tapping send does
                // not close the keyboard.
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt()) &&
                    !sendRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    v.clearFocus()
                    // 隐藏软键盘
                    hideInputBoard(v)
                }
            }
        }
        // The event is always passed on, so hiding the keyboard does not consume the tap.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 隐藏软键盘
     */
    private fun hideInputBoard(v: View) {
        // Uses the focused view's window token to close the input method for that window.
        val imm = v.context
            .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.applicationWindowToken, 0)
    }

}
