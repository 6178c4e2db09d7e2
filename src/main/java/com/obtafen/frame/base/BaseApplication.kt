/*
 * Runs once per process at startup. onCreate stores the application in ContextHolder and sets up
 * ViewPump font replacement with the subclass's font path. It also records whether RunGuideUtil
 * reports a first run of the new program, and logs the start and end times.
 */
package com.obtafen.frame.base

import android.app.Application
import android.util.Log
import com.android.awesomefont.FontViewPumpHelper
import com.android.utilkit.RunGuideUtil
import com.obtafen.frame.ContextHolder

abstract class BaseApplication : Application() {
    private var isFistRunning:Boolean = false
    lateinit var context: Application

    fun isFistRunning(): Boolean {
        return isFistRunning
    }

    fun setFistRunning(isFistRunning: Boolean) {
        this.isFistRunning = isFistRunning
    }

    open abstract fun provideDefaultFontPath():String?

    override fun onCreate() {
        super.onCreate()
        val startTime = System.currentTimeMillis()
        Log.i("BaseApplication", "onCreate task start time: " + startTime)
        ContextHolder.initial(this)
        // 字体替换
        FontViewPumpHelper.configViewPump(provideDefaultFontPath())
        context = this
        // Kept in isFistRunning, which setFistRunning can overwrite later.
        isFistRunning = RunGuideUtil.isFirstRunNewProgram(this)
        val endTime = System.currentTimeMillis()
        Log.i("BaseApplication", "onCreate task end time: " + endTime)
    }
}
