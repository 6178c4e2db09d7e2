/*
 * Shows warranty information on the shared warranty screen, supplying its layout, theme and view
 * model. It then wires the toolbar: it pads the toolbar below the status bar, the back button
 * closes the screen, and the right action opens ApplyWarrantyActivity.
 */
package com.obtafen.usermodule.ui

import android.content.Intent
import android.os.Bundle
import com.obtafen.fastui.statusPadding
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.WarrantyAbsActivity

class WarrantyActivity : WarrantyAbsActivity<EmptyViewModel>() {

    override fun bindLayout(): Int {
        return R.layout.activity_warranty
    }

    override fun bindViewModel(): EmptyViewModel {
        return EmptyViewModel(this, this)
    }

    override fun bindTheme(): Int {
        return R.style.BaseWarrantyStyle
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // Runs the base setup before the toolbar is looked up and wired.
        super.onViewCreated(savedInstanceState)
        findViewById<com.obtafen.fastui.SuperToolbar>(R.id.titlebar).let {
            it.statusPadding()
            it.setNavigationOnClickListener {
                finish()
            }
            it.setRightActionOnClickListener {
                startActivity(Intent(this, ApplyWarrantyActivity::class.java))
            }
        }
    }

}
