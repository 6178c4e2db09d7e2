// A stand-in of the horizontalviewlib HorizontalView (a centred item picker on a RecyclerView) for the
// build and the tests: a horizontal RecyclerView whose current item moves at once to the position asked
// for, telling the scroll-state and item-changed listeners the code registers.
package com.zlylib.horizontalviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zlylib.horizontalviewlib.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

public class HorizontalView extends RecyclerView {

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition, int state);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    private final List<ScrollStateChangeListener<ViewHolder>> scrollListeners = new ArrayList<>();
    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private final PickerLayoutManager pickerLayoutManager;
    private ScaleTransformer transformer;
    private int currentPosition = NO_POSITION;
    private int pendingPosition = NO_POSITION;
    /**
     * Nothing in this stub reads the transition time, unlike the library, where it sets how long
     * the animated settle onto an item takes.
     */
    private long transitionTimeMillis = 150;
    /**
     * Also never read here; in the library, turning this on lets one fling move across several
     * items.
     */
    private boolean slideOnFling = true;

    public HorizontalView(@NonNull Context context) {
        this(context, null);
    }

    public HorizontalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pickerLayoutManager = new PickerLayoutManager(context);
        setLayoutManager(pickerLayoutManager);
    }

    public void canScrollHorizon(boolean canScroll) {
        pickerLayoutManager.canScroll = canScroll;
    }

    public void setSlideOnFling(boolean slideOnFling) {
        this.slideOnFling = slideOnFling;
    }

    public void setItemTransitionTimeMillis(int millis) {
        this.transitionTimeMillis = millis;
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        this.transformer = transformer;
        applyTransform();
    }

    public int getCurrentItem() {
        return currentPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewHolder> void addScrollStateChangeListener(ScrollStateChangeListener<T> listener) {
        scrollListeners.add((ScrollStateChangeListener<ViewHolder>) listener);
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewHolder> void removeScrollStateChangeListener(ScrollStateChangeListener<T> listener) {
        scrollListeners.remove((ScrollStateChangeListener<ViewHolder>) listener);
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewHolder> void addOnItemChangedListener(OnItemChangedListener<T> listener) {
        itemChangedListeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewHolder> void removeItemChangedListener(OnItemChangedListener<T> listener) {
        itemChangedListeners.remove((OnItemChangedListener<ViewHolder>) listener);
    }

    /**
     * Moves the current item to position: scroll start, scroll, position change, scroll end. An
     * item not laid out yet (a new adapter or new data) is moved to once the picker has laid it
     * out, as a scroll settles only over laid-out items; the last position asked for wins.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        // The library animates the move over several frames and reports fractional onScroll
        // progress; this stub jumps at once and sends at most one onScroll, with 1.
        Adapter<?> adapter = getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        if (findViewHolderForAdapterPosition(position) == null && isAttachedToWindow()) {
            pendingPosition = position;
            requestLayout();
            return;
        }
        moveTo(position);
    }

    private void moveTo(int position) {
        int from = currentPosition;
        ViewHolder fromHolder = from == NO_POSITION ? null : findViewHolderForAdapterPosition(from);
        ViewHolder toHolder = findViewHolderForAdapterPosition(position);
        if (position != from) {
            for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(scrollListeners)) {
                if (fromHolder != null) l.onScrollStart(fromHolder, from, SCROLL_STATE_SETTLING);
            }
            for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(scrollListeners)) {
                if (fromHolder != null && toHolder != null) l.onScroll(1f, from, position, fromHolder, toHolder);
            }
        }
        currentPosition = position;
        super.scrollToPosition(position);
        applyTransform();
        for (OnItemChangedListener<ViewHolder> l : new ArrayList<>(itemChangedListeners)) {
            l.onCurrentItemChanged(toHolder, position);
        }
        for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(scrollListeners)) {
            if (toHolder != null) l.onScrollEnd(toHolder, position);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        smoothScrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyTransform();
        if (pendingPosition != NO_POSITION) {
            post(() -> {
                int position = pendingPosition;
                pendingPosition = NO_POSITION;
                Adapter<?> adapter = getAdapter();
                if (position != NO_POSITION && adapter != null && position < adapter.getItemCount()) {
                    moveTo(position);
                }
            });
        }
    }

    private void applyTransform() {
        if (transformer == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int pos = getChildAdapterPosition(child);
            // Items get only full or minimum scale here; the library's scale transformer
            // interpolates each item's scale by its distance from the centre while scrolling.
            float scale = pos == currentPosition ? 1f : transformer.getMinScale();
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    private static class PickerLayoutManager extends LinearLayoutManager {
        boolean canScroll = true;

        PickerLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        public boolean canScrollHorizontally() {
            return canScroll && super.canScrollHorizontally();
        }
    }
}
