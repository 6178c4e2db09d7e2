/*
 * Adds autoDispose extensions to the five RxJava 2 stream types. Each one builds a scope provider
 * from the owner and end event, converts the stream with as(), and returns AutoDispose's subscribe
 * proxy. A subscription made through that proxy ends when the event comes. Unlike the
 * AutoDisposable converter, these need no explicit type argument at the call site.
 */
@file:JvmName("AutoDisposableKt")

package com.net.rxhttp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.CompletableSubscribeProxy
import com.uber.autodispose.FlowableSubscribeProxy
import com.uber.autodispose.MaybeSubscribeProxy
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.SingleSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Call subscribe on the returned proxy rather than on the Observable itself, or the lifecycle
 * binding is not applied.
 */
fun <T> Observable<T>.autoDispose(
  lifecycleOwner: LifecycleOwner,
  untilEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
): ObservableSubscribeProxy<T> {
  val flowProvider = AndroidLifecycleScopeProvider.from(lifecycleOwner, untilEvent)
  return this.`as`(AutoDispose.autoDisposable(flowProvider))
}

fun <T> Flowable<T>.autoDispose(
  lifecycleOwner: LifecycleOwner,
  untilEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
): FlowableSubscribeProxy<T> {
  val flowProvider = AndroidLifecycleScopeProvider.from(lifecycleOwner, untilEvent)
  return this.`as`(AutoDispose.autoDisposable(flowProvider))
}

fun <T> Single<T>.autoDispose(
  lifecycleOwner: LifecycleOwner,
  untilEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
): SingleSubscribeProxy<T> {
  val flowProvider = AndroidLifecycleScopeProvider.from(lifecycleOwner, untilEvent)
  return this.`as`(AutoDispose.autoDisposable(flowProvider))
}

fun <T> Maybe<T>.autoDispose(
  lifecycleOwner: LifecycleOwner,
  untilEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
): MaybeSubscribeProxy<T> {
  val flowProvider = AndroidLifecycleScopeProvider.from(lifecycleOwner, untilEvent)
  return this.`as`(AutoDispose.autoDisposable(flowProvider))
}

fun Completable.autoDispose(
  lifecycleOwner: LifecycleOwner,
  untilEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
): CompletableSubscribeProxy {
  val flowProvider = AndroidLifecycleScopeProvider.from(lifecycleOwner, untilEvent)
  // Completable has no element type, so the converter's type argument is given as Any explicitly
  // for inference.
  return this.`as`(AutoDispose.autoDisposable<Any>(flowProvider))
}
