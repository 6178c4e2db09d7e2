/*
 * Runs file downloads either through the FileDownloader library or, when the current camera case
 * reports the Icatch chip, through an ICatchMediaFileDownloader. Task records come from
 * DownloadTasksManagerDBController.getAllTasks inside Rx chains that deliver on the main thread
 * and are cached in modelList. The lookups get, getByDownloadUrl and getById throw until one of
 * those chains has filled the list. FileDownloader tasks are kept in tasksByUrl by URL and report
 * through MyFileDownloadListener, which reposts one DownLoadUpdateRxEvent on RxBus and, on
 * completion, deletes the record and asks the media scanner to index the file. onCreate binds the
 * service; onDestroy unregisters, cancels, pauses and disconnects the scanner.
 */
package com.obtafen.coreManager.fileDownloadManager;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.util.Log;

import com.obtafen.coreManager.Chip;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.utils.FileUtil;
import com.talbelia.rxhttp.rx.RxBus;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m.mifan.acase.core.CameraCompat;
import m.mifan.acase.icatch.ICatchMediaFileDownloader;
import m.mifan.acase.ui.ICatchDownloadCompat;

public class DownloadTasksManager {
    private String TAG = DownloadTasksManager.class.getSimpleName();
    /**
     * Captured once when the instance is built; it serves both the scanner connection and the
     * completion broadcast.
     */
    private Context context = ContextHolder.getContext();
    /**
     * Cache of the database records, replaced as a whole by every getAllTasks read; it is null
     * until the first read and is appended to by addTask.
     */
    private List<DownloadTasksManagerModel> modelList;
    /**
     * FileDownloader tasks keyed by download URL; adding a second task for the same URL replaces
     * the first entry, and Icatch downloads are never stored here.
     */
    private HashMap<String, BaseDownloadTask> tasksByUrl = new HashMap<>();

    /**
     * No-op placeholder so that the first registerServiceConnectionListener call has a non-null
     * listener to remove before it installs the real one.
     */
    private FileDownloadConnectListener listener = new FileDownloadConnectListener() {
        @Override
        public void connected() {
        }

        @Override
        public void disconnected() {
        }
    };

    public List<PostNotifyDataChangedListener> postNotifyDataChangedListeners = new ArrayList<>();
    /**
     * Source of every persisted task record; the Rx chains below and removeDownloadTask both go
     * through it.
     */
    private DownloadTasksManagerDBController dbController=new DownloadTasksManagerDBController();
    MediaScannerConnection mMediaScanner;//扫码媒体  刷新相册
    /**
     * Reports the records read by queryTaskCounts: callbackDownLoadList when at least one exists,
     * notFoundDownloadList when the list is null or empty.
     */
    public interface GetTaskSizeCallback {
        public void callbackDownLoadList(int size, final List<DownloadTasksManagerModel> modelList);

        public void notFoundDownloadList();
    }
    /**
     * Called once by addDownloadTaskList after its loop over the selected files has finished,
     * however many tasks were actually started.
     */
    public interface AddDownLoadTaskCallback {
        public void addDownLoadTaskSucceess();

    }

    public DownloadTasksManager() {
         // Connected with no client right away and disconnected in onDestroy; completed uses the
         // static MediaScannerConnection.scanFile, not this connection.
         mMediaScanner=new MediaScannerConnection(context,null);
        mMediaScanner.connect();

    }

    /**
     * Double-checked creation behind a WeakReference: once no caller holds the instance it can be
     * collected, and the next call builds a fresh one with an empty tasksByUrl, a null modelList
     * and a new scanner connection.
     */
    public static DownloadTasksManager getInstance() {
        if(managerWeakReference == null || managerWeakReference.get() == null) {
            synchronized(DownloadTasksManager.class) {
                if(managerWeakReference == null || managerWeakReference.get() == null) {
                    managerWeakReference = new WeakReference<>(new DownloadTasksManager());
                }
            }
        }
        return managerWeakReference.get();
    }

    protected static WeakReference<DownloadTasksManager> managerWeakReference;

