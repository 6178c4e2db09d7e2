/*
 * Plugs camera thumbnail models into Glide with OkHttp. The nested factory builds a loader that
 * holds the shared call factory. Each load pairs a cache key made from the model with a fetcher
 * that downloads the model's URL as a stream.
 */
package com.obtafen.mstarcore

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import okhttp3.Call
import java.io.InputStream

internal class MstarThumbnailLoader(private val client: Call.Factory) : ModelLoader<MstarThumbnailModule, InputStream?> {

    class Factory(private val client: Call.Factory) : ModelLoaderFactory<MstarThumbnailModule, InputStream> {

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<MstarThumbnailModule, InputStream?> {
            return MstarThumbnailLoader(client)
        }

        override fun teardown() {}
    }

    override fun buildLoadData(model: MstarThumbnailModule, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream?>? {
        // ObjectKey compares models through their equals method. Two models with the same
        // non-empty URL therefore share a cache entry, while an empty URL never matches any key.
        return ModelLoader.LoadData(ObjectKey(model), OkHttpMstarStreamFetcher(client, model))
    }

    override fun handles(model: MstarThumbnailModule): Boolean = true
}
