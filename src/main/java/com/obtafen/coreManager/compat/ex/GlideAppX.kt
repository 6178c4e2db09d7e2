/*
 * Registers a Glide module that sends GlideUrl loads through OkHttp, using a client whose
 * dispatcher runs one request at a time.
 */
package com.obtafen.coreManager.compat.ex

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import okhttp3.OkHttpClient
import java.io.InputStream

class GlideAppX() :AppGlideModule(){
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // replace swaps out the default GlideUrl-to-InputStream loader instead of adding a second
        // one beside it.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(getOkHttpClient()))
        super.registerComponents(context, glide, registry)
    }

    private  fun  getOkHttpClient() : OkHttpClient {
        val client = OkHttpClient()
        client.dispatcher.maxRequests = 1
        return client
    }
}
