/*
 * Shows one filtered grid of camera SD-card files in three columns, with date headers spanning a
 * full row and file cells taking one column each. The fragment fetches nothing itself: loadData is
 * empty, pull-to-refresh is off and load-more is marked finished, so its rows change only through
 * the base-class methods other code calls on it. Tapping a file opens the multi-file preview.
 * Selecting or deselecting a file is forwarded to the parent's combined album fragment. Download
 * progress events are passed to the base class.
 */
package com.obtafen.actioncamera.ui.cameraAlbum.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.View;

import butterknife.BindView;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.ui.cameraAlbum.DateCategory;
import com.obtafen.actioncamera.ui.cameraAlbum.DateCategoryItemViewBinder;
import com.obtafen.actioncamera.ui.cameraAlbum.presenter.SDEmptyPresenter;
import com.obtafen.actioncamera.ui.cameraAlbum.viewBinder.SDAlbumViewBinder;
import com.obtafen.actioncamera.ui.mypreview.MyMultFilePreviewActivity;
import com.obtafen.coreManager.GalleryRvItemUtil;
import com.obtafen.coreManager.annotation.SDFileLoadType;
import com.obtafen.coreManager.contract.SDAlbumEmptyViewContract;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.obtafen.coreManager.fileDownloadManager.DownLoadUpdateRxEvent;
import com.talbelia.fastdev.widget.multview.BaseMultiStateView;
import com.talbelia.fastdev.widget.refresh.BaseSwipeRefreshLayout;
import com.talbelia.fastdev.widget.rv.BaseRecyclereView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SDAlbumFilterFragment extends BaseCoreSDAlbumFragment<SDEmptyPresenter,
        SDAlbumEmptyViewContract.View,
        BaseRecyclereView, BaseSwipeRefreshLayout, BaseMultiStateView> implements
        SDAlbumViewBinder.SelectAlbumListener,
        SDAlbumEmptyViewContract.View {
    /**
     * Number of grid columns; registerLayoutManager gives each date header all of them and each
     * file cell one.
     */
    private static final int SPAN_COUNT = 3;
    @BindView(R.id.multiStateView)
    BaseMultiStateView multiStateView;
    @BindView(R.id.swipe_refresh_layout)
    BaseSwipeRefreshLayout swipe_refresh_layout;
    @BindView(R.id.rv)
    BaseRecyclereView recyclereView;
    /**
     * Stays -1 until initView reads the value that newInstance stored, and is then handed to the
     * SDAlbumViewBinder.
     */
    int fileType=-1;
    boolean isVisible=false;
    /**
     * Stores the load type under the key fileType, which initView reads back; initView calls
     * getArguments() without a null check, so the fragment has to be created through this method.
     */
    public static SDAlbumFilterFragment newInstance(@SDFileLoadType int type){
        SDAlbumFilterFragment fragment= new SDAlbumFilterFragment();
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
        GridLayoutManager layoutManager =   new GridLayoutManager(getContext(),SPAN_COUNT);
        // For items header, file, file, file, file, the grid lays out a full-width header row, a
        // row of three files and a row holding the last file alone.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // date headers take the whole row
                return (items.get(position) instanceof DateCategory) ? SPAN_COUNT : 1;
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
    public SDEmptyPresenter initPresenter() {
        return new SDEmptyPresenter(this);
    }

    @Override
    protected void renderTheme() {
    }

    @Override
    public void render() {

    }

    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // Pull-to-refresh is turned off, and loadData below is empty, so this fragment never
        // starts a fetch of its own.
        setSwipeToRefreshEnabled(false);
        fileType = getArguments().getInt("fileType");
        adapter.register(DateCategory.class, new DateCategoryItemViewBinder());
        // The binder gets the file type and the base class's selectedSet; registering it for
        // FileInfoBean makes it draw every file row, while DateCategory rows use the header
        // binder.
        sdAlbumViewBinder = new SDAlbumViewBinder(fileType,selectedSet);
        adapter.register(FileInfoBean.class, sdAlbumViewBinder);
        sdAlbumViewBinder.setRvItemClickListener((position, data)->{
            // The helper is handed a new empty list together with items and the tapped data; the
            // list it fills and the index it returns are passed together to the preview activity.
            List<FileInfoBean> fileInfoList= new ArrayList<>();
            int index =  GalleryRvItemUtil
                    .getRvItemClickIndex(context,items,fileInfoList,data);
            MyMultFilePreviewActivity.startMyMultFilePreviewActivity(context,
                    fileInfoList,
                    index,false);
        });
        sdAlbumViewBinder.addSelectAlbumListener(this);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Load-more is marked finished from the start, to match the empty loadData.
        setLoadmoreEnd(true);
    }
    @Override
    protected void loadData(boolean Refresh, int loadPage) {
    }

    @Override
    protected void notLoadMoreSDAblumFile() {
        // With nothing more to fetch, this only stops the loading indicator.
        notifyLoadingFinished();
    }
    @Override
    public void onFragmentFirstVisible() {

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
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void recvRxEvents(Object rxPostEvent) {
        // Only download update events are handled, by passing them to the base class's
        // updateDownLoadStatus; every other event is ignored.
        if (rxPostEvent instanceof DownLoadUpdateRxEvent) {
            DownLoadUpdateRxEvent downLoadUpdateRxEvent = (DownLoadUpdateRxEvent) rxPostEvent;
            updateDownLoadStatus(downLoadUpdateRxEvent);
        }
    }
    @Override
    public void netReConnected(int type, String name) {
    }
    @Override
    public void netDisConnected() {
    }
    @Override
    public void onSelectedItem(@NotNull FileInfoBean item, int adapterPosition) {
        // A selection made here is forwarded to the parent's sdMultFileAlbumFragment, but only
        // when the parent is a CameraAlbumGroupCoreFragment; otherwise nothing is forwarded.
        if (getParentFragment() instanceof CameraAlbumGroupCoreFragment) {
            ((CameraAlbumGroupCoreFragment) getParentFragment()).sdMultFileAlbumFragment.selectedItem(item);
        }
    }
    @Override
    public void onDisSelectedItem(@NotNull FileInfoBean item, int adapterPosition) {
        if (getParentFragment() instanceof CameraAlbumGroupCoreFragment) {
            ((CameraAlbumGroupCoreFragment) getParentFragment()).sdMultFileAlbumFragment.disSelectedItem(item);
        }
    }
    @Override
    protected String getEmptyTipWords() {
        return "";
    }
    @Override
    protected int getEmptyTipImage() {
        return  R.drawable.viewstate_empty_gallery;
    }
}
