package com.obtafen.downloader.util

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Thread switches for the download Observables. (com.talbelia.fastdev.rx.RxSchedulersHelper has
 * io_main only; the downloader also needs io_io, for file writing that must stay off the main
 * thread.)
 */
object RxSchedulersHelper {

    /** Subscribes on io, delivers on the main thread. */
    fun <T> io_main(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /** Subscribes and delivers on io. */
    fun <T> io_io(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }
}