    /**
     * Returns true only when it had to bind the FileDownloader service; the connection listener is
     * registered only in that case, so a second call while connected returns false and registers
     * nothing.
     */
    public boolean onCreate() {
        boolean flag = false;
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
            registerServiceConnectionListener();
            flag = true;
        }
        return flag;
    }

    /**
     * Returns null for a null or empty URL; otherwise the path comes from the library's default
     * save location for that URL.
     */
    public String createPath(final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return FileDownloadUtils.getDefaultSaveFilePath(url);
    }

    public void addDownloadTask(BaseDownloadTask baseDownloadTask, String downloadUrl) {
        tasksByUrl.put(downloadUrl,baseDownloadTask);
    }

    /**
     * Also deletes the database record for the URL, but leaves modelList untouched, so cached
     * lookups can still find the model afterwards.
     */
    public void removeDownloadTask(String downloadUrl) {
        tasksByUrl.remove(downloadUrl);
        dbController.deleteCompletedTask(downloadUrl);
    }

    /**
     * Forgets the FileDownloader tasks without pausing them, which is why callers follow it with
     * pauseAllTask; the Icatch downloader is cancelled only if it already exists.
     */
    public void releaseTask() {
        tasksByUrl.clear();
        if(iCatchMediaFileDownloader!=null){
            iCatchMediaFileDownloader.cancel();
        }
    }

    /**
     * Removing the previous listener first keeps a single listener registered; both connect and
     * disconnect tell every PostNotifyDataChangedListener to refresh.
     */
    private void registerServiceConnectionListener() {
        if (listener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(listener);
        }
        listener = new FileDownloadConnectListener() {

            @Override
            public void connected() {
                for (PostNotifyDataChangedListener postNotifyDataChangedListener : postNotifyDataChangedListeners) {
                    postNotifyDataChangedListener.postNotifyDataChanged();
                }
            }

            @Override
            public void disconnected() {
                for (PostNotifyDataChangedListener postNotifyDataChangedListener : postNotifyDataChangedListeners) {
                    postNotifyDataChangedListener.postNotifyDataChanged();
                }
            }
        };
        FileDownloader.getImpl().addServiceConnectListener(listener);
    }

    /**
     * Nulling the field lets onDestroy's null check skip a second unregistration.
     */
    private void unregisterServiceConnectionListener() {
        FileDownloader.getImpl().removeServiceConnectListener(listener);
        listener = null;
    }

    /**
     * Order: stop connection callbacks, drop the task map and cancel Icatch, pause all library
     * tasks, then release the scanner.
     */
    public void onDestroy() {
        if (listener != null) {
            unregisterServiceConnectionListener();
        }
        releaseTask();
        pauseAllTask();
        if(mMediaScanner!=null){
            mMediaScanner.disconnect();
        }
    }

    /**
     * Stops everything, then for each stored record clears the library's data for its id and path
     * and deletes the record; clearAllTaskData and the ClearAllDownloadTaskRxEvent happen only
     * when at least one record was read.
     */
    public void clearAllDownloadTask() {
        releaseTask();
        pauseAllTask();
        // Observable.just evaluates getAllTasks() on the calling thread when the chain is built;
        // subscribeOn(Schedulers.io()) moves only the emission, and accept runs on the main
        // thread.
        Observable.just(dbController.getAllTasks()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<DownloadTasksManagerModel>>() {
            @Override
            public void accept(@NonNull List<DownloadTasksManagerModel> downloadTasksManagerModels) throws Exception {
                // modelList keeps the records as they were read, before the deletions below.
                modelList = downloadTasksManagerModels;
                if (modelList == null || modelList.size() == 0)
                    return;
                for (int i = 0; i < modelList.size(); i++) {
                    DownloadTasksManagerModel downloadTasksManagerModel = modelList.get(i);
                    FileDownloader.getImpl().clear(downloadTasksManagerModel.getId(), downloadTasksManagerModel.getPath());
                    removeDownloadTask(downloadTasksManagerModel.getDownloadUrl());
               }
                FileDownloader.getImpl().clearAllTaskData();//清空库中所有的Task
                RxBus.getDefault().post(new ClearAllDownloadTaskRxEvent());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * The Icatch downloader is created if absent so cancel() always has a target;
     * FileDownloader.pauseAll() runs for both chip types.
     */
    public void pauseAllTask() {
        if(CameraCompat.getCase().getChip()==Chip.Icatch){
            if(iCatchMediaFileDownloader==null){
                iCatchMediaFileDownloader=new ICatchMediaFileDownloader();
                iCatchMediaFileDownloader.setEvent(new ICatchDownloadCompat());
            }
            iCatchMediaFileDownloader.cancel();
        }
        FileDownloader.getImpl().pauseAll();
    }

    public boolean isReady() {
       // Icatch downloads do not use the FileDownloader service, so readiness is reported as true
       // for that chip.
       return CameraCompat.getCase().getChip()==Chip.Icatch?true: FileDownloader.getImpl().isServiceConnected();
    }
    /**
     * Linear scan comparing each record's download URL with equals; returns the first match or
     * null, and throws while modelList has not been loaded.
     */
    public DownloadTasksManagerModel get(String filePathUrl) {
        if (modelList == null) {
            throw new RuntimeException("modelList is null");
        }
        DownloadTasksManagerModel model = null;
        if (modelList != null && modelList.size() > 0) {
            for (DownloadTasksManagerModel dmodel : modelList) {
                if (dmodel.getDownloadUrl().equals(filePathUrl)) {
                    model = dmodel;
                    break;
                }
            }
        }
        return model;
    }

    /**
     * Same search as get, without the redundant size check; an empty list simply yields null.
     */
    public DownloadTasksManagerModel getByDownloadUrl(String filePathUrl) {
        if (modelList == null) {
            throw new RuntimeException("modelList is null");
        }
        DownloadTasksManagerModel model = null;
        for (DownloadTasksManagerModel dmodel : modelList) {
            if (dmodel.getDownloadUrl().equals(filePathUrl)) {
                model = dmodel;
                break;
            }
        }
        return model;
    }

    /**
     * Matches on the FileDownloader id, the one generated from URL and path in addTask.
     */
    public DownloadTasksManagerModel getById(int id) {
        if (modelList == null) {
            throw new RuntimeException("modelList is null");
        }
        DownloadTasksManagerModel model = null;
        for (DownloadTasksManagerModel dmodel : modelList) {
            if (dmodel.getId() == id) {
                model = dmodel;
                break;
            }
        }
        return model;
    }

    public boolean isDownloaded(final int status) {
        return status == FileDownloadStatus.completed;
    }

    /**
     * On Icatch the status is looked up in getMapStatus() by file path, and 0 when that path has
     * no entry; if the chip is Icatch but no downloader exists yet, it falls back to
     * FileDownloader.getStatus.
     */
    public int getStatus(final int id, String path) {
        int statu=0;
        if(CameraCompat.getCase().getChip()==Chip.Icatch && iCatchMediaFileDownloader!=null){
            ICatchMediaFileDownloader.Task task = iCatchMediaFileDownloader.getMapStatus().get(path);
            statu=task==null?0:task.getStatus();
        }else{
            statu=FileDownloader.getImpl().getStatus(id, path);
        }

        return statu;
    }

    /**
     * The Icatch branch maps the id to a path through getById, so it throws while modelList is
     * null and returns 0 when the id is unknown or the path has no task.
     */
    public long getTotal(final int id) {
        long total=0;

        if(CameraCompat.getCase().getChip()==Chip.Icatch && iCatchMediaFileDownloader!=null){
            DownloadTasksManagerModel downloadTasksManagerModel = getById(id);
            if(downloadTasksManagerModel!=null){
                ICatchMediaFileDownloader.Task task = iCatchMediaFileDownloader.getMapStatus().get(downloadTasksManagerModel.getPath());
                total=task==null?0:task.getTotal();
            }
        }else{
            total=FileDownloader.getImpl().getTotal(id);
        }
        return total;


    }

    /**
     * Mirrors getTotal: bytes received so far, 0 for an unknown id or a path with no Icatch task.
     */
    public long getSoFar(final int id) {
        long soFar=0;
        if(CameraCompat.getCase().getChip()==Chip.Icatch && iCatchMediaFileDownloader!=null){
            DownloadTasksManagerModel downloadTasksManagerModel = getById(id);
            if(downloadTasksManagerModel!=null){
                ICatchMediaFileDownloader.Task task = iCatchMediaFileDownloader.getMapStatus().get(downloadTasksManagerModel.getPath());
                soFar=task==null?0:task.getSofar();
            }
        }else{
            soFar=FileDownloader.getImpl().getSoFar(id);
        }
        return soFar;

    }
    /**
     * Refreshes modelList from the database and hands the result to the callback on the main
     * thread; errors are only printed, so neither callback method runs on failure.
     */
    public void queryTaskCounts(@NonNull final GetTaskSizeCallback getTaskSizeCallback) {
        Observable.just(dbController.getAllTasks()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<DownloadTasksManagerModel>>() {
            @Override
            public void accept(@NonNull List<DownloadTasksManagerModel> downloadTasksManagerModels) throws Exception {
                modelList = downloadTasksManagerModels;
                if (modelList != null && modelList.size() > 0) {
                    getTaskSizeCallback.callbackDownLoadList(modelList.size(), modelList);
                }else{
                    getTaskSizeCallback.notFoundDownloadList();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }
   /**
    * The id is derived from URL plus target path, so the same URL saved to another path counts as
    * a new task. getById throws if modelList was never loaded. A match returns the cached model
    * with no database write, and a null from the database is not added to the list.
    */
   public DownloadTasksManagerModel addTask(String create_time, String SDPath, String downloadUrl, String createPath, String fileSize, String fileTime, String thumburl,int type) {
        if (TextUtils.isEmpty(createPath) || TextUtils.isEmpty(downloadUrl)) {
            return null;
        }
       int id = FileDownloadUtils.generateId(downloadUrl, createPath);
       DownloadTasksManagerModel downloadTasksManagerModel = getById(id);
       if(downloadTasksManagerModel!=null){
           //下载任务已经存在

           return downloadTasksManagerModel;
       }
        DownloadTasksManagerModel addedModel = dbController.addTask(create_time, SDPath, downloadUrl, createPath, fileSize, fileTime, thumburl,type);
        if (addedModel != null) {
            modelList.add(addedModel);
        }
        return addedModel;
    }

    /**
     * For each selected file, the target is built from the last path segment: a path ending in
     * "/2222.JPG" becomes getSDCARDPath() + "/Obtafen/2222.JPG". The record is then stored, and
     * the download is handed to Icatch or started through FileDownloader.
     */
    public void addDownloadTaskList(ArrayList<FileInfoBean> selectedFiles,AddDownLoadTaskCallback addDownLoadTaskCallback) {

        // 从数据库获取数据
         Observable.just(dbController.getAllTasks()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<DownloadTasksManagerModel>>() {
             @Override
             public void accept(@NonNull List<DownloadTasksManagerModel> downloadTasksManagerModels) throws Exception {
                 // Loading modelList here is what lets addTask call getById without throwing.
                 modelList = downloadTasksManagerModels;
                 for (int i = 0; i < selectedFiles.size(); i++) {
                     FileInfoBean fileInfoBean = selectedFiles.get(i);
                     String downloadUrl =fileInfoBean.getOriginFileUrl();
                     String downdloadPath = FileUtil.getSDCARDPath() + "/Obtafen/";
                     //获取文件名称：
                     String[] str = fileInfoBean.getPath().split("/");
                     String fileName = str[str.length - 1];
                     //获取完整地址名称：
                     String downloadFileName = downdloadPath + fileName;
                     //创建下载任务并保存在数据库中
                     DownloadTasksManagerModel downloadTasksManagerModel = addTask(fileInfoBean.getCreate(), fileInfoBean.getPath(), downloadUrl, downloadFileName,fileInfoBean.getSize(), fileInfoBean.getTime(), fileInfoBean.getThumbUrl(),fileInfoBean.getType());


                     DownLoadUpdateRxEvent downLoadUpdateRxEvent = new DownLoadUpdateRxEvent();
                     downLoadUpdateRxEvent.setDownLoad_fileInfoBean(fileInfoBean);
                    // Each file gets its own event and listener, and the event carries the
                    // FileInfoBean so subscribers can tell which file a progress update belongs
                    // to.
                    MyFileDownloadListener fileDownloadListener = new MyFileDownloadListener(downLoadUpdateRxEvent);
                   // On iCatch the task is only handed to the iCatch downloader and is not put
                   // into tasksByUrl.
                   if(CameraCompat.getCase().getChip()==Chip.Icatch){
                       if(iCatchMediaFileDownloader==null){
                           iCatchMediaFileDownloader=new ICatchMediaFileDownloader();
                           iCatchMediaFileDownloader.setEvent(new ICatchDownloadCompat());
                       }
                       // The Icatch branch queues the file even when addTask returned null.
                       iCatchMediaFileDownloader.add(downloadUrl,downloadFileName);
                   }else{
                       if(iCatchMediaFileDownloader!=null){
                           // Dropping the Icatch downloader here makes later getStatus, getTotal
                           // and getSoFar calls take the FileDownloader branch.
                           iCatchMediaFileDownloader=null;
                       }
                       if(downloadTasksManagerModel==null){
                           continue;
                       }

                       // The task is tagged with its URL and kept in tasksByUrl under that URL;
                       // setCallbackProgressTimes(100) limits how many progress callbacks
                       // FileDownloader delivers during the download.
                       BaseDownloadTask task = FileDownloader.getImpl().create(downloadTasksManagerModel.getDownloadUrl())
                               .setPath(downloadTasksManagerModel.getPath())//设置文件存储路路径
                               .setCallbackProgressTimes(100)
                               .setTag(downloadTasksManagerModel.getDownloadUrl())//设置任务的tag
                               .setListener(fileDownloadListener);
                       addDownloadTask(task, fileInfoBean.getOriginFileUrl());//添加下载任务
                       task.start();//开始下载
                   }

                 }
                 // Runs after every file has been handled, including those skipped for a null
                 // record.
                 addDownLoadTaskCallback.addDownLoadTaskSucceess();
             }
         }, new Consumer<Throwable>() {
             @Override
             public void accept(@NonNull Throwable throwable) throws Exception {
                 throwable.printStackTrace();
             }
         });

    }
    /**
     * Restarts every stored record, whether or not it was paused; unlike addDownloadTaskList, the
     * events built here carry no FileInfoBean and there is no completion callback.
     */
    public void resumeAllDownloadTaskList() {

        // 从数据库获取数据
        Observable.just(dbController.getAllTasks()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<DownloadTasksManagerModel>>() {
            @Override
            public void accept(@NonNull List<DownloadTasksManagerModel> downloadTasksManagerModels) throws Exception {
                modelList = downloadTasksManagerModels;
                if(modelList==null||modelList.size()==0)return;
                for (int i = 0; i < modelList.size(); i++) {
                    DownloadTasksManagerModel dmodel = modelList.get(i);
                    if(CameraCompat.getCase().getChip()==Chip.Icatch){
                        if(iCatchMediaFileDownloader==null){
                            iCatchMediaFileDownloader=new ICatchMediaFileDownloader();
                            iCatchMediaFileDownloader.setEvent(new ICatchDownloadCompat());
                        }
                        iCatchMediaFileDownloader.add(dmodel.getDownloadUrl(),dmodel.getPath());
                    }else{
                        DownLoadUpdateRxEvent downLoadUpdateRxEvent = new DownLoadUpdateRxEvent();
                        MyFileDownloadListener fileDownloadListener = new MyFileDownloadListener(downLoadUpdateRxEvent);
                        BaseDownloadTask task = FileDownloader.getImpl().create(dmodel.getDownloadUrl())
                                .setPath(dmodel.getPath())
                                .setCallbackProgressTimes(100)
                                .setTag(dmodel.getDownloadUrl())//设置任务的tag
                                .setListener(fileDownloadListener);
                        addDownloadTask(task, dmodel.getDownloadUrl());//添加下载任务
                        task.start();//开始下载
                    }

                 }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });

    }
    /**
     * getById throws while modelList is null, and the overload below throws when the id is not in
     * the list.
     */
    public void resumeDownloadTask(int downloadID) {
        DownloadTasksManagerModel dmodel = getById(downloadID);
        resumeDownloadTask(dmodel);
    }
    /**
     * On Icatch, cancel() takes no argument, so it acts on the downloader as a whole rather than
     * on dmodel; otherwise only the FileDownloader task with dmodel's id is paused.
     */
    public void pauseDownloadTask(DownloadTasksManagerModel dmodel) {

        if(CameraCompat.getCase().getChip()==Chip.Icatch){
            if(iCatchMediaFileDownloader==null){
                iCatchMediaFileDownloader=new ICatchMediaFileDownloader();
                iCatchMediaFileDownloader.setEvent(new ICatchDownloadCompat());
            }
            iCatchMediaFileDownloader.cancel();
        }else{
            FileDownloader.getImpl().pause(dmodel.getId());
        }
    }

    /**
     * Builds a fresh FileDownloader task with a new listener and event, replacing any previous
     * task for the URL in tasksByUrl; on Icatch the URL and path are queued again.
     */
    public void resumeDownloadTask(DownloadTasksManagerModel dmodel) {
        if (dmodel == null) {
            throw new RuntimeException("resumeDownloadTask error! downloadID is not found in modelList");
        }
        if(CameraCompat.getCase().getChip()==Chip.Icatch){
            if(iCatchMediaFileDownloader==null){
                iCatchMediaFileDownloader=new ICatchMediaFileDownloader();
                iCatchMediaFileDownloader.setEvent(new ICatchDownloadCompat());
            }
            iCatchMediaFileDownloader.add(dmodel.getDownloadUrl(),dmodel.getPath());
        }else{
            DownLoadUpdateRxEvent downLoadUpdateRxEvent = new DownLoadUpdateRxEvent();
            MyFileDownloadListener fileDownloadListener = new MyFileDownloadListener(downLoadUpdateRxEvent);
            BaseDownloadTask task = FileDownloader.getImpl().create(dmodel.getDownloadUrl())
                    .setPath(dmodel.getPath())
                    .setCallbackProgressTimes(100)
                    .setTag(dmodel.getDownloadUrl())//设置任务的tag
                    .setListener(fileDownloadListener);
            addDownloadTask(task,dmodel.getDownloadUrl());//添加下载任务
            task.start();//开始下载
        }
    }

    public boolean addPostNotifyDataChangedListener(PostNotifyDataChangedListener postNotifyDataChangedListener) {
        // Returns false without adding when the listener is already registered, so each listener
        // is notified at most once per connection change.
        return postNotifyDataChangedListeners.contains(postNotifyDataChangedListener) ? false : postNotifyDataChangedListeners.add(postNotifyDataChangedListener);
    }

    public void removePostNotifyDataChangedListener(PostNotifyDataChangedListener postNotifyDataChangedListener) {
        if (postNotifyDataChangedListeners.contains(postNotifyDataChangedListener)) {
            postNotifyDataChangedListeners.remove(postNotifyDataChangedListener);
        }
    }

    /**
     * Called on every FileDownloader service connect or disconnect once onCreate has registered
     * the connection listener.
     */
    public interface PostNotifyDataChangedListener {
        // 通知有service连接上来了 更新adapter
        void postNotifyDataChanged();
    }

    /**
     * Null until an Icatch operation first needs it; addDownloadTaskList resets it to null on
     * other chips.
     */
    private ICatchMediaFileDownloader iCatchMediaFileDownloader;
    //创建迅载回调



    public class MyFileDownloadListener extends FileDownloadListener {
        /**
         * One event object per listener, mutated and reposted on every callback, so subscribers
         * receive the same instance each time. Status codes set below: 1 pending, 2 progress, 3
         * completed, 4 paused, 5 error, 6 warn.
         */
        DownLoadUpdateRxEvent downLoadUpdateRxEvent;

        public MyFileDownloadListener(DownLoadUpdateRxEvent downLoadUpdateRxEvent) {
            this.downLoadUpdateRxEvent = downLoadUpdateRxEvent;
        }

        //  等待，已经进入下载队列
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Log.i(TAG, "pending");
            String downloadUrl = task.getUrl();
            //往事件里面塞入数据
            downLoadUpdateRxEvent.setDownloadUrl(downloadUrl);
            downLoadUpdateRxEvent.setDownLoadStatu(1);

            downLoadUpdateRxEvent.setSoFarBytes(soFarBytes);
            downLoadUpdateRxEvent.setTotalBytes(totalBytes);
            //发送事件对象
            RxBus.getDefault().post(downLoadUpdateRxEvent);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            String downloadUrl = task.getUrl();
            // Example: 512 of 2048 bytes gives 0.25 and a percent of 25. With totalBytes 0 the
            // float division gives Infinity, which the int cast turns into Integer.MAX_VALUE, or
            // NaN when soFarBytes is also 0, which becomes 0.
            float percent = (float) soFarBytes / totalBytes;
            int formatPercent = (int) (percent * 100);

            downLoadUpdateRxEvent.setDownloadUrl(downloadUrl);
            downLoadUpdateRxEvent.setDownLoadStatu(2);

            downLoadUpdateRxEvent.setSoFarBytes(soFarBytes);
            downLoadUpdateRxEvent.setTotalBytes(totalBytes);


            // Speed is set only on progress updates; other statuses repost whatever speed the
            // event last held.
            downLoadUpdateRxEvent.setSpeed(task.getSpeed());
            downLoadUpdateRxEvent.setFormatPercent(formatPercent);
            RxBus.getDefault().post(downLoadUpdateRxEvent);
        }

        @Override
        protected void completed(BaseDownloadTask task) {//完成时，下载好之后，刷新一下相册
            String downloadUrl = task.getUrl();
            //完成之后移除相关任务
            removeDownloadTask(downloadUrl);

            downLoadUpdateRxEvent.setDownloadUrl(downloadUrl);
            downLoadUpdateRxEvent.setDownLoadStatu(3);

            String fileAbsPath = task.getTargetFilePath();
            String fileName = task.getFilename();//2222.JPG
            Log.i(com.obtafen.coreManager.fileDownloadManager.DownloadTasksManager.this.TAG, "completed : downloadFileName == " + fileAbsPath + "   task.getFilename == " + fileName);
            RxBus.getDefault().post(downLoadUpdateRxEvent);
            // Only the upper-case ".JPG" and ".MP4" endings are matched; for any other name the
            // MIME array stays null and isImage stays false.
            String[] mineType = null;
            boolean isImage=false;
            if(fileName.endsWith(".JPG")){
                mineType=new String[]{"image/jpeg"};
                isImage=true;
            }
            if(fileName.endsWith(".MP4")){
                mineType=new String[]{"video/mp4"};
                isImage=false;
            }

            // Posted before the media scan starts, so subscribers may see it before the file has
            // been indexed.
            RxBus.getDefault().post(new DownloadFinishTaskRxEvent(fileName,isImage));
            //刷新相册
            MediaScannerConnection.scanFile(context, new String[]{fileAbsPath}, mineType, (path, uri) -> {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(uri);
                        context.sendBroadcast(mediaScanIntent);

                    }
            );
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Log.i(TAG, "paused");
            String downloadUrl = task.getUrl();
            //往事件里面塞入数据
            downLoadUpdateRxEvent.setDownloadUrl(downloadUrl);
            // Byte counts are refreshed here, so a later resume starts reporting from the paused
            // position.
            downLoadUpdateRxEvent.setDownLoadStatu(4);

            downLoadUpdateRxEvent.setSoFarBytes(soFarBytes);
            downLoadUpdateRxEvent.setTotalBytes(totalBytes);
            RxBus.getDefault().post(downLoadUpdateRxEvent);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            Log.i(TAG, "error");
            e.printStackTrace();
            String downloadUrl = task.getUrl();
            //往事件里面塞入数据
            downLoadUpdateRxEvent.setDownloadUrl(downloadUrl);
            // The byte counts are not updated on error, so the event still carries the last
            // pending or progress values alongside the Throwable.
            downLoadUpdateRxEvent.setDownLoadStatu(5);
            downLoadUpdateRxEvent.setDownload_Throwable(e);
            RxBus.getDefault().post(downLoadUpdateRxEvent);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            Log.i(TAG, "warn");
            String downloadUrl = task.getUrl();
            //往事件里面塞入数据
            downLoadUpdateRxEvent.setDownloadUrl(downloadUrl);
            // Only the URL and status change here; every other field keeps whatever an earlier
            // callback set.
            downLoadUpdateRxEvent.setDownLoadStatu(6);
            RxBus.getDefault().post(downLoadUpdateRxEvent);
        }
    }
}
