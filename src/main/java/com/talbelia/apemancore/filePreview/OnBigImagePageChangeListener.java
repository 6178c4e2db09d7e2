package com.talbelia.apemancore.filePreview;

/**
 * Page changes of the big-image viewer, with the meaning of ViewPager.OnPageChangeListener.
 */
public interface OnBigImagePageChangeListener {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
