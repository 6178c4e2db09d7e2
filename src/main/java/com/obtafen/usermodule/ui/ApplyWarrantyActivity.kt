/*
 * Hosts the warranty application form, backed by ApplyWarrantyViewModel. After the base setup it
 * applies dark mode and immersive display, pads the toolbar for the status bar and makes its
 * navigation button close the screen. A successful request opens the success screen and closes
 * this one.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.obtafen.fastui.SuperToolbar
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.ApplyWarrantyAbsActivity
import com.obtafen.usermodule.viewmodel.ApplyWarrantyViewModel

class ApplyWarrantyActivity : ApplyWarrantyAbsActivity<ApplyWarrantyViewModel>() {

    override fun bindLayout(): Int {
        return R.layout.activity_apply_warranty
    }

    override fun bindViewModel(): ApplyWarrantyViewModel {
        return ApplyWarrantyViewModel::class.java
            .getConstructor(LifecycleOwner::class.java,Context::class.java)
            .newInstance(this, this)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // The base setup runs first, before the toolbar is looked up and styled.
        super.onViewCreated(savedInstanceState)
        darkMode()
        immersive()
        val toolbar = findViewById<SuperToolbar>(R.id.titlebar)
        toolbar.statusPadding()
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun bindTheme(): Int {
        return R.style.BaseApplyWarrantyStyle
    }

    override fun requestSuccess() {
        startActivity(Intent(context, AddWarrantySuccessActivity::class.java))
        // Finishing removes the form from the back stack, so going back from the success screen
        // does not return to it.
        finish()
    }
}
