/*
 * Manages downloads as one singleton that keeps an in-memory cache of DownloadTask rows
 * (downloadAllTaskList), mirrored in a database through DownloadTaskRepository, plus a list of
 * running DownloadCallExcutor instances capped by downloadMaxTask. Public methods start, resume,
 * pause and remove tasks by moving them between status codes (1 Ready, 2 paused, 3 downloading, 4
 * error, 5 complete, 6 removed) and either starting a call right away or leaving the task Ready.
 * Each call reports back through the DownloadCallbackExcutor methods implemented here; those write
 * the database and cache, publish events through DownloaderObservableExcutor, and on cancel,
 * pause, error or completion free a slot and start the first Ready task. initialize must run
 * before anything that touches taskRepository or context, and setDownloadMaxTask must run before
 * release because it alone creates taskExecutors.
 */
package com.obtafen.downloader.excute

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.obtafen.downloader.Logger
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.downloader.db.DownloadTaskDataBase
import com.obtafen.downloader.db.DownloadTaskRepository
import com.obtafen.downloader.define.DOWNLOAD_FILTER
import com.obtafen.downloader.define.DownloadProgress
import com.obtafen.downloader.define.RemoteFile
import com.obtafen.downloader.observable.DownloaderObservableExcutor

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The object holds a Context in appContext for its whole life; initialize stores the application
 * context there, which lives as long as the process.
 */
@SuppressLint("StaticFieldLeak")
object DownloaderExecutor : DownloadCallbackExcutor {
    /**
     * Cap on the number of entries in requestCallRunnableList; it stays 1 until setDownloadMaxTask
     * replaces it, and checkExecutorPoolSafe throws once the list grows past it.
     */
    private var downloadMaxTask: Int = 1
    /**
     * Only setDownloadMaxTask assigns this pool, shutting down any earlier one first; reading it
     * before that call throws UninitializedPropertyAccessException.
     */
    lateinit var taskExecutors: ExecutorService
        private set
   /**
    * initialize resets this to "DownloaderExecutor", so setUniqueOwnerFlag must be called after
    * initialize for its value to last; getProgress uses it as the prefix of a resourcePath.
    */
   lateinit var ownerFlag: String
    /**
     * Created once by the first initialize call; every database-backed member below throws until
     * then.
     */
    private lateinit var taskRepository: DownloadTaskRepository
    var debugger: Boolean = false
    /**
     * Read only by startDownload for a task already in the cache: false skips the download when
     * the local file already exists, true goes on with it.
     */
    var existedDownload: Boolean = false
    /**
     * Attached to coroutineScope, so an exception escaping a launched startDownload batch, such as
     * a failed insert or a checkExecutorPoolSafe failure, is logged by onError instead of
     * propagating further.
     */
    internal val errorHandler= CoroutineExceptionHandler { _, throwable ->
        onError(throwable)
    }

    fun onError(throwable: Throwable) {
        throwable.printStackTrace()
        Log.e("Download","ViewModel onError message:${throwable.message}\nthrowable:$throwable")
    }

    /**
     * As a SupervisorJob, a failure in one launched batch does not cancel the other batches
     * running in coroutineScope.
     */
    internal val job: CompletableJob = SupervisorJob()

