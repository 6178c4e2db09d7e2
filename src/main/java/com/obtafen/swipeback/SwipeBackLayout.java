/*
 * The layout wraps the activity's content and hands touches to a ViewDragHelper. The helper's
 * callback captures the content only when a touch starts on an enabled edge, and it limits the
 * motion to the direction of that edge. The callback also records the content's offset and the
 * share of the content that has moved off screen. onLayout reapplies that offset, and
 * computeScroll advances the settle after a release. The activity finishes when that share reaches
 * 1. attachToActivity must run before any drag can start, because there is no content to capture
 * until then.
 */
package com.obtafen.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Holds an activity's content and lets the user drag it off from a tracked screen edge; the
 * activity finishes once the content has left the screen. Edges are ViewDragHelper's EDGE_LEFT
 * (1), EDGE_RIGHT (2) and EDGE_BOTTOM (8) flags.
 */
public class SwipeBackLayout extends FrameLayout {

    /** Share of the width (or height) past which a released drag finishes the activity. */
    private static final float SCROLL_THRESHOLD = 0.3f;
    /** Fling speed in dp per second above which a release finishes the activity. */
    private static final int MIN_FLING_VELOCITY = 400;

    /**
     * Built once in the constructor with the inner callback, and it drives capture, dragging and
     * settling.
     */
    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    /**
     * The decor's former first child, which attachToActivity moves in; it is null until then, and
     * nothing can be captured while it is.
     */
    private View mContentView;
    private boolean mEnable = true;
    private int mEdgeFlag;
    /**
     * The single edge the current or last drag came from; it selects the clamp and the release
     * direction.
     */
    private int mTrackingEdge;
    /**
     * 0 at rest and 1 when the content is fully off screen; for example, a drag of 324 px on a
     * 1080 px wide content gives 0.3.
     */
    private float mScrollPercent;
    /**
     * Offset from the last drag, kept so that a relayout during a drag leaves the content where it
     * was dragged.
     */
    private int mContentLeft;
    private int mContentTop;
    /**
     * True only while onLayout runs, so that layout requests raised by laying out the content are
     * dropped.
     */
    private boolean mInLayout;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new ViewDragCallback());
        float density = getResources().getDisplayMetrics().density;
        // ViewDragHelper works in pixels per second, so the dp figure is scaled; at density 3, 400
        // becomes 1200 px/s.
        mDragHelper.setMinVelocity(MIN_FLING_VELOCITY * density);
        setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Sets the edges a swipe may start from.
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        // The field and the helper must agree: the helper reports only touches on its edges, and
        // the callback checks the field.
        mEdgeFlag = edgeFlags;
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    /**
     * Turns swiping on or off.
     */
    public void setEnableGesture(boolean enable) {
        // Both touch methods check this flag first. When it is off, children get every touch and a
        // drag that has started receives no more events.
        mEnable = enable;
    }

    /**
     * Slides the content off through the tracked edge, then finishes the activity.
     */
    public void scrollToFinishActivity() {
        // Without content there is nothing to slide, so the activity finishes at once.
        if (mContentView == null) {
            finishActivity();
            return;
        }
        int width = mContentView.getWidth();
        int height = mContentView.getHeight();
        int left = 0;
        int top = 0;
        // When several edges are set, left wins over right and right wins over bottom; flags 3
        // (left and right) slide the content to left = width.
        if ((mEdgeFlag & ViewDragHelper.EDGE_LEFT) != 0) {
            left = width;
            mTrackingEdge = ViewDragHelper.EDGE_LEFT;
        } else if ((mEdgeFlag & ViewDragHelper.EDGE_RIGHT) != 0) {
            left = -width;
            mTrackingEdge = ViewDragHelper.EDGE_RIGHT;
        } else if ((mEdgeFlag & ViewDragHelper.EDGE_BOTTOM) != 0) {
            // The bottom edge moves the content up by its height, the same direction
            // clampViewPositionVertical allows.
            top = -height;
            mTrackingEdge = ViewDragHelper.EDGE_BOTTOM;
        }
        // smoothSlideViewTo returns false when the content is already at the target, so no slide
        // will run and the activity finishes here. Otherwise computeScroll advances the slide, and
        // onViewPositionChanged finishes the activity once the content is fully off.
        if (mDragHelper.smoothSlideViewTo(mContentView, left, top)) {
            invalidate();
        } else {
            finishActivity();
        }
    }

    /**
     * Moves the activity's decor content into this layout and puts this layout in the decor. The
     * theme's window background goes onto the content, since the window itself is transparent.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // 0 means the theme names no window background, and then the content keeps its own
        // background.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // A repeated call finds this layout already in the decor, so it returns and leaves the
        // hierarchy as it is.
        if (decorChild == null || decorChild == this) {
            return;
        }
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        // The child must leave the decor before addView, because a view can have only one parent.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled, the layout never intercepts, so children receive every touch.
        if (!mEnable) {
            return false;
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            // ViewDragHelper can lose track of a pointer on multi-touch
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        // Returns true even when the helper captured nothing, so the rest of the gesture keeps
        // coming to this layout.
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Places the content at the offset kept from the drag instead of at 0,0.
        mInLayout = true;
        if (mContentView != null) {
            mContentView.layout(mContentLeft, mContentTop,
                    mContentLeft + mContentView.getMeasuredWidth(),
                    mContentTop + mContentView.getMeasuredHeight());
        }
        mInLayout = false;
    }

    @Override
    public void requestLayout() {
        // Requests raised while the content is being laid out are dropped, so they schedule no
        // extra pass.
        if (!mInLayout) {
            super.requestLayout();
        }
    }

    @Override
    public void computeScroll() {
        // Moves a settle started by onViewReleased or smoothSlideViewTo forward by one frame, and
        // asks for another frame while it runs.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void finishActivity() {
        // Several paths can finish the activity, and the isFinishing check stops a second finish.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            // No exit animation, because the content has already slid away.
            mActivity.overridePendingTransition(0, 0);
        }
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the content can be captured, and the first enabled edge that was touched,
            // checked in the order left, right, bottom, becomes the tracking edge.
            if (child != mContentView) {
                return false;
            }
            for (int edge : new int[]{ViewDragHelper.EDGE_LEFT, ViewDragHelper.EDGE_RIGHT, ViewDragHelper.EDGE_BOTTOM}) {
                if ((mEdgeFlag & edge) != 0 && mDragHelper.isEdgeTouched(edge, pointerId)) {
                    mTrackingEdge = edge;
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            if (mActivity != null) {
                // The window turns translucent before the content moves, so the screen below shows
                // through the uncovered part.
                Utils.convertActivityToTranslucent(mActivity);
            }
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // Gives 1 or 2 only when a horizontal edge is on; ViewDragHelper counts movement
            // toward touch slop only on an axis whose range is above zero.
            return mEdgeFlag & (ViewDragHelper.EDGE_LEFT | ViewDragHelper.EDGE_RIGHT);
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return mEdgeFlag & ViewDragHelper.EDGE_BOTTOM;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // For example, with a width of 1080 on the left edge, a proposed left of -20 gives 0
            // and a proposed left of 1200 gives 1080. The right edge mirrors this range on the
            // negative side.
            if (mTrackingEdge == ViewDragHelper.EDGE_LEFT) {
                return Math.min(child.getWidth(), Math.max(left, 0));
            } else if (mTrackingEdge == ViewDragHelper.EDGE_RIGHT) {
                return Math.min(0, Math.max(left, -child.getWidth()));
            }
            return 0;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // The bottom edge only lets the content move up, so top stays between minus the height
            // and 0.
            if (mTrackingEdge == ViewDragHelper.EDGE_BOTTOM) {
                return Math.min(0, Math.max(top, -child.getHeight()));
            }
            return 0;
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // Kept so that onLayout can restore this offset.
            mContentLeft = left;
            mContentTop = top;
            if (mTrackingEdge == ViewDragHelper.EDGE_BOTTOM) {
                // For example, top -960 on a 1920 px high view gives 0.5.
                mScrollPercent = Math.abs((float) top / changedView.getHeight());
            } else {
                mScrollPercent = Math.abs((float) left / changedView.getWidth());
            }
            invalidate();
            // Fully off screen, so the activity finishes without waiting for the settle to go
            // idle.
            if (mScrollPercent >= 1f) {
                finishActivity();
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            int height = releasedChild.getHeight();
            int left = 0;
            int top = 0;
            if (mTrackingEdge == ViewDragHelper.EDGE_LEFT) {
                // Any velocity toward the exit finishes the swipe at any distance, and zero
                // velocity finishes it only past 30%. The helper treats flings slower than its
                // minimum velocity as zero. For example, on the left edge, xvel 0 with 0.35 gives
                // left = width.
                left = xvel > 0 || (xvel == 0 && mScrollPercent > SCROLL_THRESHOLD) ? width : 0;
            } else if (mTrackingEdge == ViewDragHelper.EDGE_RIGHT) {
                left = xvel < 0 || (xvel == 0 && mScrollPercent > SCROLL_THRESHOLD) ? -width : 0;
            } else if (mTrackingEdge == ViewDragHelper.EDGE_BOTTOM) {
                top = yvel < 0 || (yvel == 0 && mScrollPercent > SCROLL_THRESHOLD) ? -height : 0;
            }
            // Starts the settle, and computeScroll carries it on each frame.
            mDragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // When motion stops fully off, the activity finishes; back at rest, the window turns
            // opaque again; a stop in between changes nothing.
            if (state == ViewDragHelper.STATE_IDLE && mActivity != null) {
                if (mScrollPercent >= 1f) {
                    finishActivity();
                } else if (mScrollPercent == 0f) {
                    Utils.convertActivityFromTranslucent(mActivity);
                }
            }
        }
    }
}
