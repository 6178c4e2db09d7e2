/*
 * Hosts the activity_simple layout and builds its view model reflectively through the
 * (LifecycleOwner, Context) constructor, passing the activity as both.
 */
package com.solvafen.gallery

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.base.BaseCameraActivity

class SimpleActivity : BaseCameraActivity<SimpleCameraDataStoreTaskViewModelProxy>() {
    override fun bindLayout() = R.layout.activity_simple

    override fun bindViewModel(): SimpleCameraDataStoreTaskViewModelProxy {
        val viewModelConstructor =
            SimpleCameraDataStoreTaskViewModelProxy::class.java.getConstructor(LifecycleOwner::class.java,
                Context::class.java)
        // getConstructor throws if that signature changes on the proxy class.
        return viewModelConstructor.newInstance(this, this)
    }
}
