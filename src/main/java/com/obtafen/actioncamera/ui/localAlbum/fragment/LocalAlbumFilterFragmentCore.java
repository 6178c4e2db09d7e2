/*
 * Shows a filtered subset of local album files in the same layout and three-column grid as
 * LocalAlbumAllFragmentCore. It has no presenter and loads nothing by itself. Rows, selection
 * changes and the not-found state come from calls that LocalAlbumAllFragmentCore makes through the
 * parent LocalAlbumGroupFragment. Taps that select or deselect a thumbnail here go back through
 * that parent to localAlbumAllFragment, which keeps the two views of the selection matched.
 */
package com.obtafen.actioncamera.ui.localAlbum.fragment;

import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.ui.cameraAlbum.DateCategory;
import com.obtafen.actioncamera.ui.cameraAlbum.DateCategoryItemViewBinder;
import com.obtafen.actioncamera.ui.localAlbum.viewBinder.LocalAlbumViewBinder;
import com.obtafen.actioncamera.ui.mypreview.MyMultFilePreviewActivity;
import com.obtafen.coreManager.GalleryRvItemUtil;
import com.obtafen.coreManager.annotation.LocalFileLoadType;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.talbelia.fastdev.mvp.IPresenter;
import com.talbelia.fastdev.widget.multview.BaseMultiStateView;
import com.talbelia.fastdev.widget.refresh.BaseSwipeRefreshLayout;
import com.talbelia.fastdev.widget.rv.BaseRecyclereView;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LocalAlbumFilterFragmentCore extends BaseCoreLocalAlbumFragment implements LocalAlbumViewBinder.SelectAlbumListener{
    private static String TAG = LocalAlbumFilterFragmentCore.class.getSimpleName();
    @BindView(R.id.multiStateView)
    BaseMultiStateView multiStateView;
    @BindView(R.id.rv)
    BaseRecyclereView recyclereView;
    @BindView(R.id.swipe_refresh_layout)
    BaseSwipeRefreshLayout swipe_refresh_layout;
    @LocalFileLoadType
    private int localFileLoadType;
    /**
     * Same argument key as the all-files fragment. initView reads it, so the fragment must be made
     * through this factory.
     */
    public static LocalAlbumFilterFragmentCore newInstance(@LocalFileLoadType int localFileLoadType) {
        LocalAlbumFilterFragmentCore fragment = new LocalAlbumFilterFragmentCore();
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
        // Three columns; headers in getSpanSize take the same SPAN_COUNT.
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
    public IPresenter initPresenter() {
        return null;
    }
    /**
     * Only reads the load type and registers the row binders. Unlike the all-files fragment, it
     * starts no presenter and no load.
     */
    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        localFileLoadType = getArguments().getInt("localFileLoadType");
        initAdapter();
    }
    @Override
    public void render() {

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void loadData(boolean clear, int loadPage) {

    }
    @Override
    public void onFragmentFirstVisible() {

    }
    @Override
    public void onFragmentResume() {

    }
    @Override
    public void onFragmentPause() {

    }

    @Override
    public void recvRxEvents(Object rxPostEvent) {

    }
    @Override
    public void netReConnected(int connectType, String connectName) {

    }
    @Override
    public void netDisConnected() {

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    protected void onHandleMessage(Message msg) {

    }
    @Override
    protected void renderTheme() {

    }


    /**
     * Same binders as the all-files fragment. Because the tap handler reads this fragment's own
     * items, the preview pages only through the filtered subset. For example, a tap on the second
     * video opens the preview at index 1 of the video-only list.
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
     * Called by LocalAlbumAllFragmentCore when no album exists. It ends the loading and load-more
     * states and leaves items as they are.
     */
    public void notFoundLocalObtafenAlbum() {
        notifyLoadingFinished();
        setLoadmoreEnd(true);
    }

    /**
     * Sends the selection to the all-files fragment so its selectedSet includes items picked in
     * this filtered grid.
     */
    @Override
    public void onSelectedItem(@NotNull Item item) {
        ((LocalAlbumGroupFragment) getParentFragment()).localAlbumAllFragment.selectedItem(item);
    }

    /**
     * Sends the deselection to the all-files fragment in the same way.
     */
    @Override
    public void onDisSelectedItem(@NotNull Item item) {
        ((LocalAlbumGroupFragment) getParentFragment()).localAlbumAllFragment.disSelectedItem(item);
    }
}
