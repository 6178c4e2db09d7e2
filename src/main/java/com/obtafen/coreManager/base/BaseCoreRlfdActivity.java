package com.obtafen.coreManager.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obtafen.coreManager.widget.multstate.MultStateLoadingView;
import com.obtafen.coreManager.widget.multstate.MultStateSwitcher;
import com.obtafen.coreManager.widget.multstate.MultStateTipView;
import com.talbelia.fastdev.widget.multview.MultiStateView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * BaseCoreActivity with a paged list: the screen names its RecyclerView, SwipeRefreshLayout and
 * MultiStateView (register*), and initView (call super first) wires them to one MultiTypeAdapter
 * over items, pull-to-refresh (loadData(true, 1)), loading the next page at the end of the list
 * (loadData(false, page)) and the content / loading / empty / error pages.
 */
public abstract class BaseCoreRlfdActivity<P, V, RV extends RecyclerView, SR extends SwipeRefreshLayout, MSV extends MultiStateView>
        extends BaseCoreActivity<P, V> {

    protected RV recyclerView;
    protected SR swipeRefreshLayout;
    protected MSV multiStateView;
    /** Rows of the list; the adapter shows exactly this list. */
    protected Items items;
    protected MultiTypeAdapter adapter;
    protected MultStateLoadingView loadingMSVView;
    protected MultStateTipView emptyMultView;
    protected MultStateTipView errorMultView;

    private final RlfdListController listController = new RlfdListController(this::loadData);

    protected abstract RV registerRecyclerView();

    /**
     * null: a vertical LinearLayoutManager.
     */
    protected abstract RecyclerView.LayoutManager registerLayoutManager();

    protected abstract SR registerSwipeRefreshLayout();

    protected abstract MSV registerMultiStateView();

    /**
     * Load page loadPage (1-based); refresh is true for pull-to-refresh.
     */
    protected abstract void loadData(boolean refresh, int loadPage);

    private void setupList() {
        recyclerView = registerRecyclerView();
        swipeRefreshLayout = registerSwipeRefreshLayout();
        multiStateView = registerMultiStateView();
        listController.setup(recyclerView, registerLayoutManager(), swipeRefreshLayout, multiStateView);
        items = listController.items;
        adapter = listController.adapter;
        if (listController.switcher() != null) {
            loadingMSVView = listController.switcher().getLoadingView();
            emptyMultView = listController.switcher().getEmptyView();
            errorMultView = listController.switcher().getErrorView();
        }
    }

    public void setMultContent() {
        listController.setState(MultStateSwitcher.STATE_CONTENT);
    }

    public void setMultLoading() {
        listController.setState(MultStateSwitcher.STATE_LOADING);
    }

    public void setMultEmpty() {
        listController.setState(MultStateSwitcher.STATE_EMPTY);
    }

    public void setMultError() {
        listController.setState(MultStateSwitcher.STATE_ERROR);
    }

    public void setSwipeToRefreshEnabled(boolean enabled) {
        listController.setSwipeToRefreshEnabled(enabled);
    }

    public void notifyLoadingStarted() {
        listController.notifyLoadingStarted();
    }

    public void notifyLoadingFinished() {
        listController.notifyLoadingFinished();
    }

    public void notifyLoadingFailed() {
        listController.notifyLoadingFailed();
    }

    /**
     * true stops loading further pages until the next refresh.
     */
    public void setLoadmoreEnd(boolean end) {
        listController.setLoadmoreEnd(end);
    }

    public void setLoadPage(int loadPage) {
        listController.setLoadPage(loadPage);
    }

    /**
     * Makes the loading index the page after the current load page.
     */
    public void initLoadingdex() {
        listController.initLoadingdex();
    }

    public int getLoadingIndex() {
        return listController.getLoadingIndex();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setupList();
    }
}
