/*
 * Parent interface with a default onError that prints the throwable's stack trace and logs its
 * message and text under the tag Gallery.
 */
package com.obtafen.chipCorefactory.component

import android.util.Log

/**
 * @description 父类接口类型
 */
interface IFactory {
    fun onError(throwable: Throwable) {
        throwable.printStackTrace()
        Log.e(
            "Gallery",
            "ViewModel onError message:${throwable.message.toString()}\nthrowable:$throwable"
        )
    }
}
