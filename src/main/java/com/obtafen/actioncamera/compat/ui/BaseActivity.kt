/*
 * Base activity that wraps every new context with LanguageContextWrapper and then
 * ViewPumpContextWrapper, so subclasses inherit both.
 */
package com.obtafen.actioncamera.compat.ui

import android.annotation.SuppressLint
import android.content.Context
import androidx.appcompat.app.AppCompatActivity

import com.obtafen.coreManager.LanguageContextWrapper

import io.github.inflationx.viewpump.ViewPumpContextWrapper

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context?) {
        // The language wrapper goes innermost and ViewPump wraps its result, so ViewPump sees the
        // language-adjusted context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LanguageContextWrapper.wrap(newBase)))
    }
}
