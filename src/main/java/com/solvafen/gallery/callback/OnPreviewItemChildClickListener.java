/*
 * Callback for a click on a child view of a preview item, given the item's position and media
 * info.
 */
package com.solvafen.gallery.callback;

import com.obtafen.chipCorefactory.model.MediaInfo;

public interface OnPreviewItemChildClickListener {
    void onItemChildClick(int position, MediaInfo info);
}
