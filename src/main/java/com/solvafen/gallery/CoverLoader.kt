package com.solvafen.gallery

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obtafen.chipCorefactory.model.MediaInfo
import com.solvafen.core.glide.GlideApp
import android.graphics.drawable.Drawable

/**
 * Loads the cover of an album item into an image view through Glide (whose app module also routes
 * the chip-specific thumbnail keys). A file that is on the phone shows from its content uri (or
 * path); a camera file from its thumbnail url, else its cover url.
 */
object CoverLoader {

    /**
     * The model Glide loads for [mediaInfo]: uri or path when the file is local, the thumbnail
     * (else cover) url when it is on the camera. Null when there is nothing to load.
     */
    @JvmStatic
    fun coverModel(mediaInfo: MediaInfo): Any? {
        if (mediaInfo.isLocal) {
            mediaInfo.uri?.let { return it }
            if (mediaInfo.path.isNotEmpty()) return mediaInfo.path
        }
        return when {
            mediaInfo.thumb_url.isNotEmpty() -> mediaInfo.thumb_url
            mediaInfo.cover_url.isNotEmpty() -> mediaInfo.cover_url
            mediaInfo.path.isNotEmpty() -> mediaInfo.path
            else -> null
        }
    }

    @JvmStatic
    fun loadFileCover(context: Context, mediaInfo: MediaInfo, imageView: ImageView) {
        load(context, coverModel(mediaInfo), imageView)
    }

    /**
     * Cover of a download row: the task's cover url, else its file name (a file already on the
     * phone is found by Glide through its path).
     */
    @JvmStatic
    fun showFileCover(context: Context, fileName: String?, coverUrl: String?, imageView: ImageView) {
        val model: Any? = when {
            !coverUrl.isNullOrEmpty() -> coverUrl
            !fileName.isNullOrEmpty() -> fileName
            else -> null
        }
        load(context, model, imageView)
    }

    private fun load(context: Context, model: Any?, imageView: ImageView) {
        var request: RequestBuilder<Drawable> = GlideApp.with(context).load(model)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        if (AlbumGlobalConfig.placeholderLoadingResId != -1) {
            request = request.placeholder(AlbumGlobalConfig.placeholderLoadingResId)
        }
        if (AlbumGlobalConfig.placeholderErrorResId != -1) {
            request = request.error(AlbumGlobalConfig.placeholderErrorResId)
        }
        request.into(imageView)
    }
}
