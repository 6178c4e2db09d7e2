package com.talbelia.fastdev.glide.progress;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point shaped like Glide's generated API: GlideApp.with(context).load(model) gives a
 * GlideRequest typed by its resource.
 */
public final class GlideApp {
    private GlideApp() {
    }

    /**
     * Requests follow the lifecycle of the given context, as with Glide.with(context).
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return new GlideRequests(Glide.get(context), Glide.with(context), context);
    }
}
