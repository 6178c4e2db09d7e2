/*
 * Thanks the user after a warranty is added and offers a way back to the user center. The message
 * names the app, or uses UserModuleRouter.brandName when the app name is empty. The button
 * finishes every activity except the main one before reopening the user center.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.android.utilkit.AppInfoUtil
import com.obtafen.fastui.immersive
import com.obtafen.frame.base.EmptyBaseViewModel
import com.obtafen.frame.helper.ActivityManageHelper
import com.obtafen.usermodule.R
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.uiabs.UMBaseActivity

class AddWarrantySuccessActivity : UMBaseActivity<EmptyBaseViewModel>() {

    override fun bindLayout(): Int {
        return R.layout.activity_add_warranty_success
    }

    override fun bindViewModel(): EmptyBaseViewModel {
        return EmptyBaseViewModel::class.java
            .getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        immersive()
        val thankTV = findViewById<TextView>(R.id.thanks)
        // TextUtils.isEmpty treats a null name and a zero-length name alike, so either falls back
        // to brandName.
        if (TextUtils.isEmpty(AppInfoUtil.getAppName(context))) {
            thankTV.text = String.format(getString(R.string.thank_you_choose_obtafen),UserModuleRouter.brandName)
        } else {
            thankTV.text = String.format(getString(R.string.thank_you_choose_obtafen),
                AppInfoUtil.getAppName(context))
        }
        findViewById<View>(R.id.do_thanks).setOnClickListener {
            // Every activity other than mainActivity is finished first; FLAG_ACTIVITY_CLEAR_TOP
            // then closes any activities above an existing user-center instance in the task, if
            // there is one.
            ActivityManageHelper.getInstance().finishAllExceptActivityAny(UserModuleRouter.mainActivity)
            startActivity(Intent(this,UserModuleRouter.userCenterActivity).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
    }

    override fun onActivityResume() {
    }

    override fun onActivityPause() {
    }

    override fun onActivityDestroy() {
    }

    override fun bindTheme(): Int {
        // Returns 0 rather than a style resource, unlike the other activities here.
        return 0
    }
}
