/*
 * Lets RecyclerView rows whose holders extend SlideViewHolder be dragged left to reveal an action
 * area. onInterceptTouchEvent finds the row under ACTION_DOWN and closes an open row when a
 * different one is touched. It claims the gesture only when the movement is clearly horizontal.
 * onTouchEvent then scrolls that row's slide view with the finger, and on ACTION_UP snaps it open
 * or closed at half the action width. oldHolder and mOpening carry the open row between gestures.
 */
package com.obtafen.usermodule.widget.slide;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 下级处理点击事件
 */
public class OnItemTouch implements RecyclerView.OnItemTouchListener {

    /**
     * oldHolder is the row last released; curHolder is the row under the current gesture, or null
     * when the touch misses any SlideViewHolder.
     */
    private SlideViewHolder oldHolder;
    private SlideViewHolder curHolder;
    private int mLastX;
    private int mLastY;
    private Boolean mOpening = false;
    /**
     * This is the horizontal travel, in pixels, needed before a drag counts as a swipe.
     */
    private int MIN_WIDTH = 30;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        boolean intercepted = false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                View child = rv.findChildViewUnder(event.getX(), event.getY());
                if(child!=null){
                    if(rv.getChildViewHolder(child) instanceof SlideViewHolder){
                        curHolder = (SlideViewHolder)rv.getChildViewHolder(child);
                    }else{
                        curHolder = null;
                    }
                }else{
                    curHolder = null;
                }
                // Touching another row or empty space while a row is open closes the open row. The
                // event is still not intercepted, so the new touch reaches its target normally.
                if (oldHolder != null && mOpening && oldHolder != curHolder) {
                    closeItem();
                    intercepted = false;
                    mLastX = x;
                    mLastY = y;
                }else{
                    mLastX = x;
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (event.getX() - mLastX);
                int deltaY = (int) (event.getY() - mLastY);
                // Mostly vertical movement closes the open row so the list can scroll. A swipe is
                // claimed only when horizontal travel exceeds both twice the vertical travel and
                // MIN_WIDTH, measured from the down point: dx 40 with dy 15 qualifies, but dx 40
                // with dy 25 does not.
                if (Math.abs(deltaX) < Math.abs(deltaY)) {//上下滑动时
                    if (oldHolder != null && mOpening) {
                        closeItem();
                    }
                } else if (Math.abs(deltaX) > Math.abs(deltaY) * 2 && Math.abs(deltaX) > MIN_WIDTH) {//左右滑动时intercepted改为true
                        if(curHolder!=null){
                            intercepted = true;
                        }
                }
                break;

        }
        return intercepted;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if(curHolder!=null) {
                    oldHolder = curHolder;
                    // With an action width of 200, releasing at scrollX 100 or more opens the row
                    // fully, and anything below 100 closes it.
                    if (oldHolder.getSlideView().getScrollX() >= oldHolder.getActionWidth() / 2) {
                        openItem();
                    } else {
                        closeItem();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(curHolder!=null && curHolder.getSlideView().getScrollX() >= 0){
                    onScroll(event);
                }
                break;
        }
        mLastX = (int) event.getX();
        mLastY = (int) event.getY();
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    private void closeItem() {
        if (oldHolder != null) {
            mOpening = false;
            oldHolder.setState(mOpening);
            oldHolder.closeItem();
        }

    }
    private void openItem() {
        if (oldHolder != null) {
            mOpening = true;
            oldHolder.setState(mOpening);
            int actionWidth = (int) oldHolder.getActionWidth();
            int scrollX = oldHolder.getSlideView().getScrollX();
            // The scroll is clamped to the action width and then advanced by the remainder: at 150
            // of 200 it scrolls 50 more, and past 200 the distance is 0.
            scrollX =  scrollX> actionWidth ? actionWidth :oldHolder.getSlideView().getScrollX();
            int distance = scrollX < actionWidth ? actionWidth- scrollX   : 0;
            oldHolder.getSlideView().scrollBy(distance, 0);

        }
    }
    private void onScroll(MotionEvent event) {
        if(curHolder ==null){
            return;
        }
        int deltaX = (int) (event.getX() - mLastX);
        int actionWidth = (int) curHolder.getActionWidth();
        // A leftward drag raises scrollX but never beyond actionWidth. At scrollX 180 of 200, a 30
        // px move is capped at 20 and marks the row open.
        if (deltaX < 0 && curHolder.getSlideView().getScrollX() <= actionWidth) {//手指向左移动
            int distance = actionWidth - curHolder.getSlideView().getScrollX();//最大滑动距离
            if (Math.abs(deltaX) < distance) {//距离小于最大滑动距离
                curHolder.getSlideView().scrollBy(Math.abs(deltaX), 0);
            } else {//距离大于最大滑动距离
                curHolder.getSlideView().scrollBy(distance, 0);
                mOpening = true;
                curHolder.setState(mOpening);
            }
        }
        if (deltaX > 0) {//手指向右移动
            int scrollX = curHolder.getSlideView().getScrollX();
            // A rightward drag scrolls back toward zero; when the move exceeds the current scroll,
            // the row stops at 0 and is marked closed.
            if (scrollX >= 0) {
                if (Math.abs(deltaX) < scrollX) {//距离小于scrollX
                    curHolder.getSlideView().scrollBy(-deltaX, 0);
                } else {//距离大于scrollX
                    curHolder.getSlideView().scrollBy(-scrollX, 0);
                    mOpening = false;
                    curHolder.setState(mOpening);
                }
            }
        }
    }
}
