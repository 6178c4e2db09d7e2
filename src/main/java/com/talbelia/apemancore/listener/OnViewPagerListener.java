package com.talbelia.apemancore.listener;

/**
 * Page events of {@link com.talbelia.apemancore.rv.ViewPagerLayoutManager}.
 */
public interface OnViewPagerListener {

    /**
     * The first page has been attached and laid out.
     */
    void onInitComplete();

    /**
     * The page at position left the screen; isNext is true when the list moved on to a later page.
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * The list settled on position; isBottom is true when that is the last page.
     */
    void onPageSelected(int position, boolean isBottom);
}
