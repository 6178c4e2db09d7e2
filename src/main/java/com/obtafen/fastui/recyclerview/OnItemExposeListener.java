/*
 * Callbacks for an item's visibility change by position, and for scrolling going idle.
 */
package com.obtafen.fastui.recyclerview;

public interface OnItemExposeListener {

    void onItemViewVisible(boolean isVisible,int position);

    void onScrollIdled();
}
