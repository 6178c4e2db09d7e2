/*
 * Shows the splash layout, then after one second opens the terms-of-use screen on first run, or
 * MainActivity otherwise.
 */
package com.torbedex.obtafen.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.base.BaseAppActivity
import com.obtafen.frame.base.EmptyBaseViewModel
import com.obtafen.usermodule.ui.TermsOfUserActivity
import com.torbedex.obtafen.ObtafenAppApplication
import com.torbedex.obtafen.R

class SplashActivity : BaseAppActivity<EmptyBaseViewModel>() {
    override fun bindLayout(): Int {
        return R.layout.activity_splash
    }

    override fun bindViewModel(): EmptyBaseViewModel {
        return EmptyBaseViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java).newInstance(this, this)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)

        swipeBack(false)

        handler.postDelayed({
            if(ObtafenAppApplication.INSTANCE.isFistRunning()){
                startActivity(Intent(this@SplashActivity, TermsOfUserActivity::class.java))
            }else{
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            }
            // Finishing after either start takes the splash off the back stack, so pressing back
            // on the next screen does not return here.
            finish()
        },1000)
    }

    /**
     * Left empty so that back is ignored while the delayed navigation is pending.
     */
    override fun onBackPressed() {

    }
}
