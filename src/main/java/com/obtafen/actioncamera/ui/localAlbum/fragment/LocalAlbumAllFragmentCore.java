/*
 * Shows every local album file in a three-column grid of date headers and thumbnails, loads it
 * through a LocalAlbumPresenter, and passes the results on to the neighbouring fragments. initView
 * reads the load type, registers the row binders, gives the shared items list to the presenter,
 * then starts it. Loading begins once read/write permission is granted, through render or
 * haveRWPermissions. The presenter then calls back updatedAllAlbumList, updateVideoAlbumList,
 * updateImageAlbumList or notFoundLocalObtafenAlbum. Those callbacks update the video and image
 * fragments under the parent LocalAlbumGroupFragment and the edit flags of the grandparent
 * LocalCameraAlbumGroupFragment, so both casts assume that nesting. Selection changes in this grid
 * are copied to the two filtered grids.
 */
package com.obtafen.actioncamera.ui.localAlbum.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.dialogFactory.PermissionTipsDialog;
import com.obtafen.actioncamera.dialogFactory.ShowTipsDialog;
import com.obtafen.actioncamera.ui.LocalCameraAlbumGroupFragment;
import com.obtafen.actioncamera.ui.cameraAlbum.DateCategory;
import com.obtafen.actioncamera.ui.cameraAlbum.DateCategoryItemViewBinder;
import com.obtafen.actioncamera.ui.localAlbum.contract.LocalAlbumViewContract;
import com.obtafen.actioncamera.ui.localAlbum.presenter.LocalAlbumPresenter;
import com.obtafen.actioncamera.ui.localAlbum.viewBinder.LocalAlbumViewBinder;
import com.obtafen.actioncamera.ui.mypreview.MyMultFilePreviewActivity;
import com.obtafen.coreManager.GalleryRvItemUtil;
import com.obtafen.coreManager.annotation.LocalFileLoadType;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.obtafen.coreManager.fileDownloadManager.DownLoadUpdateRxEvent;
import com.talbelia.fastdev.widget.multview.BaseMultiStateView;
import com.talbelia.fastdev.widget.multview.MultViewEventsListener;
import com.talbelia.fastdev.widget.refresh.BaseSwipeRefreshLayout;
import com.talbelia.fastdev.widget.rv.BaseRecyclereView;
import com.facebook.FacebookSdk;
import com.ly.genjidialog.GenjiDialog;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.jetbrains.annotations.NotNull;

