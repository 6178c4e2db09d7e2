/*
 * Warranty prompt screen: fills the tips text with the app name and hands the submit button click
 * to the abstract addWarranty.
 */
package com.obtafen.usermodule.uiabs

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.android.utilkit.AppInfoUtil
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.R

abstract class AddWarrantyAbsActivity<VM : EmptyViewModel> : UMBaseActivity<VM>() {
    /**
     * Public, so subclasses can reach the submit button, for example to change its state.
     */
    var addWarranty: View? = null

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        val tvTips: TextView = findViewById(R.id.tv_tips)
        // TextUtils.isEmpty covers both null and "", so either case substitutes
        // UserModuleRouter.brandName into the tips format string.
        if (TextUtils.isEmpty(AppInfoUtil.getAppName(context))) {
            tvTips.text = String.format(getString(R.string.add_warranty_tips), UserModuleRouter.brandName)
        } else {
            tvTips.text = String.format(getString(R.string.add_warranty_tips), AppInfoUtil.getAppName(context))
        }

        addWarranty = findViewById(R.id.btn_submit)
        addWarranty?.setOnClickListener {
            addWarranty()
        }
    }

    abstract fun addWarranty()

}