    /**
     * Lazy so the scope is built on first use; it defaults to the main dispatcher, but the batch
     * startDownload overrides it with Dispatchers.IO.
     */
    private val coroutineScope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.Main + job+ errorHandler)
    }

    /**
     * Runs in a fixed order: context and owner flag, a repository created only the first time,
     * both lists cleared, then the cache reload posted to the main looper. Until that posted block
     * runs, the cache is empty, so a lookup made right after initialize on the main thread finds
     * no tasks.
     */
    fun initialize(context: Context):DownloaderExecutor {
        appContext = context.applicationContext
        ownerFlag = "DownloaderExecutor"
        if (!this::taskRepository.isInitialized){
            val database = DownloadTaskDataBase.getInstance(context.applicationContext)
            val taskDao = database.dao()
            taskRepository = DownloadTaskRepository(taskDao)
        }
        // The running-call list is only emptied here, not cancelled; the cache is rebuilt solely
        // from database rows.
        requestCallRunnableList.clear()
        downloadAllTaskList.clear()
        handler.post {
            val dbDownloadAllTaskList = getDBDownloadAllTaskList()
            downloadAllTaskList.addAll(dbDownloadAllTaskList)
        }
        return this
    }

    val context:Context
        get() = appContext

    /**
     * Builds a new list on each access, holding every cached task whose status is not 5, so Ready,
     * paused, error and downloading tasks are all included.
     */
    val jonDownloadTaskList: MutableList<DownloadTask> get() {
        val downloadingTasks = mutableListOf<DownloadTask>()
        for (downloadTask in downloadAllTaskList) {
            // 5: 下载完成
            if (downloadTask.status != 5){
                downloadingTasks.add(downloadTask)
            }
        }
        return downloadingTasks
    }

    /**
     * Even a single URL goes through the batch path, so it is queued on an IO coroutine and this
     * call returns before the task exists.
     */
    fun startDownloadFromUrl(url:String){
        val downloadRemoteFiles = mutableListOf<RemoteFile>()
        downloadRemoteFiles.add(RemoteFile(url))
        startDownload(downloadRemoteFiles)
    }

    /**
     * 在IO线程中逐个加入下载
     */
    @Synchronized
    fun startDownload(files: List<RemoteFile>){
        // The lock covers only the launch; the loop runs afterwards on Dispatchers.IO and each
        // item takes the private synchronized startDownload in list order. If one item throws, the
        // rest of that list is skipped and the exception reaches errorHandler.
        coroutineScope.launch(Dispatchers.IO) {
            for (file in files) {
                startDownload(file)
            }
            Logger.print("startDownload 批量下载方法执行End")
        }
    }

    fun startDownloadFromUrl(list:List<String>){
        val downloadRemoteFiles = mutableListOf<RemoteFile>()
        for (url in list) {
            downloadRemoteFiles.add(RemoteFile(url))
        }
        startDownload(downloadRemoteFiles)
    }

    fun getRealDownloadPath(downloadTask: DownloadTask):String{
        // Returns the piece between the first and second DOWNLOAD_FILTER separators of
        // resourcePath; a path without any separator makes index 1 throw
        // IndexOutOfBoundsException.
        return downloadTask.resourcePath.split(DOWNLOAD_FILTER)[1]
    }

    /**
     * 正在执行下载的excutor
     */
     internal val requestCallRunnableList = mutableListOf<DownloadCallExcutor>()

    /**
     * The call passed in has already been started by execute() in every caller; this only records
     * it in requestCallRunnableList, the list of running calls, whose size is the slot count
     * compared with downloadMaxTask. A call whose resourcePath is already listed is logged and not
     * added.
     */
    private fun addDownLoadCallExecutor(downloadCallExecutor: DownloadCallExcutor){
        val theSameRunningCall = requestCallRunnableList.firstOrNull {
            it.task.resourcePath == downloadCallExecutor.task.resourcePath
        }
        if (theSameRunningCall != null){
            Log.e("","requestCallRunnableList have exist same download task call executor !downloadCallExecutor=$downloadCallExecutor |requestCallRunnableList=$requestCallRunnableList")
        }else{
            requestCallRunnableList.add(downloadCallExecutor)
        }

        checkExecutorPoolSafe()
    }

    /**
     * 下载任务的缓存
     */
    private val downloadAllTaskList = mutableListOf<DownloadTask>()

    /**
     * Searches downloadAllTaskList, the cache of task rows whose fields are changed in place, by
     * exact resourcePath and returns the first match or null.
     */
    private fun getDownloadTask(path:String):DownloadTask?{
        return downloadAllTaskList.find { downloadTask ->
            downloadTask.resourcePath == path
        }
    }

    /**
     * 正在下载Runnable的数量
     */
    private fun getDownloadingRunnableCallSize():Int{
        return requestCallRunnableList.size
    }

    /**
     * Main-looper handler; initialize and removeAllDownload post their work to it instead of doing
     * it on the calling thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private fun notifyTaskReadyToDownload(readyDownloadTask:DownloadTask){
        DownloaderObservableExcutor.dispatchReadyEvent(readyDownloadTask)
        Logger.print("notifyTaskReadyToDownload通知${readyDownloadTask.resourcePath}" +
                "已经Ready状态进入下载排队中")
    }

    private fun notifyTaskPaused(pausedDownloadTask:DownloadTask){
        DownloaderObservableExcutor.dispatchPausedEvent(pausedDownloadTask)
        Logger.print("notifyTaskPaused通知${pausedDownloadTask.resourcePath}已经暂停下载")
    }

    private fun notifyTaskRemove(removedDownloadTask:DownloadTask){
        DownloaderObservableExcutor.dispatchRemovedTaskEvent(removedDownloadTask)
        Logger.print("notifyTaskRemove通知${removedDownloadTask.resourcePath}" +
                "已经移除<取消>下载")
    }

    var downloadedCompleteNewest:MutableLiveData<List<DownloadTask>> = MutableLiveData()

    /**
     * Reads the database directly and returns a fresh list, not the in-memory cache.
     */
    fun getTasks()=getDBDownloadAllTaskList()

    val totalTaskSize get() = taskRepository.getSize()

    val unCompleteTaskSize get() = taskRepository.getUnDownloadCompleteSize()

    fun getNotDownloadCompleteTasks() = taskRepository.getNotDownloadCompleteTasks()

    /**
     * Cold flow that never finishes on its own: every rate milliseconds it emits the progress of
     * each running call in list order, so with two running calls and rate 1000 a collector gets
     * two values per second until it cancels.
     */
    fun getProgressFlow(rate:Long = 1000L): Flow<DownloadProgress> = flow {
        while (true){
            requestCallRunnableList.forEach {
                emit(it.progress)
            }
            delay(rate)
        }
    }

    /**
     * Matches by task name, not by path, and counts any cached task whatever its status, so a
     * finished or paused file also returns true.
     */
    fun checkFileIsJoinDownload(fileName:String):Boolean{
        return if (downloadAllTaskList.isNullOrEmpty()) false
        else {
            val task = downloadAllTaskList.find { it.name == fileName }
            task!= null
        }
    }

    /**
     * Expects the full resourcePath, unlike getProgress. The flow completes as soon as no running
     * call has that path, for example after completion or pause, and completes without emitting if
     * none is running when collection starts.
     */
    fun getProgressFlow(downloadPath:String,rate:Long = 1000L): Flow<DownloadProgress> = flow {
        while (true){
            val downloadExcutor =
                requestCallRunnableList.find { it.task.resourcePath == downloadPath }
                    ?: break

                emit(downloadExcutor.progress)
            delay(rate)
        }
    }

    fun getProgress(downloadPath:String):DownloadProgress?{
        // The caller passes the short path; it is turned into a resourcePath by joining ownerFlag,
        // DOWNLOAD_FILTER and the path, and null comes back for any task that is not currently
        // running, including Ready and paused ones.
        val realResourcePath = DownloaderExecutor.ownerFlag + DOWNLOAD_FILTER +downloadPath
        val progress =
            requestCallRunnableList.find { it.task.resourcePath==realResourcePath }?.progress
        if (progress == null){
            Logger.print("当前下载任务不存在：$downloadPath")
        }
        return progress
    }

    private fun checkExecutorPoolSafe(){
        // Equal to the cap is allowed; only a running count above downloadMaxTask throws.
        if (getDownloadingRunnableCallSize() > downloadMaxTask){
            throw RuntimeException("正在下载数居然大于最大下载并发数？Fuck")
        }
    }

    /**
     * A task already in the cache is left alone when its status is 3, when a call for it is
     * running, or when its local file exists and existedDownload is false; otherwise it starts if
     * a slot is free or becomes Ready. A new path is inserted into the database as Ready, cached,
     * announced, then started only when a slot is free.
     */
    @Synchronized
    private fun startDownload(file: RemoteFile){
        //查找下载任务库中是否存在任务
        val existingTask = getDownloadTask(file.path)
        if (existingTask != null){//任务已经存在
            Logger.print("startDownload:${file.path}已经在下载缓存数据库中{下载状态=${existingTask.status}}")
            // 3: 下载中
            if (existingTask.status == 3){
                // Status 3 means a call already owns this task, so a second request changes
                // nothing.
                Logger.print("startDownload:${file.path}该文件在下载状态,则保持原有下载")
                return
            }

            //查找当前在下载线程池中是否存在对应的任务
            val theSameRunningTask = requestCallRunnableList.find { downloadCallExcutor-> downloadCallExcutor.task.resourcePath == file.path }

            if (theSameRunningTask != null){
                Logger.print("startDownload:下载文件{${file.path}}已经在下载线程池中执行，保持其当前下载状态")
                return
            }

            //本地文件已存在时按existedDownload策略处理
            val localPath = file.localPath
            val targetFile = File(localPath)

            // With existedDownload true the download goes on; the naming of the second copy is
            // left to the call.
            if (targetFile.exists()){
                Logger.print("startDownload:localPath=$localPath 待下载文件已经存在本地")
                if (!existedDownload){
                    Logger.print("startDownload,策略为existedDownload=$existedDownload 存在则不继续下载,退出当前逻辑")
                    return
                }else{
                    Logger.print("startDownload,策略为existedDownload=$existedDownload 存在时继续下载，下载存储时，该文件名为xxx(1),xxx(2)")
                }
            }

            Logger.print("startDownload:下载文件{${file.path}}不在下载线程池中，请添加到下载线程池队列")
            //将其添加到下载线程池队列的末尾
            if (requestCallRunnableList.size == downloadMaxTask){//已经达到最大的下载执行数，则等待之前下载task的完成
                //等待当前的下载反馈进度，如果操作了下载就正常执行，如果操作了暂停，那么就要运行ready排队的第一个任务
                Logger.print("startDownload:执行下载数(requestCallList.size == ${requestCallRunnableList.size})" +
                        "如果等于最大下载数($downloadMaxTask)时，不执行继续下载，通过Ready会next download --> downloadAllTaskList = $downloadAllTaskList")
                // 1: Ready
                existingTask.status = 1
                // Full slots: status 1 is set only in memory and announced, and the task waits for
                // downloadNextReady. With a cap of 2 and two calls running, a third request ends
                // here.
                notifyTaskReadyToDownload(existingTask)
            }else{
                // Runs before the new call is added; with the slot check above, the list is at
                // most downloadMaxTask minus one here.
                checkExecutorPoolSafe()

                //没有超过直接跑起来
                addDownLoadCallExecutor(DownloadCallExcutor(existingTask, this).execute())
                Logger.print("startDownload:执行下载 ${file.path}，将下载Excutor添加到requestCallRunnableList中，requestCallRunnableList.size == ${requestCallRunnableList.size} |requestCallRunnableList == $requestCallRunnableList")
            }
        }else{//不在下载缓存数据库中
            Logger.print("startDownload:${file.path}不在下载缓存数据库中，请设置为Ready状态后添加到数据库缓存，并执行下载处理")
            //准备任务
            val task = DownloadTask(file)
            // New tasks start as Ready both in memory and in the inserted row, so getNexReadyTask
            // can pick them if they are not started below.
            task.status = 1

            //insert到数据库
            val inserted = taskRepository.insert(task)

            // A false insert throws; inside the IO batch that ends the coroutine, so later files
            // in the same list are not processed.
            if (inserted){
                downloadAllTaskList.add(task)
                Logger.print("startDownload:当前要下载的任务 ${file.path}已经加入到数据库缓存")
            }else{
                throw RuntimeException("startDownload:insert 失败：${file.path} $task")
            }


            //通知Ready下载状态
            notifyTaskReadyToDownload(task)

            //当前下载线程池没有超过最大同时下载数直接执行
            if (requestCallRunnableList.size < downloadMaxTask){
                // With a cap of 3 and two running calls the task starts now; with three it stays
                // Ready for downloadNextReady.
                addDownLoadCallExecutor(DownloadCallExcutor(task, this).execute())
                Logger.print("startDownload:执行下载 ${file.path}，将下载Excutor添加到requestCallRunnableList中，requestCallRunnableList.size == ${requestCallRunnableList.size} |requestCallRunnableList == ${requestCallRunnableList.size}")
                return
            }else if (requestCallRunnableList.size == downloadMaxTask){
                //当前executor线程池已经达到最大线程数
                Logger.print("startDownload:执行下载数(requestCallList.size == ${requestCallRunnableList.size}) 如果大于最大下载数($downloadMaxTask)时，不执行继续下载，通过Ready会next download -> downloadAllTaskList = ${downloadAllTaskList.size}")
            }
            // Reached only when the task was left Ready.
            checkExecutorPoolSafe()

        }
    }

    /**
     * Updates the database first and throws when no row was changed, then takes the cached
     * instance and throws when it is missing. The returned object is the cached one, so status
     * changes made on the started call are seen by getNexReadyTask and other cache lookups.
     */
    private fun readyToDownload(resourcePath: String):DownloadTask{
        //更新下载缓存状态为Ready
        Logger.print("更新数据库下载状态为Ready...")
        val isUpdate = taskRepository.updateState(resourcePath,1)
        Logger.print("更新数据库下载状态为Ready -> isUpdate = $isUpdate")
        if (!isUpdate){
            throw RuntimeException("数据库中未找到下载缓存单元")
        }
        val readyTask = getDownloadTask(resourcePath)
            ?: throw RuntimeException("数据库下载列表中未找到要Ready下载的任务")
        readyTask.status = 1
        //直接通知Ready状态，然后状态会交给队列管理，是继续下载，还是通知暂停！
        notifyTaskReadyToDownload(readyTask)
        return readyTask
    }

    /**
     * 恢复下载，在队列中排队
     */
    @Synchronized
    fun resumeDownload(path: String) {
        // The path must be the full resourcePath. With the cap at least 1, the size == 0 test
        // never adds a case beyond size < cap; at the cap the task only becomes Ready, and it is
        // later picked in cache order, not in the order resume calls were made.
        checkExecutorPoolSafe()

        //首先检测当前Runnable正在运行的状态
        val downloadRunnableSize = getDownloadingRunnableCallSize()
        Logger.print("resumeDownload 查询当前下载Runnable数downloadRunnableSize=$downloadRunnableSize | downloadMaxTask = $downloadMaxTask| 执行resumeDownload恢复下载：$path")

        //小于最大下载数
        if (downloadRunnableSize < downloadMaxTask || downloadRunnableSize == 0 ){
            val readyTask = readyToDownload(path)
            //重新启动当前下载
            val startDownloadCall = DownloadCallExcutor(readyTask, this).execute()
            addDownLoadCallExecutor(startDownloadCall)
            Logger.print("resumeDownload 开始恢复下载")
        }else if (downloadRunnableSize==downloadMaxTask){//等于最大下载数，只设置为Ready排队
            readyToDownload(path)
        }

    }

    /**
     * 恢复所有下载 -> 最多达到MAX下载数 即notify Ready on Queue
     * 通知等待下载 或者 直接下载
     */
    @Synchronized
    fun resumeAllDownload() {

        // comeUpCanRunCount is the number of free slots. Every cached task other than complete or
        // downloading, error tasks included, that has no running call is set Ready; only the first
        // free-slot count of them start. With a cap of 3, one running call and four paused tasks,
        // two start and two stay Ready. A failed database update in readyToDownload throws and
        // ends the loop.
        checkExecutorPoolSafe()

        //获取下载缓存列表并遍历
        Logger.print("resumeAllDownload 获取下载列表，确保downloadTaskList刷新(size == ${downloadAllTaskList.size}) == $downloadAllTaskList")

        var comeUpCanRunCount = (downloadMaxTask - requestCallRunnableList.size)

        for (downloadTask in downloadAllTaskList) {
            // 跳过已完成(5)和下载中(3)的任务
            if (downloadTask.status == 5 || downloadTask.status == 3){
                continue
            }
            //首先去检查是否在当前下载Executor中
            val runningCall = requestCallRunnableList.find { it.task.resourcePath == downloadTask.resourcePath }
            if (runningCall != null){
                Logger.print("resumeAllDownload 该Task path(${runningCall.task.resourcePath}) 已经在Executor中在执行下载")
            }else{
                //Ready
                val task = readyToDownload(downloadTask.resourcePath)
                if (comeUpCanRunCount  > 0){

                    comeUpCanRunCount--

                    // 获取到下载缓存中的执行任务
                    val newDownloadCall = DownloadCallExcutor(task, this).execute()
                    //直接下载
                    addDownLoadCallExecutor(newDownloadCall)
                }
            }
        }
    }

    /**
     * 暂停
     * 缓存状态
     * 任务被销毁
     */
    @Synchronized
    fun pause(path: String) {
        // Database status becomes 2 before the cache lookup, and a path not in the cache throws.
        // The running call is found with contains, so a partial path pauses the first running call
        // whose resourcePath contains it.
        Logger.print("执行pause暂停下载：$path")
        //修改status pause
        taskRepository.updateState(path, 2)
        val pausedTask = getDownloadTask(path) ?: throw RuntimeException("pausedTask not found")
        pausedTask.status = 2

        val runningPausedCall = requestCallRunnableList.find { it.task.resourcePath.contains(path) }
        //获取当前作业并暂停
        if (runningPausedCall != null){
            runningPausedCall.cancel(DownloadRequestExcutor.PAUSE_TYPE)
            requestCallRunnableList.remove(runningPausedCall)
        }else{
            //虽然没有在执行request，但是需要将其状态修改为 pause 并且notify更改！
            notifyTaskPaused(pausedTask)

            Logger.print("主动执行pause{path=$path}暂停下载后，将执行Ready的任务")
            //如果没有下载，且没有在当前下载执行线程列表中，那么直接在队列中的下一个ready开始执行
            downloadNextReady()
        }
    }

    @Synchronized
    fun pauseAll() {
        // Statuses are set to 2 before any call is cancelled, so a pause or cancel callback that
        // runs downloadNextReady finds no status-1 task to start.
        // Copies are walked: a running download's thread changes these lists as it stops or ends.
        downloadAllTaskList.toList().forEach {
            // Completed tasks keep status 5; every other cached status, Ready and error included,
            // becomes 2 in memory and in the database.
            if (it.status == 5){
                return@forEach
            }
            it. status = 2
            taskRepository.updateState(it.resourcePath, 2)
            notifyTaskPaused(it)
        }

        requestCallRunnableList.toList().forEach {
            it.cancel(DownloadRequestExcutor.PAUSE_TYPE)
        }
        // Cleared after the cancels so the list is empty whether or not the cancel callbacks have
        // already removed their own entries.
        requestCallRunnableList.clear()
        Logger.print("执行pauseAll暂停所有下载")
    }

    /**
     * Matches by exact resourcePath: the row is deleted, the cached task is marked 6 and announced
     * as removed, and a running call is cancelled with CANCEL_TYPE.
     */
    @Synchronized
    fun removeDownload(path: String) {
        taskRepository.remove(path)
        //和cancel一样 -> notify remove
        val removeTask = getDownloadTask(path)
        removeTask?.apply {
            downloadAllTaskList.remove(this)
            this.status = 6
            notifyTaskRemove(this)
        }

        val removeCall = requestCallRunnableList.find {
            it.task.resourcePath == path
        }

        if (removeCall != null){
            removeCall.cancel(DownloadRequestExcutor.CANCEL_TYPE)
            requestCallRunnableList.remove(removeCall)
        }//没有下载
    }

    /**
     * 按文件名批量移除下载任务
     */
    fun batchRemoveDownloadByFileNames(deleteDownloadingList: List<String>) {

        // This first pass marks every named task paused before any call is cancelled, so a
        // downloadNextReady started by a cancel callback cannot pick one of them as the next Ready
        // task.
        deleteDownloadingList.forEach {
            val task = downloadAllTaskList.firstOrNull { downloadTask -> downloadTask.name == it }
            if (task != null){
                task.status = 2
            }
        }

        // Each name removes the first cached task with that name; a name listed twice removes a
        // second same-named task on its second occurrence.
        deleteDownloadingList.forEach {
            val task = downloadAllTaskList.firstOrNull { downloadTask -> downloadTask.name == it }
            if (task != null){
                val removeCall = requestCallRunnableList.firstOrNull { downloadCallExcutor->
                    downloadCallExcutor.task.resourcePath == task.resourcePath
                }

                if (removeCall != null){
                    removeCall.cancel(DownloadRequestExcutor.CANCEL_TYPE)
                    // A false result from remove throws and stops the rest of the batch.
                    requestCallRunnableList.remove(removeCall).apply {
                        if (!this){
                            throw RuntimeException("批量删除下载任务时，移除Call Running Man removedCall失败")
                        }
                    }

                    // For a running task a failed database delete throws, while the result for a
                    // task without a running call is not checked.
                    val isRemoveSuccess = taskRepository.remove(task.resourcePath)
                    if (!isRemoveSuccess){
                        //一般不会有这样的
                        throw RuntimeException("批量删除下载任务时，移除数据库失败")
                    }

                }else{
                    taskRepository.remove(task.resourcePath)
                }
                downloadAllTaskList.remove(task).apply {
                    if (!this){
                        throw RuntimeException("批量删除下载任务时，移除deleteDownloadingTask失败")
                    }
                }
                task.status = 6
                notifyTaskRemove(task)
            }
        }

        Logger.print("批量删除下载任务结束")

    }

    @Synchronized
    suspend fun removeDownloadByFileName(name: String) {
        //先找对应的id 找到之后删除taskRepository.remove()
        //同时找到requestCallRunnableList中的进行取消
        val removeDeleteFile =
            downloadAllTaskList.firstOrNull { downloadTask -> downloadTask.name == name }
        // Finds the first cached task with this name and then applies the same steps as
        // removeDownload to its resourcePath; an unknown name does nothing.
        removeDeleteFile.apply {
            if (this != null){

                val resourcePath = this.resourcePath

                taskRepository.remove(resourcePath)
                //和cancel一样 -> notify remove
                val removeTask = getDownloadTask(resourcePath)
                removeTask?.apply {
                    downloadAllTaskList.remove(this)
                    this.status = 6
                    notifyTaskRemove(this)
                }

                val removedCall = requestCallRunnableList.find {
                    it.task.resourcePath==resourcePath
                }
                if (removedCall != null) {
                    removedCall.cancel(DownloadRequestExcutor.CANCEL_TYPE)
                    val removed = requestCallRunnableList.remove(removedCall)
                    Logger.print("removeDownloadByFileName removed = $removed")
                }

                }
            }
    }

    @Synchronized
    fun removeAllDownload() {
        // All of the work runs later on the main thread, after this method has returned and
        // released its lock.
        handler.post {
            val notCompleteTasks = downloadAllTaskList.filter {
                it.status != 5
            }
            //和cancel一样 -> notify remove
            notCompleteTasks.forEach{ task->
                val removeTask = getDownloadTask(task.resourcePath)
                removeTask?.apply {
                    downloadAllTaskList.remove(this)
                    this.status = 6
                    notifyTaskRemove(this)
                }
            }
            // Removed events go only to unfinished tasks; completed tasks are dropped from the
            // cache here without an event.
            downloadAllTaskList.clear()
            requestCallRunnableList.toList().forEach {
                it.cancel(DownloadRequestExcutor.CANCEL_TYPE)
            }
            requestCallRunnableList.clear()
            // Database rows are cleared only after every running call has been cancelled.
            taskRepository.clear()
        }
    }


    /**
     *  是否存在与缓存中
     */
    @Synchronized
    operator fun contains(path: String): Boolean {
        // Lets callers write path in DownloaderExecutor; the check is an exact resourcePath match
        // against the cache.
        return getDownloadTask(path) != null
    }
    /**
     * 关闭当前所有的下载任务
     * 暂停所有任务并关闭下载线程池
     */
    fun release(){
        // Order: pause everything, drop both lists, shut the pool. Afterwards initialize is needed
        // to reload the cache and setDownloadMaxTask to build a new pool.
        pauseAll()
        downloadAllTaskList.clear()
        requestCallRunnableList.clear()
        taskExecutors.shutdown()
    }

    /**
     * 原子操作 注意size()
     */
    @Synchronized
    private fun getNexReadyTask():DownloadTask?{
        // Ready tasks are served in cache order, which is database load order followed by
        // insertion order.
        return downloadAllTaskList.firstOrNull {it.status == 1 }
    }

    lateinit var appContext :Context


    /**
     * True while any call holds a slot, whatever the state of the Ready queue.
     */
    @Synchronized
    fun isDownloading()=requestCallRunnableList.size > 0

    /**
     * 配置动作
     */
    fun setDownloadMaxTask(downloadMaxTask:Int):DownloaderExecutor{
        // CPU核心数
        val cpuNums = Runtime.getRuntime().availableProcessors()
        // Values below 1 or above the core count become the core count, not 1: on 8 cores, 0 gives
        // 8, 3 gives 3 and 12 gives 8. Lowering the cap below the number of running calls makes
        // the next checkExecutorPoolSafe call throw.
        this.downloadMaxTask = if (downloadMaxTask < 1 || downloadMaxTask > cpuNums){
            cpuNums
        }else{
            downloadMaxTask
        }
        // shutdown lets work already submitted to the old pool finish while refusing new
        // submissions.
        if (this::taskExecutors.isInitialized){
            taskExecutors.shutdown()
        }
        taskExecutors = Executors.newFixedThreadPool(this.downloadMaxTask)
        return this
    }

    fun setDebugger_2(isDebug: Boolean):DownloaderExecutor{
        this.debugger = isDebug
        return this
    }

    /**
     * Overwritten by initialize, so this must come after initialize to have any effect.
     */
    fun setUniqueOwnerFlag(filterFlag: String):DownloaderExecutor{
        ownerFlag = filterFlag
        return this
    }

    fun setExistedDownload_2(existDownload: Boolean):DownloaderExecutor{
        this.existedDownload = existDownload
        return this
    }

    @Synchronized
    fun updateSize(path: String, totalSizeLength: Long) {

        // Stores both the raw byte count and its Formatter string in the database, then copies
        // both to the cached task when it exists.
        taskRepository.updateSize(path,totalSizeLength)

        val formatFileSize = Formatter.formatFileSize(context, totalSizeLength)
        taskRepository.updateSize(path,formatFileSize)

        val getTaskResult = getDownloadTask(path)
        getTaskResult?.apply {
            this.size = totalSizeLength
            this.fileSize = formatFileSize
        }

    }

    fun getDBDownloadAllTaskList(): MutableList<DownloadTask>{
        return taskRepository.getDownloadAllTasks().toMutableList()
    }

    override fun onDownloadFileExisted(path: String, totalSizeLength: Long,call: DownloadCallExcutor) {

        // A file that is already present is handled as a finished download, so it also frees the
        // slot and starts the next Ready task.
        updateSize(path, totalSizeLength)
        onDownloadComplete(call)
    }

    override fun onReadyDownload(call: DownloadCallExcutor) {
        // Changes only the database row; the cached status is left as it is.
        taskRepository.updateState(call.task.resourcePath,1)
        DownloaderObservableExcutor.dispatchReadyEvent(call)
    }

    override fun onStartDownload(call: DownloadCallExcutor) {
        Logger.print("开始请求下载回调：${getRealDownloadPath(call.task)}")
        // Database status becomes 3 here, while the cached task gets status 3 in
        // onDownloadingProgress.
        taskRepository.updateState(call.task.resourcePath,3)
        DownloaderObservableExcutor.dispatchStartEvent(call)
    }

    override fun onCallFileLength(path: String, fileLength: Long) {

        updateSize(path,fileLength)

    }

    /**
     * Each progress event performs four database writes, then updates the cached task and
     * publishes the event.
     */
    @Synchronized
    override fun onDownloadingProgress(progress: Int, receivedSize: Long, call: DownloadCallExcutor) {
        val resourcePath = call.task.resourcePath
        //更新状态
        taskRepository.updateState(resourcePath,3)

        //更新当前progress
        taskRepository.updateProgress(resourcePath,progress)

        //更新当前ReceiveLength
        taskRepository.updateReceiveLength(resourcePath,receivedSize)

        //更新展示用String计数
        val receiveSizeString = Formatter.formatFileSize(context, receivedSize)
        //更新当前ReceiveSize
        taskRepository.updateReceiveSize(resourcePath,receiveSizeString)

        //更新内存缓存
        val theDownloadTask = getDownloadTask(resourcePath)
        if (theDownloadTask != null){
            theDownloadTask.receiveLength = receivedSize
            theDownloadTask.receiveSize = receiveSizeString
            theDownloadTask.progress = progress
            theDownloadTask.status = 3
        }
        DownloaderObservableExcutor.dispatchDownloadingEvent(call)
    }

    override fun onDownloadingSpeed(remotePath: String, downloadSpeed: String,call: DownloadCallExcutor) {
        // Passed straight to observers, with no database or cache change.
        DownloaderObservableExcutor.dispatchDownloadingSpeedEvent(remotePath, downloadSpeed,call)
    }


    /**
     * 下载下一个 - 票号：queue -> call执行的：先进先出
     */
    private fun downloadNextReady(){
        // Runs after a slot has been freed. The chosen task is set to 3 in memory before it
        // starts, so a later call does not pick it again; slots are not checked here, and
        // addDownLoadCallExecutor throws if the cap would be passed.
        Logger.print("downloadNextReady start")

        //直接把Ready列表中的任务拿去执行
        val nextDownloadTask = getNexReadyTask()

        if (nextDownloadTask != null){
            nextDownloadTask.status = 3
            val executor = DownloadCallExcutor(nextDownloadTask, this).execute()
            addDownLoadCallExecutor(executor)
            Logger.print("downloadNextReady execute downloadTask=$nextDownloadTask " +
                    "|  requestCallRunnableList = $requestCallRunnableList")
        }else{//没有ready状态的下载了
            Logger.print("downloadNextReady not found nex ready task")
        }
    }
    @Synchronized
    override fun onDownloadCancel(call: DownloadCallExcutor) {
        Logger.print("下载取消回调：${getRealDownloadPath(call.task)}")
        val theSameRunningTask =
            requestCallRunnableList.find { downloadCallExcutor -> downloadCallExcutor.task.resourcePath == call.task.resourcePath }
        // Removes the running entry first so the slot is free before the next Ready task starts
        // below.
        if (theSameRunningTask != null){
            requestCallRunnableList.remove(theSameRunningTask)
        }

        // The cached task and its database row are matched through call.progress.path and deleted
        // together; the loop stops at the first match.
        val iterator = downloadAllTaskList.iterator()
        while (iterator.hasNext()){
            val downloadTask = iterator.next()
            if (downloadTask.resourcePath == call.progress.path){
                //remove
                iterator.remove()

                taskRepository.remove(call.progress.path)
                break
            }
        }
        // Also removes call.task by equality, in case the cached object was not matched by path
        // above.
        downloadAllTaskList.remove(call.task)

        DownloaderObservableExcutor.dispatchCancelEvent(call)

        Logger.print("下载取消回调，将执行Ready的任务")
        downloadNextReady()
    }

    override fun onDownloadPause(call: DownloadCallExcutor) {
        Logger.print("已下载暂停回调：${getRealDownloadPath(call.task)}")

        //删除Running数据库的 然后把该任务 pause掉
        val theSameRunningTask =
            requestCallRunnableList.find { downloadCallExcutor -> downloadCallExcutor.task.resourcePath == call.task.resourcePath }
        if (theSameRunningTask != null){
            requestCallRunnableList.remove(theSameRunningTask)
        }
        // Database and cache both move to status 2 before the paused event and before the next
        // Ready task starts.
        taskRepository.updateState(call.progress.path, 2)

        val thePausedTask =
            getDownloadTask(call.task.resourcePath)
        if (thePausedTask != null){
            thePausedTask.status = 2
        }

        notifyTaskPaused(call.task)

        Logger.print("下载暂停回调，将执行Ready的任务")
        downloadNextReady()
    }

    /**
     * 标记下载错误，释放当前执行位，去进行排队执行
     */
    override fun onDownloadError(call: DownloadCallExcutor,exception: Exception?) {
        Logger.print("下载异常回调：${getRealDownloadPath(call.task)} \nError:${exception?.toString()}")

        // Status 4 is written in the database and the cache before the running list is checked.
        taskRepository.updateState(call.task.resourcePath, 4)

        val errorTask =
            getDownloadTask(call.task.resourcePath)

        errorTask?.apply {
            this.status = 4
        }

        val theSameRunningTask =
            requestCallRunnableList.find { downloadCallExcutor -> downloadCallExcutor.task.resourcePath == call.task.resourcePath }
        // The error event and the next start happen only when the call was still listed as
        // running; if pause or remove has already taken it off the list, only the log below runs.
        if (theSameRunningTask != null) {

            val removeRunning = requestCallRunnableList.remove(theSameRunningTask)
            if (!removeRunning){
                Log.e("DownloaderExecutor","下载错误,但在requestCallRunnableList中删除call失败")
                return
            }
            Logger.print("下载错误回调")

            //通知下载错误了吧
            DownloaderObservableExcutor.dispatchErrorEvent(call,exception)

            //将下一个执行
            Logger.print("继续检测Ready排队的任务进行下载")
            downloadNextReady()

        }else{
            Log.e("DownloaderExecutor","下载错误,但在requestCallRunnableList中没找到对应file")
        }
    }

    @Synchronized
    override fun onDownloadComplete(call: DownloadCallExcutor) {
        Logger.print("下载完成回调onDownloadComplete：${getRealDownloadPath(call.task)}")

        val theSameRunningTask =
                requestCallRunnableList.find { downloadCallExcutor -> downloadCallExcutor.task.resourcePath == call.task.resourcePath }
        var removed = false
        if (theSameRunningTask != null){
            removed = requestCallRunnableList.remove(theSameRunningTask)
        }
        Logger.print("下载完成回调onDownloadComplete->requestCallRunnableList remove task remove=$removed")

        // The database is marked complete before the size check, and the received size is later
        // set to the formatted total size, so the row shows the full file.
        taskRepository.updateState(call.task.resourcePath, 5)
        // A size of zero or below throws here, after the slot was freed and status 5 written, so
        // neither the complete event nor the next start happens.
        if (call.task.size == 0L||call.task.size <= 0){
            throw RuntimeException("下载完成回调onDownloadComplete 但call.task.size = 0")
        }
        val formatFileSize = Formatter.formatFileSize(context, call.task.size)

        taskRepository.updateReceiveSize(call.task.resourcePath,formatFileSize)

        val completeTask =
            getDownloadTask(call.task.resourcePath)

        // The cache is updated after the database so the next getNexReadyTask call does not see
        // this task as Ready.
        completeTask?.status = 5


        DownloaderObservableExcutor.dispatchCompleteEvent(appContext,call)

        Logger.print("下载完成回调onDownloadComplete->检测Next继续下载")
        downloadNextReady()
    }

}
