/*
 * Finds the media-store album whose display name is exactly "Obtafen", loads its media and hands
 * the view three date-grouped lists: all items, videos only and images only. The constructor sets
 * up the shared SelectionSpec singleton and binds the album collection and the album-media
 * collection to the current activity. loadTotalAlbums starts the album query, its callback picks
 * the album and starts the media query, and the media callback builds the lists. start registers a
 * content observer on external images; each change leads to a delayed reload, either of the album
 * query or of the chosen album's media. Comparing the adapter list before and after each rebuild
 * yields the file names that disappeared, which are reported through updateSDFileLocalFlag.
 */
package com.obtafen.actioncamera.ui.localAlbum.presenter;

import androidx.lifecycle.LifecycleObserver;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.obtafen.actioncamera.ui.cameraAlbum.DateCategory;
import com.obtafen.actioncamera.ui.localAlbum.PhotoAlbumContentObserver;
import com.obtafen.actioncamera.ui.localAlbum.contract.BaseLocalAlbumContractView;
import com.obtafen.actioncamera.ui.localAlbum.contract.BaseLocalAlbumIPresenter;
import com.obtafen.actioncamera.ui.localAlbum.contract.BaseLocalAlbumModel;
import com.obtafen.actioncamera.utils.DataFilterHelper;
import com.obtafen.coreManager.annotation.LocalFileLoadType;
import com.obtafen.coreManager.permission.AppPermissions;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.helper.ActivityManageHelper;
import com.talbelia.fastdev.mvp.BasePresenter;
import com.talbelia.fastdev.utils.FileUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.AlbumCollection;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;
import com.zhihu.matisse.internal.model.SelectedItemCollection;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

