/*
 * Keeps two process-wide MediaData lists that any caller can read, change or replace.
 */
package com.obtafen.customerservice.databean

object SelectMediaData {
    var selectMediaDatas = mutableListOf<MediaData>()
    var addMediaDatas = mutableListOf<MediaData>()
}
