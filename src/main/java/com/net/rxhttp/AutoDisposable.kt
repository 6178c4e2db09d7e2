/*
 * Builds an AutoDispose converter tied to a LifecycleOwner. A stream passed through it is disposed
 * when the given lifecycle event arrives, which is ON_DESTROY by default.
 */
package com.net.rxhttp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlin.jvm.JvmStatic

object AutoDisposable {
  
  @JvmStatic
  @JvmOverloads
  fun <T> bind(
    lifecycleOwner: LifecycleOwner,
    untilEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
  ): AutoDisposeConverter<T> {
    return AutoDispose.autoDisposable(
      AndroidLifecycleScopeProvider.from(lifecycleOwner, untilEvent)
    )
  }
  
}
