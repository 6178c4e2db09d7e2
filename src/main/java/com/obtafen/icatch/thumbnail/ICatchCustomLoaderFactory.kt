/*
 * Glide factory that builds an ICatchCustomStringLoader for String models and hands it the
 * registry's Uri-to-InputStream loader, so ordinary strings still load through the default Uri
 * path.
 */
package com.obtafen.icatch.thumbnail

import android.net.Uri

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

import java.io.InputStream

class ICatchCustomLoaderFactory: ModelLoaderFactory<String, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, InputStream> {
        // 因为在处理网络Url的时候，我们是将String转换为Uri交给默认的UriLoader处理的，所以在需要获取原有的UriLoader
        val uriLoader = multiFactory.build(Uri::class.java, InputStream::class.java)
        return ICatchCustomStringLoader(uriLoader)
    }

    override fun teardown() {
    }
}