public class LocalAlbumAllFragmentCore extends BaseCoreLocalAlbumFragment<LocalAlbumPresenter, LocalAlbumViewContract.View,
        BaseRecyclereView, BaseSwipeRefreshLayout, BaseMultiStateView>
        implements LocalAlbumViewContract.View, LocalAlbumViewBinder.SelectAlbumListener {
    private static String TAG = LocalAlbumAllFragmentCore.class.getSimpleName();
    @BindView(R.id.multiStateView)
    BaseMultiStateView multiStateView;
    @BindView(R.id.rv)
    BaseRecyclereView recyclereView;
    @BindView(R.id.swipe_refresh_layout)
    BaseSwipeRefreshLayout swipe_refresh_layout;
    /**
     * Set only from the "localFileLoadType" argument in initView, and passed to the presenter on
     * every full reload.
     */
    @LocalFileLoadType
    private int localFileLoadType;
    /**
     * Stores the load type under the key "localFileLoadType", which initView reads back with the
     * same key. A fragment built without this factory has no arguments, so initView needs this
     * path.
     */
    public static LocalAlbumAllFragmentCore newInstance(@LocalFileLoadType int localFileLoadType) {
        LocalAlbumAllFragmentCore fragment = new LocalAlbumAllFragmentCore();
        Bundle args = new Bundle();
        args.putInt("localFileLoadType", localFileLoadType);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_local_album;
    }




    @Override
    protected BaseRecyclereView registerRecyclerView() {
        return recyclereView;
    }

    @Override
    protected RecyclerView.LayoutManager registerLayoutManager() {
        // Three columns. getSpanSize must return this same SPAN_COUNT for headers, or a date header
        // would share its row with thumbnails. Example: header at 0 takes span 3, items at 1..3
        // take 1 each and fill the next row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            // date headers take the whole row
            @Override
            public int getSpanSize(int position) {
                return items.get(position) instanceof DateCategory ? SPAN_COUNT : 1;
            }
        });
        return layoutManager;
    }

    @Override
    protected BaseSwipeRefreshLayout registerSwipeRefreshLayout() {
        return swipe_refresh_layout;
    }

    @Override
    protected BaseMultiStateView registerMultiStateView() {
        return multiStateView;
    }

    @Override
    public LocalAlbumPresenter initPresenter() {
        return new LocalAlbumPresenter(this);
    }
    /**
     * The order matters: initAdapter runs before setAdapterItems so the presenter gets the same
     * items list the adapter binds. albumCollectionInit receives the bundle that
     * onSaveInstanceState filled through the presenter.
     */
    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        localFileLoadType = getArguments().getInt("localFileLoadType");
        initAdapter();
        mPresenter.setAdapterItems(items);
        mPresenter.start();
        mPresenter.albumCollectionInit(savedInstanceState);
    }
    /**
     * Loads at once only when read/write permission is already held. Otherwise the request made in
     * onFragmentFirstVisible leads to haveRWPermissions, which starts the same load.
     */
    @Override
    public void render() {
        if (mPresenter.haveRWPerm()) {
            startLoadTotalAlbums();
        }
    }
    /**
     * Presenter state is written into the same bundle, and albumCollectionInit reads it back in
     * initView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.onSaveInstanceState(outState);
    }


    @Override
    protected void loadData(boolean Refresh, int loadPage) {

    }
    /**
     * The permission request waits until the fragment is first visible and is skipped when
     * permission is already held.
     */
    @Override
    public void onFragmentFirstVisible() {
        if (!mPresenter.haveRWPerm()) {
            mPresenter.checkRWPermissions();
        }
    }
    @Override
    public void onFragmentResume() {

    }
    @Override
    public void onFragmentPause() {

    }

    @Override
    public void recvRxEvents(Object rxPostEvent) {
        if (rxPostEvent instanceof DownLoadUpdateRxEvent) {
            DownLoadUpdateRxEvent downLoadUpdateRxEvent = (DownLoadUpdateRxEvent) rxPostEvent;
            int downLoadStatu = downLoadUpdateRxEvent.getDownLoadStatu();
            if (downLoadStatu == 3) {
            }
        }
    }

    public void reLoadAlbumFiles() {
        mPresenter.reLoadAlbumFiles();
    }

    @Override
    public void netReConnected(int connectType, String connectName) {

    }
    @Override
    public void netDisConnected() {

    }
    /**
     * The presenter is destroyed before the base class handles view destruction.
     */
    @Override
    public void onDestroyView() {
        mPresenter.destroy();
        super.onDestroyView();
    }
    @Override
    protected void onHandleMessage(Message msg) {

    }
    @Override
    protected void renderTheme() {

    }

    /**
     * The left button goes to the denied state with declineByRemind true, so a later retry asks
     * again in the app. The right button asks right away.
     */
    @Override
    public void noRWPermissionsTips() {
        new PermissionTipsDialog().
                requestOpenRWAlbumPerm(context, getFragmentManager(), new ShowTipsDialog.TipsDialogEventsListener() {
                    @Override
                    public void onLeftAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {
                        declineRWPermissionsTips(true);
                    }

                    @Override
                    public void onRightAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {
                        mPresenter.requestRWPermissions();
                    }
                });
    }

    /**
     * When declineByRemind is true, the permission is requested again in the app. When it is
     * false, the system app-details settings screen opens for this package, whose name comes from
     * the FacebookSdk application context, so the user can grant the permission there.
     */
    private void doAgain(boolean declineByRemind) {
        if (declineByRemind) {
            mPresenter.requestRWPermissions();
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", FacebookSdk.getApplicationContext().getPackageName(),
                    null);
            intent.setData(uri);
            startActivity(intent);
        }
    }
    /**
     * Replaces the grid with the denied-permission empty view. Pull-to-refresh and the action
     * button both call doAgain with the same flag, so they behave the same.
     */
    @Override
    public void declineRWPermissionsTips(boolean declineByRemind) {
        setMultEmpty();
        emptyMultView
                .setTipText(getString(R.string.tip_denied_album_permissions_byself))
                .setActionText(getString(R.string.retry))
                .setActionTextColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setTipsImage(R.drawable.viewstate_access_denied)
                .setActionBackground(R.drawable.btn_white_corner_15)
                .setTipTextColor(ContextCompat.getColor(context, R.color.white))
                .setMultViewEventsListener(new MultViewEventsListener() {
                    @Override
                    public void onEventRefresh() {
                        doAgain(declineByRemind);
                    }

                    @Override
                    public void onClickAction() {
                        doAgain(declineByRemind);
                    }
                });
    }

    @Override
    public void haveRWPermissions() {
        startLoadTotalAlbums();
    }

    /**
     * Called from render and haveRWPermissions. The lock on the fragment keeps the clear and the
     * load request of one call from mixing with another's. Clearing items first keeps a reload
     * from adding rows on top of the old ones.
     */
    private synchronized void startLoadTotalAlbums() {
        items.clear();
        notifyLoadingStarted();
        mPresenter.loadTotalAlbums(localFileLoadType);
    }


    /**
     * After deletion empties the list, this calls rightIconEvent on the grandparent and clears
     * both of its edit flags. The right icon is disabled only when the grandparent's current page
     * is 0.
     */
    @Override
    public void emptyByDelete() {
        super.emptyByDelete();
        LocalCameraAlbumGroupFragment topFragment = (LocalCameraAlbumGroupFragment)
                getParentFragment().getParentFragment();
        topFragment.rightIconEvent();
        topFragment.isEdit_Local = false;
        topFragment.isEditLocal_IconEnable = false;
        if (topFragment.getCurrentItem() == 0) {
            topFragment.rightIconEnable(false);
        }
    }




    /**
     * Ends the loading and load-more states, tells both filtered grids that no album exists, and
     * leaves edit mode in the grandparent. As in emptyByDelete, the icon changes only on page 0.
     */
    @Override
    public void notFoundLocalObtafenAlbum() {
        notifyLoadingFinished();
        setLoadmoreEnd(true);
        ((LocalAlbumGroupFragment) getParentFragment()).albumVideoFragment.notFoundLocalObtafenAlbum();
        ((LocalAlbumGroupFragment) getParentFragment()).albumImageFragment.notFoundLocalObtafenAlbum();

        LocalCameraAlbumGroupFragment topFragment = (LocalCameraAlbumGroupFragment)
                getParentFragment().getParentFragment();
        topFragment.isEdit_Local = false;
        topFragment.isEditLocal_IconEnable = false;
        if (topFragment.getCurrentItem() == 0) {
            topFragment.rightIconEnable(false);
        }
    }

    /**
     * Only notifies the adapter, so the grid shows whatever items holds at that moment. The
     * loading indicator hides 500 ms later through weakHandler. If the grandparent was in edit
     * mode, the flag is cleared, and rightIconEvent runs only on page 0. For example, isEdit_Local
     * true on page 1 clears the flag without calling rightIconEvent. The edit icon flag is then
     * set once if it was false.
     */
    @Override
    public void updatedAllAlbumList(Items allitems) {
        Log.d(TAG, "updatedAllAlbumList allitems :" + allitems.size());
        adapter.notifyDataSetChanged();
        setLoadmoreEnd(true);
        weakHandler.postDelayed(() -> notifyLoadingFinished(), 500);

        LocalCameraAlbumGroupFragment topFragment = (LocalCameraAlbumGroupFragment)
                getParentFragment().getParentFragment();
        if (topFragment.isEdit_Local) {
            if (topFragment.getCurrentItem() == 0) {
                topFragment.rightIconEvent();
            }
            topFragment.isEdit_Local = false;
        }
        if (!topFragment.isEditLocal_IconEnable) {
            topFragment.isEditLocal_IconEnable = true;
            if (topFragment.getCurrentItem() == 0) {
                topFragment.rightIconEnable(true);
            }
        }
    }

    /**
     * Hands the video subset to the parent's video grid, which shows it through
     * filterListCallback.
     */
    @Override
    public void updateVideoAlbumList(Items videoList) {
        ((LocalAlbumGroupFragment) getParentFragment()).albumVideoFragment.filterListCallback(videoList);
        Log.d(TAG, "updateVideoAlbumList videoList :" + videoList.size());
    }

    /**
     * Hands the image subset to the parent's image grid in the same way as updateVideoAlbumList.
     */
    @Override
    public void updateImageAlbumList(Items imageList) {
        ((LocalAlbumGroupFragment) getParentFragment()).albumImageFragment.filterListCallback(imageList);
        Log.d(TAG, "updateImageAlbumList imageList :" + imageList.size());
    }
    /**
     * Passes the list of deleted files to cameraAlbumGroupFragment on the grandparent, which
     * updates its local-delete flags from it.
     */
    @Override
    public void updateSDFileLocalFlag(ArrayList<String> deletedFileList) {
        Log.i(TAG, "deletedFileList:" + deletedFileList);
        ((LocalCameraAlbumGroupFragment) getParentFragment().getParentFragment()).cameraAlbumGroupFragment
                .updateLocalDeleteFlag(deletedFileList);
    }


    /**
     * Registers two row types, DateCategory headers and Item thumbnails. The Item binder shares
     * selectedSet and items with this fragment. On a tap, GalleryRvItemUtil fills fileInfoList
     * from items and returns the position of the tapped data in it, and the preview opens at that
     * position.
     */
    private void initAdapter() {
        adapter.register(DateCategory.class, new DateCategoryItemViewBinder());
        localAlbumViewBinder = new LocalAlbumViewBinder(selectedSet, items);
        adapter.register(Item.class, localAlbumViewBinder);
        localAlbumViewBinder.setRvItemClickListener((position, data) -> {
            List<FileInfoBean> fileInfoList = new ArrayList<>();
            int index = GalleryRvItemUtil.getRvItemClickIndex(context, items, fileInfoList, data);
            MyMultFilePreviewActivity.startMyMultFilePreviewActivity(context, fileInfoList, index, true);
        });
        localAlbumViewBinder.addSelectAlbumListener(this);
    }



    /**
     * Turns each selected Item into its content Uri, in selectedSet's iteration order. An empty
     * selection gives an empty list.
     */
    public ArrayList<Uri> getSelectedSetFilePath() {
        ArrayList<Uri> selectFilePathList = new ArrayList<>();
        for (Item item : selectedSet) {
            Uri selectFilePath = item.getContentUri();
            selectFilePathList.add(selectFilePath);
        }
        return selectFilePathList;
    }


    /**
     * Passes the newly selected item to both filtered grids so their selection marks match this
     * grid.
     */
    @Override
    public void onSelectedItem(@NotNull Item item) {
        ((LocalAlbumGroupFragment) getParentFragment()).albumVideoFragment.selectedItem(item);
        ((LocalAlbumGroupFragment) getParentFragment()).albumImageFragment.selectedItem(item);
    }

    /**
     * Passes the deselected item to both filtered grids in the same way as onSelectedItem.
     */
    @Override
    public void onDisSelectedItem(@NotNull Item item) {
        ((LocalAlbumGroupFragment) getParentFragment()).albumVideoFragment.disSelectedItem(item);
        ((LocalAlbumGroupFragment) getParentFragment()).albumImageFragment.disSelectedItem(item);
    }


    /**
     * Counts every row, date headers included, so any loaded header makes this true.
     */
    public boolean isFoundLocalAlbumFiles() {
        return items.size() > 0;
    }


}
