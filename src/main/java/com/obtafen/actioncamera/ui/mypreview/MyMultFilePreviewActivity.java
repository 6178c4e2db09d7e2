/*
 * Shows a list of media files one page at a time in a horizontal pager, and lets the user
 * download, share or delete the file on screen. initView reads the list, start index and album
 * kind from the Intent extras and sets up the RecyclerView. Each page change runs onSelected,
 * which records the current item and shows or hides the download button depending on whether a
 * copy already exists in the SD-card "Obtafen" folder. Download progress and completion events
 * passed to recvRxEvents update the items and refresh the adapter. A successful delete removes the
 * current item and reselects a neighbour. The menu actions act on fileInfoBean, so they rely on
 * onSelected having run first.
 */
package com.obtafen.actioncamera.ui.mypreview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.compat.ui.camera.album.MediaFileDelete;
import com.obtafen.actioncamera.dialogFactory.DialogManager;
import com.obtafen.actioncamera.rxEvents.NotifyDeleteCameraFilesSuc;
import com.obtafen.actioncamera.rxEvents.NotifyDeleteLocalFilesSuc;
import com.obtafen.actioncamera.rxEvents.NotifyDownloadTaskRuning;
import com.obtafen.actioncamera.rxEvents.NotifyUserShareDownloadFiles;
import com.obtafen.coreManager.Chip;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.callback.GalleryEditMenuListener;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.obtafen.coreManager.fileDownloadManager.DownLoadUpdateRxEvent;
import com.obtafen.coreManager.fileDownloadManager.DownloadFinishTaskRxEvent;
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManager;
import com.obtafen.coreManager.user.CameraUserManager;
import com.obtafen.coreManager.widget.GalleryEditMenu;
import com.talbelia.apemancore.listener.OnViewPagerListener;
import com.talbelia.apemancore.rv.ViewPagerLayoutManager;
import com.talbelia.apemancore.utils.FileTools;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.utils.BarModeColorUtils;
import com.talbelia.fastdev.utils.FileUtil;
import com.talbelia.fastdev.widget.toast.ToastHelper;
import com.talbelia.rxhttp.rx.RxBus;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import m.mifan.acase.core.CameraCompat;

/**
 * Acts as both the title-bar listener and the gallery edit-menu listener, so back, delete, share
 * and download taps all land in this class and act on the page that is currently selected.
 */
public class MyMultFilePreviewActivity extends BaseCoreActivity implements TitleBarView.TitleBarEventsListenter, GalleryEditMenuListener {
    public final static String TAG = MyMultFilePreviewActivity.class.getSimpleName();
    private TitleBarView titlebar;
    private RecyclerView rv_preview;
    private MyMultFilePreviewAdapter filePreviewAdapter;
    /**
     * Filled from the launching Intent and handed to the adapter; later mutated in place by
     * progress events and deletions, followed by adapter notifications.
     */
    private List<FileInfoBean> imageInfoList = new ArrayList<>();
    private GalleryEditMenu galleryEditMenu;
    private MediaFileDelete mMediaFileDelete;
    private View rootView;
    /**
     * Zero-based index of the visible page; updateDeleteSuccess keeps it within 0..size-1 after
     * removals.
     */
    private int currentItem;
    /**
     * Item on the visible page, assigned only in onSelected; it stays null until the first page
     * selection arrives.
     */
    private FileInfoBean fileInfoBean;
    /**
     * Holds the local copy's path when one exists in the download folder, otherwise the item's
     * origin URL; recomputed on every selection.
     */
    private String currentItemOriginPathUrl = "";
    /**
     * Chooses the delete route: local files are deleted through FileProvider content URIs, camera
     * files through the camera delete flow.
     */
    private boolean isLocalAlbum = false;

    /**
     * The list is cast to Serializable for the Bundle, so the runtime list type must be
     * serializable. The context is cast to Activity for the fade transition, so it must be an
     * Activity. currentItem is zero-based: pass 0 to open on the first file.
     */
    public static void startMyMultFilePreviewActivity(Context context, List<FileInfoBean> imageInfoList, int currentItem, boolean isLocalAlbum) {
        Intent intent = new Intent(context, MyMultFilePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("imageInfoList", (Serializable) imageInfoList);
        bundle.putInt("currentItem", currentItem);
        bundle.putBoolean("isLocalAlbum",isLocalAlbum);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeSetContent() {
    }

    /**
     * On Lollipop and later, lays content out behind a transparent status bar. On KitKat only the
     * translucent-status flag is available, so that is used instead. Older versions are left
     * unchanged.
     */
    private void setContentLater() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_preview_rv;
    }

    @Override
    public Object initPresenter() {
        return null;
    }

    @Override
    protected void renderTheme() {
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(), activity);
    }

