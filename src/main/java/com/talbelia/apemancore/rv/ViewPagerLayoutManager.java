/*
 * Wires three hooks into one pager: attaching to a window connects the PagerSnapHelper and a child
 * attach listener, every scroll records its delta, and the idle scroll state reports the snapped
 * page. The attach listener reports the first page once and reports each detached child as
 * released, using the recorded delta for direction.
 */
package com.talbelia.apemancore.rv;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.talbelia.apemancore.listener.OnViewPagerListener;

/**
 * A LinearLayoutManager that turns a RecyclerView of full-size rows into a pager: flings and
 * drags snap to one page, and the listener hears when a page is selected or released.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    /**
     * Attached and detached together with the RecyclerView's window, so snapping only works while
     * the list is attached.
     */
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener onViewPagerListener;
    private RecyclerView recyclerView;
    /** Sign of the last scroll: positive when moving towards later pages. */
    private int lastDelta;
    /**
     * Never reset, so onInitComplete fires at most once per instance, even across detach and
     * reattach.
     */
    private boolean initNotified;

    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // Only when exactly one child is attached, which means the first page. A
                    // listener set after that misses the call.
                    if (!initNotified && getChildCount() == 1 && onViewPagerListener != null) {
                        initNotified = true;
                        onViewPagerListener.onInitComplete();
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    if (onViewPagerListener != null && recyclerView != null) {
                        int position = recyclerView.getChildAdapterPosition(view);
                        // Direction comes from the sign of the last scroll delta. A delta of zero,
                        // as before any scroll, counts as next.
                        onViewPagerListener.onPageRelease(lastDelta >= 0, position);
                    }
                }
            };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.onViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Removed here because attach adds it again; leaving it would double every callback after
        // a reattach.
        view.removeOnChildAttachStateChangeListener(attachListener);
        snapHelper.attachToRecyclerView(null);
        recyclerView = null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || onViewPagerListener == null) {
            return;
        }
        // The snap view is the child nearest the snap point. It is null when there are no
        // children.
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null) {
            return;
        }
        int position = getPosition(snapView);
        // With 5 items, settling on position 4 gives isBottom true.
        onViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stored before super, because children recycled inside this call report their release
        // using this delta.
        lastDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
