/*
 * Pages a RecyclerView one item at a time and turns scroll events into page callbacks. Attaching
 * to a window hooks a PagerSnapHelper and a child attach listener into the RecyclerView, and
 * detaching removes both. Each scroll step stores its delta in drift, so a child leaving the
 * window is reported with the direction of travel; when scrolling goes idle, the snapped view's
 * position is reported once per change of page and drift is reset.
 */
package com.obtafen.fastui.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that pages like a ViewPager: one item per page, snapped by a
 * PagerSnapHelper, and page changes reported to an {@link OnViewPagerListener}.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    /**
     * Attached to the RecyclerView only while this manager is attached to a window.
     */
    private final PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener onViewPagerListener;
    private RecyclerView recyclerView;
    /** Scroll distance of the current gesture: positive moves towards later pages. */
    private int drift;
    /**
     * Starts as NO_POSITION so the first page that settles is reported as selected.
     */
    private int lastSelected = RecyclerView.NO_POSITION;

    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // Fires whenever a child attaches while it is the only child, which includes
                    // the first page laid out.
                    if (onViewPagerListener != null && getChildCount() == 1) {
                        onViewPagerListener.onInitComplete();
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    if (onViewPagerListener != null) {
                        // drift of zero counts as forward, so a release with no recorded scroll
                        // passes true.
                        onViewPagerListener.onPageRelease(drift >= 0, getPosition(view));
                    }
                }
            };

    public ViewPagerLayoutManager(Context context, int orientation) {
        this(context, orientation, false);
    }

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.onViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        // PagerSnapHelper throws if the RecyclerView already has another fling listener, so a
        // second snap helper on the same view would clash.
        pagerSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(attachListener);
        // Passing null detaches the helper so it can be attached again on the next attach.
        pagerSnapHelper.attachToRecyclerView(null);
        recyclerView = null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Dragging and settling states are ignored; a page is only reported once motion has
        // stopped.
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // The snap view is the child nearest the centre; it is null when there are no children.
        View snapView = pagerSnapHelper.findSnapView(this);
        if (snapView == null) {
            return;
        }
        int position = getPosition(snapView);
        if (position != lastSelected && onViewPagerListener != null) {
            // The flag is true only for the final item: with 5 items, position 4.
            onViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
        }
        lastSelected = position;
        drift = 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only the latest delta is kept; onPageRelease reads just its sign, so dx 12 then 5 still
        // means forward.
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Same as the horizontal case, for a vertical layout.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
