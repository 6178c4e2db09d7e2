/*
 * A view model that overrides each lifecycle hook of BaseViewModel only to call the superclass.
 * Because the class is open, subclasses can extend these hooks while keeping the base behaviour.
 */
package com.landerex.actioncamera

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.obtafen.frame.base.BaseViewModel

open class GlobalViewModel(lifecycleOwner: LifecycleOwner, con: Context) :
    BaseViewModel(lifecycleOwner, con) {

    private val TAG = GlobalViewModel::class.java.simpleName
    override fun release() {
        super.release()

    }


    override fun onLifeStart() {
        super.onLifeStart()
    }


    override fun onLifeResume() {
        super.onLifeResume()
    }

    override fun onLifePause() {
        super.onLifePause()
    }

    override fun onLifeStop() {
        super.onLifeStop()
    }

    override fun onLifeDestroy() {
        super.onLifeDestroy()
    }
}
