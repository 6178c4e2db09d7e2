/*
 * Declares an ImageView load extension taking a nullable URL plus placeholder and error drawables.
 */
@file:JvmName("GlideAppXKt")

package com.obtafen.coreManager.compat.ex

import androidx.annotation.DrawableRes
import android.widget.ImageView

fun ImageView.load(imageUrl : String?, @DrawableRes plachHolder : Int, @DrawableRes errorHolder : Int){
}
