/*
 * Shares media items from an activity by passing a mutable copy of the list to
 * shareMultiMediaFileAnyType.
 */
package com.solvafen.gallery.fileoperation

import android.app.Activity
import com.obtafen.chipCorefactory.model.MediaInfo

object Share {
    fun shareLocalFile(shareOwnerActivity: Activity, waitShareList: List<MediaInfo>) {
        shareMultiMediaFileAnyType(shareOwnerActivity, waitShareList.toMutableList())
    }
}
