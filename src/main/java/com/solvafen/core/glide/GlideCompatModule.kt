/*
 * Sets up Glide with a disk cache of at most 1 GiB named "Glide" in internal cache storage,
 * error-only logging, and a memory cache and bitmap pool sized 20% above Glide's computed
 * defaults. The Registry is passed to sendEvent before the default component registration runs.
 */
package com.solvafen.core.glide

import android.content.Context
import android.util.Log

import com.obtafen.frame.channel.sendEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.module.AppGlideModule

import okhttp3.OkHttpClient

public class GlideCompatModule : AppGlideModule() {
    companion object {
        /**
         * 1024 * 1024 * 1024 is 1,073,741,824 bytes, which still fits in an Int; it is widened to
         * Long where it is used.
         */
        const val IMAGE_DISK_CACHE_MAX_SIZE = 1024 * 1024 * 1024 //1G
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, "Glide", IMAGE_DISK_CACHE_MAX_SIZE.toLong()))
        builder.setLogLevel(Log.ERROR)
        val calculator = MemorySizeCalculator.Builder(context).build()
        val defaultMemoryCacheSize = calculator.memoryCacheSize
        val defaultBitmapPoolSize = calculator.bitmapPoolSize

        //标准大小 上浮 20%
        val customMemoryCacheSize = (1.2 * defaultMemoryCacheSize).toInt()
        val customBitmapPoolSize = (1.2 * defaultBitmapPoolSize).toInt()

        // Both LRU limits use the scaled sizes; for example, a default of 100,000,000 bytes
        // becomes 120,000,000, and toInt drops any fraction.
        builder.setMemoryCache(LruResourceCache(customMemoryCacheSize.toLong()))
        builder.setBitmapPool(LruBitmapPool(customBitmapPoolSize.toLong()))
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        Log.i("GlideExModule", " AppGlideModule---- GlideExModule --- registerComponents")
        sendEvent(registry)
        super.registerComponents(context, glide, registry)
    }

    fun getOkHttpMax1RequestClient(): OkHttpClient {
        val okHttpClient = OkHttpClient()
        val dispatcher = okHttpClient.dispatcher
        // A new client is built on every call, and this setting makes its dispatcher run one
        // request at a time.
        dispatcher.maxRequests = 1
        return okHttpClient
    }

    /**
     * Returning false stops Glide from reading GlideModule entries from the manifest.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
