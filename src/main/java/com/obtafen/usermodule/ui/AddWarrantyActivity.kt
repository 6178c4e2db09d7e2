/*
 * Supplies the warranty screen's layout, theme and an empty view model to AddWarrantyAbsActivity.
 * It answers the addWarranty hook by opening ApplyWarrantyActivity on top of this screen.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.AddWarrantyAbsActivity

class AddWarrantyActivity : AddWarrantyAbsActivity<EmptyViewModel>() {
    override fun bindLayout(): Int {
        return R.layout.activity_add_warranty
    }

    override fun bindViewModel(): EmptyViewModel {
        return EmptyViewModel::class.java
            .getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // Adds nothing beyond the base class's own onViewCreated.
        super.onViewCreated(savedInstanceState)
    }

    override fun bindTheme(): Int {
        return R.style.BaseAddWarrantyStyle
    }

    override fun addWarranty() {
        startActivity(Intent(this, ApplyWarrantyActivity::class.java))
    }
}
