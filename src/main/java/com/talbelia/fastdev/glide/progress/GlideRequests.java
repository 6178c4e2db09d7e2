/*
 * Builds typed GlideRequests bound to the Glide instance, RequestManager and Context that
 * GlideApp.with supplies. Every public method goes through the private as(), which fixes the
 * resource class the request decodes into. Each load method uses Drawable, while asGif uses
 * GifDrawable plus the shared GIF decode options.
 */
package com.talbelia.fastdev.glide.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

/**
 * Starts GlideRequests on a RequestManager, so they are tracked by its lifecycle.
 */
public class GlideRequests {
    /**
     * Built once and locked, so every GIF request can share it. apply copies these settings into
     * each request rather than altering this object.
     */
    private static final RequestOptions DECODE_TYPE_GIF =
            RequestOptions.decodeTypeOf(GifDrawable.class).lock();

    private final Glide glide;
    private final RequestManager requestManager;
    private final Context context;

    GlideRequests(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Context context) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.context = context;
    }

    @NonNull
    private <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Requests are created against requestManager, so they are tracked, paused and cleared
        // with its lifecycle.
        return new GlideRequest<>(glide, requestManager, resourceClass, context);
    }

    @NonNull
    private GlideRequest<Drawable> asDrawable() {
        // Drawable is the widest target, so one type covers both bitmaps and animated images.
        return as(Drawable.class);
    }

    /**
     * Decodes animated GIFs only; other data fails to load.
     */
    @NonNull
    public GlideRequest<GifDrawable> asGif() {
        return as(GifDrawable.class).apply(DECODE_TYPE_GIF);
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable Object model) {
        // Any model type Glide has a loader for is accepted, and the result is typed Drawable.
        return asDrawable().load(model);
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable String url) {
        return asDrawable().load(url);
    }

    /**
     * Android resource id; the resource's configuration becomes part of the cache key.
     */
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Integer resourceId) {
        return asDrawable().load(resourceId);
    }
}
