/*
 * Drives SD-card album loading for the all-files tab and its two sibling tabs, sdVideoFragment and
 * sdImageFragment, both reached through the parent CameraAlbumGroupCoreFragment. A camera
 * connection, seen either on first visibility or through the device-status listener, posts message
 * 1. The handler then clears all three lists and asks the presenter for the file count.
 * startLoadFileList pages through loadData. The presenter's results come back through the three
 * render methods, each routed to the matching tab. Selection, deletion, formatting and
 * disconnection are mirrored to both siblings. The edit icon state is kept on the grandparent
 * LocalCameraAlbumGroupFragment, so both casts must succeed.
 */
package com.obtafen.actioncamera.ui.cameraAlbum.fragment;

import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.compat.ui.camera.album.RefreshMediaListRxEvent;
import com.obtafen.actioncamera.rxEvents.PhotoOrRecordSuccessRxEvent;
import com.obtafen.actioncamera.ui.LocalCameraAlbumGroupFragment;
import com.obtafen.actioncamera.ui.cameraAlbum.DateCategory;
import com.obtafen.actioncamera.ui.cameraAlbum.DateCategoryItemViewBinder;
import com.obtafen.actioncamera.ui.cameraAlbum.presenter.SDAlbumPresenter;
import com.obtafen.actioncamera.ui.cameraAlbum.viewBinder.SDAlbumViewBinder;
import com.obtafen.actioncamera.ui.mypreview.MyMultFilePreviewActivity;
import com.obtafen.coreManager.GalleryRvItemUtil;
import com.obtafen.coreManager.annotation.SDFileLoadType;
import com.obtafen.coreManager.callback.DeviceConnectStatusListener;
import com.obtafen.coreManager.connectManager.DevConnectManager;
import com.obtafen.coreManager.contract.SDGalleryViewContract;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.obtafen.coreManager.fileDownloadManager.DownLoadUpdateRxEvent;
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManager;
import com.obtafen.coreManager.wifi.WifiBean;
import com.talbelia.fastdev.widget.multview.BaseMultiStateView;
import com.talbelia.fastdev.widget.refresh.BaseSwipeRefreshLayout;
import com.talbelia.fastdev.widget.rv.BaseRecyclereView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SDMultFileAlbumFragmentCore extends BaseCoreSDAlbumFragment<SDAlbumPresenter,
        SDGalleryViewContract.View,
        BaseRecyclereView, BaseSwipeRefreshLayout, BaseMultiStateView> implements
        DeviceConnectStatusListener,
        SDGalleryViewContract.View,
        SDAlbumViewBinder.SelectAlbumListener{
    private static String  TAG =SDMultFileAlbumFragmentCore.class.getSimpleName() ;
    @BindView(R.id.multiStateView)
    BaseMultiStateView multiStateView;
    @BindView(R.id.swipe_refresh_layout)
    BaseSwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.rv)
    BaseRecyclereView recyclereView;
    private boolean isVisible=false;
    @SDFileLoadType
    private int fileType=-1;
    /**
     * Set to true whenever a load is triggered. onFragmentFirstVisible checks it, so if a connect
     * callback has already started a load, first visibility does not queue a second one.
     */
    private boolean doLoadedData=false;
    /**
     * Stores the load type under fileType; initView reads it back through getArguments() without a
     * null check.
     */
    public static SDMultFileAlbumFragmentCore newInstance(@SDFileLoadType int type){
        SDMultFileAlbumFragmentCore fragment= new SDMultFileAlbumFragmentCore();
        Bundle args = new Bundle();
        args.putInt("fileType",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_camera_gallery;
    }
    @Override
    protected BaseRecyclereView registerRecyclerView() {
        return recyclereView;
    }
    @Override
    protected RecyclerView.LayoutManager registerLayoutManager() {
        // Headers take SPAN_COUNT in getSpanSize, so they fill a row.
        GridLayoutManager layoutManager =   new GridLayoutManager(getContext(),SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // date headers take the whole row
                return (items.get(position) instanceof  DateCategory) ? SPAN_COUNT : 1;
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
    public SDAlbumPresenter initPresenter() {
        return new SDAlbumPresenter(this);
    }

    @Override
    protected void renderTheme() {
    }

    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        fileType = getArguments().getInt("fileType");
        adapter.register(DateCategory.class, new DateCategoryItemViewBinder());
        sdAlbumViewBinder = new SDAlbumViewBinder(fileType,selectedSet);
        adapter.register(FileInfoBean.class, sdAlbumViewBinder);
        sdAlbumViewBinder.setRvItemClickListener((position, data)->{
            List<FileInfoBean> fileInfoList= new ArrayList<>();
            int index =  GalleryRvItemUtil
                    .getRvItemClickIndex(context,items,fileInfoList,data);
            MyMultFilePreviewActivity.startMyMultFilePreviewActivity(context,
                    fileInfoList,
                    index,false);
        });
        sdAlbumViewBinder.addSelectAlbumListener(this);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }


    @Override
    public void render() {
        // Registers for device connection changes on every render; onDestroyView removes the
        // listener, so callbacks stop once the view is gone.
        DevConnectManager.Companion.getInstance().addDevConnectStatuListenter(this);
    }

    @Override
    protected void loadData(boolean Refresh, int loadPage) {
        // Every page request goes to the presenter's three-argument getMultFilesInfo with the
        // refresh flag, the page and false.
        mPresenter.getMultFilesInfo(Refresh,loadPage,false);
    }
    @Override
    public void onFragmentFirstVisible() {
        // Connect type 1 starts a load at most once, guarded by doLoadedData. Every other connect
        // type posts -2, which onHandleMessage treats as unconnected.
        if(DevConnectManager.Companion.getInstance().getDevConnectType() ==  1){
            if(!doLoadedData){
                doLoadedData = true;
                weakHandler.sendEmptyMessage(1);
            }
        }else{
            weakHandler.sendEmptyMessage(-2);
        }
    }
    @Override
    public void onFragmentResume() {
        isVisible=true;
    }
    @Override
    public void onFragmentPause() {
        isVisible=false;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters after the base teardown, which pairs with the registration made in render.
        DevConnectManager.Companion.getInstance().removeDevConnectStatuListenter(SDMultFileAlbumFragmentCore.this);
    }
    @Override
    public void loadFailed() {
        notifyLoadingFailed();
    }
    /**
     * Shows the not-found state in all three tabs, then syncs the grandparent's edit icon flag
     * with whether this list still has items. The icon itself is only redrawn while page 1 is
     * current; for example, with zero items and page 1 current, the flag becomes false and the
     * icon is disabled.
     */
    @Override
    public void notFoundAblum() {
        notFoundGallery();
        ((CameraAlbumGroupCoreFragment)getParentFragment()).sdVideoFragment.notFoundGallery();
        ((CameraAlbumGroupCoreFragment)getParentFragment()).sdImageFragment.notFoundGallery();
        LocalCameraAlbumGroupFragment localCameraAlbumGroupFragment = (LocalCameraAlbumGroupFragment)getParentFragment().getParentFragment();
        if(items.size()>0){
            if(!localCameraAlbumGroupFragment.isEditCamera_IconEnable){
                localCameraAlbumGroupFragment.isEditCamera_IconEnable = true;
                if(localCameraAlbumGroupFragment.getCurrentItem() ==  1){
                    localCameraAlbumGroupFragment.rightIconEnable(true);
                }
            }
        }else{
            localCameraAlbumGroupFragment.isEditCamera_IconEnable = false;
            if(localCameraAlbumGroupFragment.getCurrentItem() == 1){
                localCameraAlbumGroupFragment.rightIconEnable(false);
            }
        }
    }
    @Override
    public void loadmoreEnd(boolean end) {
        setLoadmoreEnd(end);
    }

    @Override
    public void recvRxEvents(Object rxPostEvent) {
        if (rxPostEvent instanceof DownLoadUpdateRxEvent) {
            DownLoadUpdateRxEvent downLoadUpdateRxEvent= (DownLoadUpdateRxEvent) rxPostEvent;
            updateDownLoadStatus(downLoadUpdateRxEvent);
        }
        // The three checks are independent ifs, so each event type is tested. A capture event asks
        // the four-argument overload for the event's number of files, with true and a null last
        // argument.
        if(rxPostEvent instanceof PhotoOrRecordSuccessRxEvent){
            PhotoOrRecordSuccessRxEvent photoOrRecordSuccessRxEvent= (PhotoOrRecordSuccessRxEvent)rxPostEvent;
            int photoNumber= photoOrRecordSuccessRxEvent.number;
            mPresenter.getMultFilesInfo(1,photoNumber,true,null);
        }
        if(rxPostEvent instanceof RefreshMediaListRxEvent){
            RefreshMediaListRxEvent refreshMediaListRxEvent=(RefreshMediaListRxEvent)rxPostEvent;
            // getClear() true empties all three tabs; false restarts the load from page 0 and
            // shows loading in all three.
            boolean isEmpty =  refreshMediaListRxEvent.getClear();
            if(isEmpty){
                emptyByFormatSDCard();
                ((CameraAlbumGroupCoreFragment)getParentFragment()).sdVideoFragment.emptyByFormatSDCard();
                ((CameraAlbumGroupCoreFragment)getParentFragment()).sdImageFragment.emptyByFormatSDCard();
            }else{
                begainToPreLoadData();
                showMultViewLoading();
                ((CameraAlbumGroupCoreFragment) getParentFragment()).sdVideoFragment.showMultViewLoading();
                ((CameraAlbumGroupCoreFragment) getParentFragment()).sdImageFragment.showMultViewLoading();
            }
        }
    }
    @Override
    public void netReConnected(int type, String name) {
    }
    @Override
    public void netDisConnected() {
    }
    @Override
    public void deviceConnectStatusListener(WifiBean wifiBean, int devConnectType) {
        // -2 and -1 are both handled as disconnected, and 0 is only logged. 1 marks data as loaded
        // and posts message 1 instead of loading inline, so the load runs on the handler. Any
        // other value is ignored.
        switch (devConnectType) {
            case -2:
            case -1:
                unConnect();
                break;
            case 0:
                Log.d(TAG, "相机连接中");
                break;
            case 1:
                Log.d(TAG, "相机已连接");
                doLoadedData = true;
                weakHandler.sendEmptyMessage(1);
                break;
        }
    }
    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what){
            case 1:
                // Drops any other queued message 1. If first visibility and a connect callback
                // both post 1, the first one handled removes the other, so the reload runs once.
                weakHandler.removeMessages(1);
                // Skips the load when the list, context or activity is not available, or when the
                // activity is finishing.
                if(items==null||context==null||activity==null)return;
                if(activity.isFinishing())return;
                initLoadingdex();
                showMultViewLoading();
                begainToPreLoadData();
                ((CameraAlbumGroupCoreFragment) getParentFragment()).sdVideoFragment.showMultViewLoading();
                ((CameraAlbumGroupCoreFragment) getParentFragment()).sdImageFragment.showMultViewLoading();
                break;
            case  -2:
            case  -1:
                unConnect();
                break;
        }
    }

    /**
     * 相机无法连接逻辑
     */
    private void unConnect() {
        Log.d(TAG, "相机不能连接");
        // Marks all three tabs as disconnected, not only this one.
        notifyDeviceUnConnect();
        ((CameraAlbumGroupCoreFragment) getParentFragment()).sdVideoFragment.notifyDeviceUnConnect();
        ((CameraAlbumGroupCoreFragment) getParentFragment()).sdImageFragment.notifyDeviceUnConnect();
    }

    /**
     * Resets paging to page 0 and the loading index, then clears all three tabs before asking for
     * the file count. Clearing first means the lists that come back start from empty.
     */
    public void begainToPreLoadData() {
        setLoadPage(0);
        initLoadingdex();
        cleanItems();
        ((CameraAlbumGroupCoreFragment) getParentFragment()).sdVideoFragment.cleanItems();
        ((CameraAlbumGroupCoreFragment) getParentFragment()).sdImageFragment.cleanItems();
        mPresenter.getSDFilesCount();//请求数据总数
        // Reloading also leaves selection edit mode.
        sdAlbumViewBinder.setEditModel(false);
    }
    /**
     * View-contract callback: shows the loading state, then requests the page at the current
     * loading index without the refresh flag.
     */
    @Override
    public void startLoadFileList() {
        notifyLoadingStarted();
        loadData(false,getLoadingIndex());
    }
    @Override
    public void renderMultFileList(List<FileInfoBean> updateFileList,boolean newest) {
            renderLoadFileList(updateFileList,newest);
        LocalCameraAlbumGroupFragment localCameraAlbumGroupFragment = ((LocalCameraAlbumGroupFragment)getParentFragment().getParentFragment());
            if(!localCameraAlbumGroupFragment.isEditCamera_IconEnable){
               localCameraAlbumGroupFragment.isEditCamera_IconEnable=true;
               if(localCameraAlbumGroupFragment.getCurrentItem()==1){
                   localCameraAlbumGroupFragment.rightIconEnable(true);
               }
            }
    }
    /**
     * Video and image results are rendered into the sibling tabs, not into this list.
     */
    @Override
    public void renderVideoFileList(List<FileInfoBean> updateFileList,boolean newest) {
        (((CameraAlbumGroupCoreFragment)getParentFragment()).sdVideoFragment)
                .renderLoadFileList(updateFileList,newest);
    }

    @Override
    public void renderImageFileList(List<FileInfoBean> updateFileList,boolean newest) {
        (((CameraAlbumGroupCoreFragment)getParentFragment()).sdImageFragment)
                .renderLoadFileList(updateFileList,newest);
    }

    /**
     * Every selection is forwarded to both sibling tabs, whatever the file's type; the same holds
     * for deselection below.
     */
    @Override
    public void onSelectedItem(@NotNull FileInfoBean item, int adapterPosition) {
            ((CameraAlbumGroupCoreFragment)getParentFragment()).sdVideoFragment.selectedItem(item);
            ((CameraAlbumGroupCoreFragment)getParentFragment()).sdImageFragment.selectedItem(item);
    }
    @Override
    public void onDisSelectedItem(@NotNull FileInfoBean item, int adapterPosition) {
        ((CameraAlbumGroupCoreFragment)getParentFragment()).sdVideoFragment.disSelectedItem(item);
        ((CameraAlbumGroupCoreFragment)getParentFragment()).sdImageFragment.disSelectedItem(item);
    }
    @Override
    protected String getEmptyTipWords() {
        return "";
    }
    @Override
    protected int getEmptyTipImage() {
        return  R.drawable.viewstate_empty_gallery;
    }
    @Override
    protected void notLoadMoreSDAblumFile() {
        notFoundAblum();
    }
    /**
     * Removes deleted selections in all three tabs. If this list ends up empty, it leaves edit
     * mode, clears both grandparent flags, disables the icon when page 1 is current and clears all
     * download tasks. It returns true only in that case; if 2 of 5 files were deleted, it returns
     * false.
     */
    public boolean updateDeleteSelectedSuccess() {
        filterUpdateDeleteSelectedSuccess();
        ((CameraAlbumGroupCoreFragment)getParentFragment()).sdVideoFragment.filterUpdateDeleteSelectedSuccess();
        ((CameraAlbumGroupCoreFragment)getParentFragment()).sdImageFragment.filterUpdateDeleteSelectedSuccess();
        LocalCameraAlbumGroupFragment localCameraAlbumGroupFragment = (LocalCameraAlbumGroupFragment)getParentFragment().getParentFragment();
        boolean isAllselectedRemoved = false;
        if(items.size()==0){
            isAllselectedRemoved=true;
            localCameraAlbumGroupFragment.rightIconEvent();
            localCameraAlbumGroupFragment.isEdit_camera=false;
            localCameraAlbumGroupFragment.isEditCamera_IconEnable=false;
            if(localCameraAlbumGroupFragment.getCurrentItem()==1){
                localCameraAlbumGroupFragment.rightIconEnable(false);
            }
            DownloadTasksManager.getInstance().clearAllDownloadTask();
        }
        return isAllselectedRemoved;
    }
    /**
     * Empties all three tabs and always leaves edit mode, unlike updateDeleteSelectedSuccess,
     * which does so only when the list becomes empty.
     */
    public void emptyAllByFormatSDCard() {
        emptyByFormatSDCard();
        ((CameraAlbumGroupCoreFragment)getParentFragment()).sdVideoFragment.emptyByFormatSDCard();
        ((CameraAlbumGroupCoreFragment)getParentFragment()).sdImageFragment.emptyByFormatSDCard();
        LocalCameraAlbumGroupFragment localCameraAlbumGroupFragment = (LocalCameraAlbumGroupFragment)getParentFragment().getParentFragment();
        localCameraAlbumGroupFragment.rightIconEvent();
        localCameraAlbumGroupFragment.isEdit_camera=false;
        localCameraAlbumGroupFragment.isEditCamera_IconEnable=false;
        if(localCameraAlbumGroupFragment.getCurrentItem()==1){
            localCameraAlbumGroupFragment.rightIconEnable(false);
        }
    }
}
