/*
 * Helpers for thumbnail urls made of the text "icatch" followed by a decimal file id, so
 * "icatch12" gives id 12.
 */
@file:JvmName("IcatchThumbnailLoaderKt")

package com.obtafen.actioncamera.compat.ui.camera.album.icatch

import android.widget.ImageView

import com.bumptech.glide.Glide

/**
 * Does nothing if the url is null, shorter than seven characters, or has a non-numeric suffix.
 */
fun ImageView.icatchLoadTumbnail(url: String?, placeholder: Int, error: Int) {
    // the file id follows the 6-character "icatch" prefix
    if (url != null && url.length >= 7) {
        url.substring(6).toIntOrNull()?.let { id ->
            Glide.with(context)
                .load(IcatchThumbnailModel(id))
                .placeholder(placeholder)
                .error(error)
                .into(this)
        }
    }
}

/**
 * Returns -1 in the same cases; for example, "icatchX" gives -1.
 */
fun parseIcatchFileId(url: String?): Int = if (url == null || url.length < 7) -1 else url.substring(6).toIntOrNull() ?: -1

/**
 * Checks only the prefix, so a bare "icatch" passes even though its parsed id is -1.
 */
fun isIcatchThumbnailUrl(url: String?): Boolean = !(url.isNullOrEmpty()) && url.startsWith("icatch")
