/*
 * Abstract view model that overrides five lifecycle callbacks with empty bodies and does not call
 * the BaseAppViewModel versions. Subclasses get no-op handlers unless they override these again.
 */
package com.obtafen.usermodule.absViewModel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.base.BaseAppViewModel

abstract class BaseMineViewModel(lifecycleOwner: LifecycleOwner, context: Context) : BaseAppViewModel(lifecycleOwner, context) {

    private val TAG = "BaseMineViewModel"

    override fun onLifeResume() {
    }

    override fun onLifePause() {
    }

    override fun onLifeDestroy() {
    }

    override fun onLifeStart() {

    }

    override fun onLifeStop() {
    }

}
