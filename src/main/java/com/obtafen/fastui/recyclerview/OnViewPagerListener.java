/*
 * Page callbacks for init done, release and selection, with position and isNext flag.
 */
package com.obtafen.fastui.recyclerview;

public interface OnViewPagerListener {

    void onInitComplete();

    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isNext);

}
