/*
 * Base fragment for local album grids, built on a refresh, list and multi-state base class that
 * supplies items, adapter, context and activity. On initView it turns off swipe refresh, shows
 * loading and sets up the empty and error state views. Selection is kept in a TreeSet and copied
 * into each matching item's isSelected flag. Deletion and filter results change the shared items
 * list, call notifyDataSetChanged, then switch the state view between content and empty.
 */
package com.obtafen.actioncamera.ui.localAlbum.fragment;

import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.ui.cameraAlbum.DataTools;
import com.obtafen.actioncamera.ui.localAlbum.viewBinder.LocalAlbumViewBinder;
import com.obtafen.coreManager.base.BaseCoreRlfdFragment;
import com.talbelia.fastdev.mvp.BasePresenter;
import com.talbelia.fastdev.mvp.IContractView;
import com.talbelia.fastdev.utils.FileUtil;
import com.talbelia.fastdev.widget.multview.MultViewEventsListener;
import com.talbelia.fastdev.widget.multview.MultiStateView;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import me.drakeet.multitype.Items;

import org.jetbrains.annotations.NotNull;

public abstract class BaseCoreLocalAlbumFragment<P extends BasePresenter, V extends IContractView, RV extends RecyclerView, swipeRefreshLayout extends SwipeRefreshLayout, multiStateView extends MultiStateView> extends BaseCoreRlfdFragment<P, V, RV, swipeRefreshLayout, multiStateView> {
    protected static final int SPAN_COUNT = 3;
    protected LocalAlbumViewBinder localAlbumViewBinder;
    /**
     * A TreeSet decides membership by Item ordering, not by uri as the loops below do; it stays
     * null until initView.
     */
    protected TreeSet<Item> selectedSet = null;

    @Override
    public void initView(final View rootView, @Nullable Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        setSwipeToRefreshEnabled(false);
        setMultLoading();
        initMultStateView();
        selectedSet = new TreeSet<>();
        loadingMSVView.setLoadingBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
    }

    private void initMultStateView() {
        loadingMSVView.setLoadingBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        // The empty view shows only an image, with no text or action, and ignores refresh and
        // action events.
        emptyMultView.setTipText("")
                .setActionText(null)
                .setTipsImage(R.drawable.viewstate_empty_gallery)
                .setTipTextColor(ContextCompat.getColor(context, R.color.white))
                .setMultViewEventsListener(new MultViewEventsListener() {
                    @Override
                    public void onEventRefresh() {
                    }

                    @Override
                    public void onClickAction() {
                    }
                });
        errorMultView.setTipText("")
                .setTipsImage(R.drawable.viewstate_net_exception)
                .setTipTextColor(ContextCompat.getColor(context, R.color.white))
                .setMultViewEventsListener(new MultViewEventsListener() {
                    // Both retry paths on the error view show loading again and call
                    // loadData(true, 1).
                    @Override
                    public void onEventRefresh() {
                        setMultLoading();
                        loadData(true, 1);
                    }

                    @Override
                    public void onClickAction() {
                        setMultLoading();
                        loadData(true, 1);
                    }
                });
    }

    protected void loadFailed() {
        notifyLoadingFailed();
        // The error state shows only for an existing list that is empty; when the list is null or
        // has entries, the content stays visible.
        if (items != null && items.size() == 0) {
            setMultError();
        } else {
            setMultContent();
        }
    }

    protected void loadEmptyData() {
        notifyLoadingFailed();
        // Same rule as loadFailed, showing the empty state instead of the error state.
        if (items != null && items.size() == 0) {
            setMultEmpty();
        } else {
            setMultContent();
        }
    }


    public void selectedItem(@NotNull Item item) {
        // Ignored while the list is empty; otherwise only the first list entry with an equal uri
        // is marked.
        if (items.size() != 0) {
            selectedSet.add(item);
            for (Object itemsObj : items) {
                if (!(itemsObj instanceof Item)) {
                    continue;
                }
                Item itemData = (Item) itemsObj;
                if (itemData.uri.equals(item.uri)) {
                    itemData.isSelected = true;
                    break;
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    public void disSelectedItem(@NotNull Item item) {
        // Ignored unless the item is in the selected set.
        if (items.size() != 0 && selectedSet.contains(item)) {
            selectedSet.remove(item);
            for (Object itemsObj : items) {
                if (!(itemsObj instanceof Item)) {
                    continue;
                }
                Item itemData = (Item) itemsObj;
                if (itemData.uri.equals(item.uri)) {
                    itemData.isSelected = false;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void enableEdit(boolean canEdit) {
        if (items.size() != 0) {
            localAlbumViewBinder.enableEdit(canEdit);
            // Leaving edit mode clears only the set; isSelected flags on the items are not changed
            // here.
            if (!canEdit) {
                selectedSet.clear();
            }
        }
    }

    public void updateDeleteSuccess() {
        if (items.size() != 0) {
            if (selectedSet.size() != 0) {
                for (Item item : selectedSet) {
                    // Removal from the list uses list equality, while the set uses Item ordering.
                    items.remove(item);
                }
                selectedSet.clear();
                DataTools.filterDeletedData(items);
                adapter.notifyDataSetChanged();
                if (items.size() > 0) {
                    setMultContent();
                } else {
                    // With nothing left, the list is cleared and the empty state is shown.
                    emptyByDelete();
                }
            }
        }
    }

    public void emptyByDelete() {
        selectedSet.clear();
        items.clear();
        adapter.notifyDataSetChanged();
        setMultEmpty();
    }

    /**
     * 根据删除的文件名，更新页面展示
     */
    protected void updateDeleteFiles(List<String> deletedFilenameList) {
        // Each name in the list removes at most one item; the name itself is not compared. The
        // item removed is the first one whose content uri no longer resolves to a real path and
        // that is not collected yet. For example, 2 names and 3 unresolvable items remove the
        // first two.
        List<Item> deletedFileLis = new ArrayList<>();
        for (String s : deletedFilenameList) {
            for (int i = 0; i < items.size(); i++) {
                Object item_data = items.get(i);
                if (item_data instanceof Item) {
                    Item item = (Item) item_data;
                    Uri selectFilePath = item.getContentUri();
                    String realPath = FileUtil.getRealFilePath(context, selectFilePath);
                    if (TextUtils.isEmpty(realPath) && !deletedFileLis.contains(item)) {
                        deletedFileLis.add(item);
                        break;
                    }
                }
            }
        }
        // Removal happens after the scan, so the indexes in the loop stay valid.
        items.removeAll(deletedFileLis);
        adapter.notifyDataSetChanged();
        if (items.size() > 0) {
            setMultContent();
        } else {
            emptyByDelete();
        }
    }

    public void filterListCallback(Items filterAlbumList) {
        if (filterAlbumList != null && filterAlbumList.size() != 0) {
            // A non-empty result is dropped when the list or context is missing or the activity is
            // finishing.
            if (items != null && context != null && !activity.isFinishing()) {
                items.clear();
                items.addAll(filterAlbumList);
                adapter.notifyDataSetChanged();
                notifyLoadingFinished();
                // The whole filtered list is shown at once, so load-more is marked as finished.
                setLoadmoreEnd(true);
            }
        } else {
            // A null or empty result empties the list and shows the empty state.
            if (items != null) {
                items.clear();
                adapter.notifyDataSetChanged();
            }
            loadEmptyData();
        }
    }


    public Items getItems() {
        // Returns the live list, not a copy.
        return items;
    }


}