public class BaseLocalAlbumPresenter<M extends BaseLocalAlbumModel, V extends BaseLocalAlbumContractView>
        extends BasePresenter<BaseLocalAlbumModel, BaseLocalAlbumContractView> implements
        BaseLocalAlbumIPresenter<V>, LifecycleObserver, BaseLocalAlbumModel {
    private String TAG = BaseLocalAlbumPresenter.class.getSimpleName();
    /**
     * The adapter's list, supplied by setAdapterItems and then cleared and refilled in place by
     * the callbacks, so it must be set before any load result arrives.
     */
    protected Items allItems;
    private static final int MSG_DELEY_RELOAD_ALBUM = 201;
    /**
     * The album chosen by the last album load, or null when none matched; reLoadAlbumFiles uses
     * null to choose between re-querying albums and reloading this album's media.
     */
    private Album obtafen_album = null;
    @Nullable
    Bundle savedInstanceState;
    /**
     * Restored from the bundle under CHECK_STATE in albumCollectionInit and written back in
     * onSaveInstanceState.
     */
    private boolean mOriginalEnable;
    private static final String CHECK_STATE = "checkState";

    // 专辑观察者
    private AlbumCollection.AlbumCallbacks allAlbumCallbacks = new AlbumCollection.AlbumCallbacks() {
        @Override
        public void onAlbumLoad(Cursor cursor) {
            // A closed or empty cursor leaves nothing to pick, so the view is told and no media
            // query starts.
            if (cursor.isClosed()) {
                mContractView.notFoundLocalObtafenAlbum();
                return;
            }
            if (cursor == null || cursor.getCount() == 0) {
                mContractView.notFoundLocalObtafenAlbum();
                return;
            }
            boolean isFoundAlbum = false;
            String localDownloadPath = FileUtil.getSDCARDPath() + "/Obtafen/";
            Log.i(TAG, "localDownloadPath:" + localDownloadPath);
            // Stops at the first album whose display name matches. Until then obtafen_album holds
            // whichever row was read last.
            while (cursor.moveToNext()) {
                obtafen_album = Album.valueOf(cursor);
                String albumCoverPath = obtafen_album.getCoverPath();
                String displayName = obtafen_album.getDisplayName(context);
                // The match is exact and case-sensitive, so a folder named "obtafen" is not found.
                if (displayName != null && displayName.equals("Obtafen")) {
                    isFoundAlbum = true;
                    Log.i(TAG, "Find albumCoverPath : " + albumCoverPath);
                    break;
                }
            }
            cursor.close();


            // Without this reset the field would keep the last row read, and reLoadAlbumFiles
            // would reload an unrelated album instead of re-querying.
            if (!isFoundAlbum) {
                obtafen_album = null;
                mContractView.notFoundLocalObtafenAlbum();
                return;
            }
            // The media result arrives in albumMediaCallbacks.onAlbumMediaLoad, which builds the
            // lists.
            getAlbumFiles(obtafen_album);
        }

        @Override
        public void onAlbumReset() {

        }
    };

    private void getAlbumFiles(Album album) {
        mAlbumMediaCollection.load(album, SelectionSpec.getInstance().capture);
    }

    /**
     * Used when the album has no usable media. It gathers the non-empty file names of every Item
     * in allItems, skipping date headers, and empties both lists. It pushes empty lists to all
     * three views, then reports the gathered names as no longer local. For example, [header,
     * a.mp4, b.jpg] reports [a.mp4, b.jpg].
     */
    private void clearRemovedAlbumItems() {
        globalAlbumList.clear();
        ArrayList<String> deletedFileNameList = new ArrayList<>();
        for (Object fileItem : allItems) {
            if (fileItem instanceof Item && !TextUtils.isEmpty(((Item) fileItem).fileName)) {
                deletedFileNameList.add(((Item) fileItem).fileName);
            }
        }
        allItems.clear();
        mContractView.updatedAllAlbumList(allItems);
        mContractView.updateVideoAlbumList(new Items());
        mContractView.updateImageAlbumList(new Items());
        if (deletedFileNameList.size() > 0) {
            mContractView.updateSDFileLocalFlag(deletedFileNameList);
        }
    }


    //媒体以及视频观察者
    private AlbumMediaCollection.AlbumMediaCallbacks albumMediaCallbacks = new AlbumMediaCollection.AlbumMediaCallbacks() {
        @Override
        public void onAlbumMediaLoad(Cursor cursor) {
            // Item.valueOf and the view both need a live context, so results arriving after the
            // activity is finishing are dropped.
            if (activity == null || activity.isFinishing() || context == null) {
                return;
            }

            if (cursor == null || cursor.isClosed()) {
                return;
            }
            int count = cursor.getCount();
            if (count == 0) {
                clearRemovedAlbumItems();
                mContractView.notFoundLocalObtafenAlbum();

                return;
            }


            List<Item> albumList = new ArrayList<Item>();
            while (cursor.moveToNext()) {
                Item item = Item.valueOf(cursor, context);
                // Rows that Item.valueOf marks with id -1 are skipped; if every row is skipped,
                // the empty check below clears the lists.
                if (item.id == -1) {
                    continue;
                }
                albumList.add(item);
            }
            cursor.close();

            // 无数据
            if (albumList.size() == 0) {
                clearRemovedAlbumItems();
                mContractView.notFoundLocalObtafenAlbum();
                return;
            }

            // 保存数据到全局列表
            globalAlbumList.clear();
            globalAlbumList.addAll(albumList);

            // 创建视频和图片专辑列表
            List<Item> videoAlbumList = new ArrayList<>();
            List<Item> imageAlbumList = new ArrayList<>();
            // An item whose mime type is neither video nor image appears only in the all-items
            // list.
            for (Item item : globalAlbumList) {
                if (MimeType.isVideo(item.mimeType)) {
                    videoAlbumList.add(item);
                }
                if (MimeType.isImage(item.mimeType)) {
                    imageAlbumList.add(item);
                }
            }


            // 全部数据按日期分组
            List<String> groundList = DataFilterHelper.Companion.findSameTimeAttrDateLocalAlbumList(albumList);
            Log.i(TAG, "GroundList:" + groundList.size() + " " + groundList.toString());

            // The old contents are copied before allItems is cleared, so the comparison at the end
            // can find files that vanished.
            Items oldTempItems = new Items();
            oldTempItems.addAll(allItems);
            allItems.clear();

            for (String dateGroup : groundList) {
                DateCategory spacialDateCategory = new DateCategory(dateGroup);
                allItems.add(spacialDateCategory);
                allItems.addAll(DataFilterHelper.Companion.filterLocalAlbumCreate(dateGroup, albumList));
            }
            mContractView.updatedAllAlbumList(allItems);

            // 视频数据按日期分组
            Items videoItems = new Items();
            // An empty video or image subset still sends an empty Items, so the view drops items
            // left over from a previous load.
            if (videoAlbumList.size() > 0) {
                List<String> videroundList = DataFilterHelper.Companion.findSameTimeAttrDateLocalAlbumList(videoAlbumList);
                for (String dateGroup : videroundList) {
                    DateCategory spacialDateCategory = new DateCategory(dateGroup);
                    videoItems.add(spacialDateCategory);
                    videoItems.addAll((DataFilterHelper.Companion.filterLocalAlbumCreate(dateGroup, videoAlbumList)));
                }
            }
            mContractView.updateVideoAlbumList(videoItems);

            // 图片数据按日期分组
            Items imageItems = new Items();
            if (imageAlbumList.size() > 0) {
                List<String> imageGroundList = DataFilterHelper.Companion.findSameTimeAttrDateLocalAlbumList(imageAlbumList);
                for (String dateGroup : imageGroundList) {
                    DateCategory spacialDateCategory = new DateCategory(dateGroup);
                    imageItems.add(spacialDateCategory);
                    imageItems.addAll((DataFilterHelper.Companion.filterLocalAlbumCreate(dateGroup, imageAlbumList)));
                }
            }
            mContractView.updateImageAlbumList(imageItems);

            // 找出已被删除的文件
            oldTempItems.removeAll(allItems);
            if (oldTempItems.size() > 0) {
                ArrayList<String> deletedFileNameList = new ArrayList<>();
                for (Object fileItem : oldTempItems) {
                    if (fileItem instanceof Item) {
                        Item item = (Item) fileItem;
                        String fileName = item.fileName;
                        if (!TextUtils.isEmpty(fileName)) {
                            deletedFileNameList.add(fileName);
                        }
                    }
                }

                if (deletedFileNameList.size() > 0) {
                    mContractView.updateSDFileLocalFlag(deletedFileNameList);
                }

            }
        }

        @Override
        public void onAlbumMediaReset() {

        }
    };


    /**
     * These initializers run in textual order after the super call and before the constructor
     * body. contentResolver and mSelectedCollection rely on context being set above them.
     * rxPermissions casts the current activity to FragmentActivity at construction.
     */
    protected Context context = ContextHolder.getContext();
    protected List<Item> globalAlbumList = new ArrayList<>();
    private final AlbumCollection mAlbumCollection = new AlbumCollection();
    private final AlbumMediaCollection mAlbumMediaCollection = new AlbumMediaCollection();
    protected RxPermissions rxPermissions =
            new RxPermissions((FragmentActivity) ActivityManageHelper.getInstance().currentActivity());
    protected ContentResolver contentResolver = context.getContentResolver();
    private SelectedItemCollection mSelectedCollection = new SelectedItemCollection(context);
    private SelectionSpec mSpec = SelectionSpec.getInstance();
    private AppCompatActivity activity;
    private MediaStoreCompat mMediaStoreCompat;

    /**
     * Sets up the shared spec as a 3-column grid with capture on, countable, unlimited selection
     * and all mime types. It requires the current activity to be an AppCompatActivity because of
     * the cast below.
     */
    public BaseLocalAlbumPresenter(BaseLocalAlbumContractView contractView) {
        super(contractView);
        mSpec.hasInited = true;
        mSpec.gridExpectedSize = 3;
        mSpec.spanCount = 3;
        mSpec.capture = true;
        mSpec.countable = true;
        mSpec.maxSelectable = Integer.MAX_VALUE;
        mSpec.mimeTypeSet = MimeType.ofAll();
        mSpec.originalable = true;
        mSpec.captureStrategy = new CaptureStrategy(true,
                context.getPackageName() + ".fileprovider", "test");

        activity = (AppCompatActivity) ActivityManageHelper.getInstance().currentActivity();
        // Both collections are bound to the activity and their callbacks here, before any load or
        // reload call uses them.
        mAlbumCollection.onCreate(activity, allAlbumCallbacks);
        mAlbumMediaCollection.onCreate(activity, albumMediaCallbacks);

        // capture and captureStrategy are both set just above, so this branch runs on every
        // construction and the null check passes.
        if (mSpec.capture) {
            mMediaStoreCompat = new MediaStoreCompat(ActivityManageHelper.getInstance().currentActivity());
            if (mSpec.captureStrategy == null)
                throw new RuntimeException("Don't forget to set CaptureStrategy.");
            mMediaStoreCompat.setCaptureStrategy(mSpec.captureStrategy);
        }

    }


    @Override
    public void start() {
        // The constructor sets hasInited, so this only throws if the shared spec is reset
        // afterwards.
        if (!mSpec.hasInited)
            throw new RuntimeException("mSpec not hasInited ! please init first !");

        // The observer is registered once; later start calls find it non-null and do nothing.
        listenPhotoAlbumDB();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The collections are torn down here but the content observer stays registered; only
        // destroy unregisters it.
        mAlbumMediaCollection.onDestroy();
        mAlbumCollection.onDestroy();
    }

    @Override
    public boolean haveRWPerm() {
        return AppPermissions.haveRWPerm(context);
    }

    @Override
    public void checkRWPermissions() {
        // Chooses which view callback to run from the current grant state and requests nothing.
        if (haveRWPerm()) {
            mContractView.haveRWPermissions();
        } else {
            mContractView.noRWPermissionsTips();
        }

    }

    // 请求存储读写权限
    @Override
    public void requestRWPermissions() {
        // 请求相应的权限
        rxPermissions.request(AppPermissions.READWRITE_STOREGE_NEEDED_PERMISSIONS
        )
                .subscribe(granted -> {
                    // The subscriber runs once per request, with the combined result for the whole
                    // permission set.
                    if (granted) {
                        // All requested permissions are granted
                        mContractView.haveRWPermissions();
                    } else {
                        // At least one permission is denied
                        mContractView.declineRWPermissionsTips(false);
                    }
                });
    }


    @Override
    public void albumCollectionInit(@Nullable Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        mSelectedCollection.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mOriginalEnable = savedInstanceState.getBoolean(CHECK_STATE);
        }
        mAlbumCollection.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void loadTotalAlbums(@LocalFileLoadType int localFileLoadType) {
        // Sets the shared mime filter before the album query: 1 picks images and 2 picks videos.
        // Any other value leaves the previous filter in place but still loads. For example,
        // loadTotalAlbums(2) sets MimeType.ofVideo().
        switch (localFileLoadType) {
            case LocalFileLoadType.ALL:
                SelectionSpec.getInstance().mimeTypeSet = MimeType.ofAll();
                break;
            case 1:
                SelectionSpec.getInstance().mimeTypeSet = MimeType.ofImage();
                break;
            case 2:
                SelectionSpec.getInstance().mimeTypeSet = MimeType.ofVideo();
                break;
        }
        mAlbumCollection.loadAlbums();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same state that albumCollectionInit reads back, including CHECK_STATE.
        mSelectedCollection.onSaveInstanceState(outState);
        mAlbumCollection.onSaveInstanceState(outState);
        outState.putBoolean(CHECK_STATE, mOriginalEnable);
    }

    @Override
    public void setAdapterItems(Items items) {
        // The list is kept by reference, so later rebuilds change the adapter's own list.
        this.allItems = items;
    }

    @Override
    public List<Item> getGlobalAlbumList() {
        // Returns the live field, which each load result clears and refills.
        return globalAlbumList;
    }

    // 重新加载相簿中的文件
    @Override
    public void reLoadAlbumFiles() {
        // The work is posted with a 2000 delay so that a burst of observer changes is handled
        // after the delay. With no album found, the album collection is torn down, re-bound and
        // the full album query rerun. Otherwise only the known album's media is reloaded.
        weakHandler.postDelayed(() -> {
            if (obtafen_album == null) {
                Log.d(TAG, "begain to ReLoadAlbumFiles - ReLoad Ablum");
                if (mAlbumMediaCollection != null) {

                }
                if (mAlbumCollection != null) {
                    mAlbumCollection.onDestroy();
                    mAlbumCollection.onCreate(activity, allAlbumCallbacks);
                }
                loadTotalAlbums(LocalFileLoadType.ALL);

            } else {
                String albumCoverPath = obtafen_album.getCoverPath();
                String displayName = obtafen_album.getDisplayName(context);
                Log.i(TAG,
                        "begain to ReLoadAlbumFiles obtafen_album - albumCoverPath : "
                                + albumCoverPath + " displayName：" + displayName);
                // The saved album's name is checked again before its media is reloaded.
                if (displayName.equals("Obtafen")) {
                    mAlbumMediaCollection.reload(obtafen_album, SelectionSpec.getInstance().capture);
                }
            }
        }, 2000);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
    }

    @Override
    public void destroy() {
        mAlbumMediaCollection.onDestroy();
        mAlbumCollection.onDestroy();


        if (photoAlbumContentObserver != null) {
            contentResolver.unregisterContentObserver(photoAlbumContentObserver);
            photoAlbumContentObserver.setOnChangeListener(null);
            photoAlbumContentObserver = null;
        }
    }


    // 监听album library
    private void listenPhotoAlbumDB() {
        // The null guard keeps one observer per presenter until destroy clears it.
        if (photoAlbumContentObserver == null) {
            PhotoAlbumHandler photoAlbumHandler = new PhotoAlbumHandler();
            photoAlbumContentObserver = new PhotoAlbumContentObserver(photoAlbumHandler);
            registerContentObserver();
        }
    }

    /**
     * Adds no handling of its own; it only supplies the Handler the observer is built with.
     */
    private static class PhotoAlbumHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private PhotoAlbumContentObserver photoAlbumContentObserver;

    /**
     * Only the external images URI is watched, with descendants off; each reported change goes
     * through the delayed reLoadAlbumFiles.
     */
    private void registerContentObserver() {
        if (photoAlbumContentObserver != null) {
            Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            contentResolver.registerContentObserver(photoUri, false, photoAlbumContentObserver);
            photoAlbumContentObserver.setOnChangeListener(() -> {
                Log.i(TAG, "RECEVE DATA CHANGED ---");
                reLoadAlbumFiles();
            });

        }
    }

}
