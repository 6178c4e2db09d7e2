package com.obtafen.coreManager.base;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obtafen.coreManager.widget.multstate.MultStateSwitcher;
import com.talbelia.fastdev.widget.multview.MultiStateView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The list logic shared by BaseCoreRlfdActivity and BaseCoreRlfdFragment: one MultiTypeAdapter over
 * items, pull-to-refresh (page 1 again), loading the next page when the list is scrolled to its
 * end, and the content / loading / empty / error pages.
 *
 * Pages are 1-based. loadPage is the last page asked for; initLoadingdex makes the loading index
 * the page after it; each load-more moves both on by one, until setLoadmoreEnd(true).
 */
final class RlfdListController {

    interface Loader {
        void loadData(boolean refresh, int loadPage);
    }

    final Items items = new Items();
    final MultiTypeAdapter adapter = new MultiTypeAdapter(items);
    private final Loader loader;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MultStateSwitcher switcher;
    private int loadPage = 0;
    private int loadingIndex = 1;
    private boolean loading;
    private boolean loadmoreEnd;
    private boolean loadingMore;

    RlfdListController(Loader loader) {
        this.loader = loader;
    }

    void setup(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager,
               SwipeRefreshLayout refreshLayout, MultiStateView multiStateView) {
        swipeRefreshLayout = refreshLayout;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager != null ? layoutManager
                    : new LinearLayoutManager(recyclerView.getContext()));
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (!view.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this::refresh);
        }
        if (multiStateView != null) {
            switcher = new MultStateSwitcher(multiStateView);
        }
    }

    MultStateSwitcher switcher() {
        return switcher;
    }

    void refresh() {
        loadmoreEnd = false;
        loadingMore = false;
        loadPage = 0;
        initLoadingdex();
        loadPage = loadingIndex;
        notifyLoadingStarted();
        loader.loadData(true, loadPage);
    }

    /**
     * Asks for the next page unless a load is running, the end was reached or the list is empty.
     */
    void loadMore() {
        if (loading || loadmoreEnd || items.isEmpty()) {
            return;
        }
        loadingIndex = loadPage + 1;
        loadPage = loadingIndex;
        loading = true;
        loadingMore = true;
        loader.loadData(false, loadPage);
    }

    void setLoadPage(int page) {
        loadPage = page;
    }

    void initLoadingdex() {
        loadingIndex = loadPage + 1;
    }

    int getLoadingIndex() {
        return loadingIndex;
    }

    void setLoadmoreEnd(boolean end) {
        loadmoreEnd = end;
    }

    void setSwipeToRefreshEnabled(boolean enabled) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enabled);
        }
    }

    /**
     * A load began: an empty list shows the loading page.
     */
    void notifyLoadingStarted() {
        loading = true;
        if (items.isEmpty()) {
            setState(MultStateSwitcher.STATE_LOADING);
        }
    }

    /**
     * A load ended: the list, or the empty page when there is nothing to show.
     */
    void notifyLoadingFinished() {
        stopLoading();
        setState(items.isEmpty() ? MultStateSwitcher.STATE_EMPTY : MultStateSwitcher.STATE_CONTENT);
    }

    /**
     * A load failed: the error page when there is nothing to show, else the list stays.
     */
    void notifyLoadingFailed() {
        if (loadingMore) {
            loadPage--;
        }
        stopLoading();
        if (items.isEmpty()) {
            setState(MultStateSwitcher.STATE_ERROR);
        }
    }

    private void stopLoading() {
        loading = false;
        loadingMore = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    void setState(int state) {
        if (switcher != null) {
            switcher.setState(state);
        }
    }
}
