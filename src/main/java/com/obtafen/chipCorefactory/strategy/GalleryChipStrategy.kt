/*
 * Immutable bundle of boolean switches for gallery chip behaviour; as a data class it gets value
 * equality and copy() for variants.
 */
package com.obtafen.chipCorefactory.strategy

data class GalleryChipStrategy(
    val useCompatPreviewMode: Boolean,
    val recordingSupportAccessGallery: Boolean,
    val supportPagingLoading: Boolean,
    val supportRequestAlbumAllDataInFragmentGroup: Boolean,
    val updateEachTabWhenAllData: Boolean,
    val allDataContainLock: Boolean,
    val supportChannelEventNotifyUpdateEachTab: Boolean
) {
}