    /**
     * Views must be found before the extras are read, because the title is set right after.
     * currentItem must be a valid index, because imageInfoList.get(currentItem) runs immediately.
     * For example, currentItem 2 of 5 files formats the indicator with "3" and "5".
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titlebar = findViewById(R.id.titlebar);
        rv_preview = findViewById(R.id.rv_preview);
        galleryEditMenu = findViewById(R.id.albumBottomMenu);
        galleryEditMenu.setMenuListener(this);
        rootView = findViewById(R.id.rootView);
        swipeBack(false);
        setContentLater();
        titlebar.setTitleBarEventsListenter(this);
        Bundle bundle = getIntent().getExtras();
        imageInfoList.addAll((List) bundle.getSerializable("imageInfoList"));
        currentItem = bundle.getInt("currentItem");
        isLocalAlbum = bundle.getBoolean("isLocalAlbum");
        currentItemOriginPathUrl = imageInfoList.get(currentItem).getOriginFileUrl();
        titlebar.setTitle(String.format(getString(R.string.indicator), "" + (currentItem + 1), "" + imageInfoList.size()));

        filePreviewAdapter = new MyMultFilePreviewAdapter(imageInfoList, context);
        rv_preview.setHasFixedSize(true);
        ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(this, OrientationHelper.HORIZONTAL);
        rv_preview.setLayoutManager(layoutManager);
        rv_preview.setAdapter(filePreviewAdapter);
        rv_preview.scrollToPosition(currentItem);
        ((SimpleItemAnimator) rv_preview.getItemAnimator()).setSupportsChangeAnimations(false);
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onPageRelease(boolean isNext, int position) {
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Fires on later swipes; the first page is handled by onInitComplete below.
                onSelected(position);
            }

            @Override
            public void onInitComplete() {
                // Posted to the handler so the first selection runs after the layout manager has
                // finished its setup, which sets fileInfoBean and the download button for the
                // starting page.
                weakHandler.post(() -> onSelected(currentItem));
            }
        });

    }

    @Override
    public void render() {
    }

    /**
     * Checks for three event types independently; an unrelated object falls through all three
     * checks and is ignored.
     */
    @Override
    public void recvRxEvents(Object rxPostEvent) {
        if (rxPostEvent instanceof DownLoadUpdateRxEvent) {
            DownLoadUpdateRxEvent downLoadUpdateRxEvent = (DownLoadUpdateRxEvent) rxPostEvent;
            String downLoad_url = downLoadUpdateRxEvent.getDownloadUrl();
            int formatPercent = downLoadUpdateRxEvent.getFormatPercent();
            int downLoadStatus = downLoadUpdateRxEvent.getDownLoadStatu();
            // Matches items by origin URL, so every item sharing the downloaded URL gets the same
            // progress and status, and each matching page is redrawn on its own.
            for (int i = 0; i < imageInfoList.size(); i++) {
                Object item = imageInfoList.get(i);
                if (item instanceof FileInfoBean) {
                    FileInfoBean fileInfoBean = (FileInfoBean) item;
                    if (fileInfoBean.getOriginFileUrl().equals(downLoad_url)) {
                        fileInfoBean.setDownload_progress(formatPercent);
                        // Statuses 1, 2, 4 and 6 set the download flag; any other value clears it.
                        // The raw status is stored as well in either case.
                        switch (downLoadStatus) {
                            case 1:
                            case 2:
                            case 4:
                            case 6:
                                fileInfoBean.setDownload(true);
                                break;
                            default:
                                fileInfoBean.setDownload(false);
                                break;
                        }
                        fileInfoBean.setDownLoadStatus(downLoadStatus);
                        filePreviewAdapter.notifyItemChanged(i);
                    }
                }
            }
        }

        // Only the current page is compared. A finished download for another file changes nothing
        // here; that file's button is corrected when onSelected next runs on it.
        if (rxPostEvent instanceof DownloadFinishTaskRxEvent) {
            DownloadFinishTaskRxEvent downloadFinishTaskRxEvent = (DownloadFinishTaskRxEvent) rxPostEvent;
            String downloadedFilename = downloadFinishTaskRxEvent.fileName;
            // fileInfoBean comes from onSelected, so a completion event arriving before the first
            // selection would find it unset.
            String fileName = FileTools.getFileName(fileInfoBean.getPath());
            Log.i(TAG, "downloadedFilename : " + downloadedFilename + " cur position fileName:" + fileName);
            if (fileName.equals(downloadedFilename)) {
                //更新现在的预览还是网络地址，下载下来后改为手机地址
                galleryEditMenu.iv_download.setEnabled(false);
                galleryEditMenu.iv_download.setVisibility(View.GONE);

                fileInfoBean.setLocal(true);

                // Built the same way as in onSelected. This lets a later reselection find the file
                // and keep the download button hidden. For example, name "a.mp4" gives SD path +
                // "/Obtafen//a.mp4".
                String localAlbumDownloadPath = FileUtil.getSDCARDPath() + "/Obtafen/";
                String fielTargetFilePath = localAlbumDownloadPath + "/" + fileName;
                fileInfoBean.setPath(fielTargetFilePath);
                filePreviewAdapter.notifyDataSetChanged();
            }

        }

        // Sharing of downloaded files is handed to the user manager; this activity keeps no state
        // for it.
        if (rxPostEvent instanceof NotifyUserShareDownloadFiles) {
            CameraUserManager.getDefault().doShareCacheWillLocalFiles();
        }
    }

