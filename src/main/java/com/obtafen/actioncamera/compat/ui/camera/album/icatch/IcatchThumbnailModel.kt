/*
 * Glide model that names an icatch thumbnail by file id. A model with fid -1 equals nothing,
 * itself included.
 */
package com.obtafen.actioncamera.compat.ui.camera.album.icatch

class IcatchThumbnailModel(val fid: Int = -1) {

    override fun toString(): String {
        return "icatch_key_$fid"
    }

    override fun equals(other: Any?): Boolean = fid != -1 && (other as? IcatchThumbnailModel)?.fid == fid

    override fun hashCode(): Int = if (fid == -1) 0 else toString().hashCode()
}
