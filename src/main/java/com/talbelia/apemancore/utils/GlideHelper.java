package com.talbelia.apemancore.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;

public class GlideHelper {

    /**
     * Shows a drawable resource (animated GIFs play).
     */
    public static void load(Context context, @DrawableRes int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * Shows any model Glide understands: a URL or path String, a Uri, a File.
     */
    public static void load(Context context, Object model, ImageView imageView) {
        Glide.with(context).load(model).into(imageView);
    }

    /**
     * As above, with placeholder while loading and error when the load fails (also for a null
     * model).
     */
    public static void load(Context context, Object model, @DrawableRes int placeholder,
                            @DrawableRes int error, ImageView imageView) {
        Glide.with(context).load(model).placeholder(placeholder).error(error).into(imageView);
    }
}