    @Override
    public void netReConnected(int netState, String state) {

    }

    @Override
    public void netDisConnected() {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Both onBackPressed and backEvent go through here, so every exit plays the same fade
     * transition used on entry.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void backEvent() {
        finish();
    }

    @Override
    public void rightIconEvent() {
    }


    /**
     * Wraps the single current item in a list for the batch API. onCreate is called on the
     * singleton before tasks are added. The callback posts NotifyDownloadTaskRuning on the bus.
     */
    private void downloadCurrentFile() {
        ArrayList<FileInfoBean> selectedFiles = new ArrayList<>();
        selectedFiles.add(fileInfoBean);
        DownloadTasksManager downloadTasksManager=DownloadTasksManager.getInstance();
        downloadTasksManager.onCreate();
        downloadTasksManager.addDownloadTaskList(selectedFiles,()-> RxBus.getDefault().post(new NotifyDownloadTaskRuning()));
    }

    /**
     * Updates the title indicator and fileInfoBean, then takes the file name as the last "/"
     * segment of the path. For example, "/DCIM/b.jpg" gives "b.jpg". It then checks for that name
     * in the download folder. The button is re-enabled in the else branch because a finished
     * download disables it.
     */
    private void onSelected(int position) {
        currentItem = position;
        String title_indicator = String.format(getString(R.string.indicator), "" + (currentItem + 1), "" + imageInfoList.size());
        if (titlebar != null) {
            titlebar.setTitle(title_indicator);
        }
        fileInfoBean = imageInfoList.get(position);
        String[] filePathSplit = fileInfoBean.getPath().split("/");
        String fileName = filePathSplit[filePathSplit.length - 1];

        String localAlbumDownloadPath = FileUtil.getSDCARDPath() + "/Obtafen/";
        String fileNamePath = localAlbumDownloadPath + "/" + fileName;
        if (FileUtil.isFileExist(fileNamePath)) {
            currentItemOriginPathUrl = fileNamePath;
            galleryEditMenu.iv_download.setVisibility(View.GONE);
        } else {
            currentItemOriginPathUrl = fileInfoBean.getOriginFileUrl();
            galleryEditMenu.iv_download.setEnabled(true);
            galleryEditMenu.iv_download.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds a one-element list from the current item. For a local album, each origin path is
     * turned into a content URI under the authority applicationID + ".fileprovider". Otherwise the
     * camera-delete flag is set. Every success callback ends in updateDeleteSuccess.
     */
    @Override
    public void onDeleteClick() {
        ArrayList<FileInfoBean> selectedFiles = new ArrayList<>();
        selectedFiles.add(fileInfoBean);
        boolean isdeleteCameraFile=false;
        boolean needDeleteLocal=false;
        ArrayList<Uri> localFileUriList=null;
        if(isLocalAlbum){
            needDeleteLocal=true;
            localFileUriList=new ArrayList<Uri>();
            for (FileInfoBean fileInfoBean:selectedFiles){
                String absPath=fileInfoBean.getOriginFileUrl();
                String  fileProviderName= themeFactory.getApplicationID()+".fileprovider";
                File filePath = new File(absPath);
                Uri fileUri = FileProvider.getUriForFile(context, fileProviderName, filePath);
                localFileUriList.add( fileUri );
            }
        }else {
            isdeleteCameraFile=true;
        }
        // Camera files on a case whose chip is not Chip.None use MediaFileDelete and return early.
        // All other cases, including local albums, go through the DialogManager delete dialog.
        if (isdeleteCameraFile
                && CameraCompat.getCase().getChip()!= Chip.None) {

            if (mMediaFileDelete == null) {
                // Created lazily on first use and reused for later deletions.
                mMediaFileDelete = new MediaFileDelete(this, this);
            }
            mMediaFileDelete.delete(getSupportFragmentManager(), selectedFiles, files -> {
                RxBus.getDefault().post(new NotifyDeleteCameraFilesSuc(false, (ArrayList<String>) files));
                updateDeleteSuccess();
                return null;
            });
            return;
        }
        new DialogManager().showDeleteCameraFilesDialog(context,selectedFiles, isdeleteCameraFile, needDeleteLocal,localFileUriList,getSupportFragmentManager(),false,new DialogManager.DeleteFileStatuListener() {
            @Override
            public void updateDeleteCameraFilesSuccess(ArrayList<String> strings) {
                RxBus.getDefault().post(new NotifyDeleteCameraFilesSuc(false,strings));
                updateDeleteSuccess();
            }

            @Override
            public void updateDeleteLocalFilesSuccess(ArrayList<String> strings) {
                RxBus.getDefault().post(new NotifyDeleteLocalFilesSuc(false,strings));
                updateDeleteSuccess();
            }

            @Override
            public void doAddDispose(Disposable disposable) {
                addDispose(disposable);
            }
        });
    }

    /**
     * Removes the current item, then closes the activity if nothing is left. For example, deleting
     * index 2 of 3 leaves size 2, equal to currentItem, so it drops to 1. Deleting index 0 keeps
     * 0, which now shows the former second file. onSelected runs before the adapter refresh so
     * that fileInfoBean matches the new page.
     */
    private void updateDeleteSuccess() {
        imageInfoList.remove(currentItem);
        if (imageInfoList.size() == 0) {
            finish();
        } else {
            /*
             * 当删除第一张时，则currentItem仍为当前的currentItem，它会重新执行onSelected函数，故不允许currentItem增加；
             * 当删除其它时，如删除最后一张时，则currentItem应该重置为倒数第二张，即currentItem=currentItem-1;
             * 当不为最后一张时，如删除中间一张时，则currentItem仍为当前的currentItem，它会重新执行onSelected函数，故不允许currentItem增加；
             * */
            if (currentItem == imageInfoList.size()) {
                currentItem--;
            }
            onSelected(currentItem);
            filePreviewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shares only the current file; the completion callback passed to the dialog does nothing.
     */
    @Override
    public void onShareClick() {

        ArrayList<FileInfoBean> selectedFiles=new ArrayList<>();
        selectedFiles.add(fileInfoBean);
        new DialogManager().showShareDialog(context,selectedFiles,getSupportFragmentManager(),()->{

        });
    }

    /**
     * If storage write access is missing and the user already refused it (the system suggests a
     * rationale), only a toast is shown. Otherwise permission is requested with code 200, and the
     * result arrives in onRequestPermissionsResult.
     */
    @Override
    public void onDownloadClick() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastHelper.showShort(context, context.getResources().getString(R.string.refused_permission_download_failed));
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            }
        } else {
            downloadCurrentFile();
        }
    }

    /**
     * Only code 200 is handled. Because a single permission is requested, the loop leads to one
     * download or one refusal toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 200:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        downloadCurrentFile();
                    } else {
                        ToastHelper.showShort(context, context.getResources().getString(R.string.refused_permission_download_failed));
                    }
                }
                break;
        }

    }
}
