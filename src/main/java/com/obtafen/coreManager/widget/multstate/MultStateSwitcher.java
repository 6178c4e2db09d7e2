/*
 * Shows one layer of a MultiStateView at a time. The constructor adds a loading page and two tip
 * pages as full-size children. setState then walks every child, shows only the one that matches
 * the state and sets the rest to GONE. Any child that is not one of the three pages counts as
 * content, so the view's own children show together in STATE_CONTENT. Callers style the pages
 * through the getters.
 */
package com.obtafen.coreManager.widget.multstate;

import android.view.View;
import android.view.ViewGroup;

import com.talbelia.fastdev.widget.multview.MultiStateView;

/**
 * Switches a MultiStateView between its own content (the children it was inflated with) and the
 * loading, empty and error pages, which it adds on top of the content.
 */
public class MultStateSwitcher {

    public static final int STATE_CONTENT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;

    private final MultiStateView multiStateView;
    private final MultStateLoadingView loadingView;
    private final MultStateTipView emptyView;
    private final MultStateTipView errorView;
    /**
     * Stays -1 only until the constructor's setState call. After that it holds whatever value
     * setState last got, even one outside 0..3.
     */
    private int state = -1;

    public MultStateSwitcher(MultiStateView multiStateView) {
        this.multiStateView = multiStateView;
        loadingView = new MultStateLoadingView(multiStateView.getContext());
        emptyView = new MultStateTipView(multiStateView.getContext());
        errorView = new MultStateTipView(multiStateView.getContext());
        ViewGroup.LayoutParams match = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        multiStateView.addView(loadingView, new ViewGroup.LayoutParams(match));
        multiStateView.addView(emptyView, new ViewGroup.LayoutParams(match));
        multiStateView.addView(errorView, new ViewGroup.LayoutParams(match));
        // Runs after the three pages are added, so they start hidden and the content shows.
        setState(STATE_CONTENT);
    }

    public MultStateLoadingView getLoadingView() {
        return loadingView;
    }

    public MultStateTipView getEmptyView() {
        return emptyView;
    }

    public MultStateTipView getErrorView() {
        return errorView;
    }

    public int getState() {
        return state;
    }

    public void setState(int newState) {
        state = newState;
        for (int i = 0; i < multiStateView.getChildCount(); i++) {
            View child = multiStateView.getChildAt(i);
            boolean visible;
            if (child == loadingView) {
                visible = newState == STATE_LOADING;
            } else if (child == emptyView) {
                visible = newState == STATE_EMPTY;
            } else if (child == errorView) {
                visible = newState == STATE_ERROR;
            } else {
                // Children added to the MultiStateView after construction also land here and
                // follow the content state. A state outside 0..3 leaves every child GONE.
                visible = newState == STATE_CONTENT;
            }
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
