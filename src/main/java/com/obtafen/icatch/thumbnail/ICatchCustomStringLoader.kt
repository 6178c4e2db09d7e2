/*
 * String loader that routes models starting with iCatch_thumb: to the thumbnail fetcher and passes
 * every other string to the standard StringLoader behaviour.
 */
package com.obtafen.icatch.thumbnail

import android.net.Uri

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.StringLoader
import com.bumptech.glide.signature.ObjectKey

import java.io.InputStream

class ICatchCustomStringLoader(uriLoader: ModelLoader<Uri, InputStream>)
    : StringLoader<InputStream>(uriLoader) {

    override fun buildLoadData(model: String, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        val isICatchThumbnailKey = model.startsWith("iCatch_thumb:")
        if (isICatchThumbnailKey) { // 自定义自己的防御代码，保证不会对其余的model进行处理
            // The key string itself becomes the Glide cache key, and its prefix must match what
            // ICatchThumbnailModel.toString produces for the fetcher to parse it.
            return ModelLoader.LoadData(ObjectKey(model), ICatchThumbnailLoader.ICathDataFetcher(model))
        }
        // 如果不需要处理，直接交给父类进行处理
        return super.buildLoadData(model, width, height, options)
    }
}
