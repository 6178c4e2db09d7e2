/*
 * Callback for a click on a preview item, given its position and media info.
 */
package com.solvafen.gallery.callback;

import com.obtafen.chipCorefactory.model.MediaInfo;

public interface OnPreviewItemClickListener {
    void onItemClick(int position, MediaInfo info);
}
