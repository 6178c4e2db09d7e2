/*
 * Contract for activities whose swipe-back layout can be toggled and finished.
 */
package com.obtafen.swipeback;

public interface SwipeBackActivityBase {

    public SwipeBackLayout getSwipeBackLayout();

    public void setSwipeBackEnable(boolean enable);

    public void scrollToFinishActivity();

}
