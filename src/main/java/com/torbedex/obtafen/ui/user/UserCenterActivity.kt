package com.torbedex.obtafen.ui.user

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.base.BaseAppActivity
import com.obtafen.frame.base.EmptyBaseViewModel
import com.torbedex.obtafen.R

/**
 * The user centre HomeFragment opens: it holds UserCenterFragment, the user module's "mine" page.
 */
class UserCenterActivity : BaseAppActivity<EmptyBaseViewModel>() {
    override fun bindLayout(): Int = R.layout.activity_user_center

    override fun bindViewModel(): EmptyBaseViewModel =
        EmptyBaseViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        // After a re-creation the fragment manager has restored the page already.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.userCenterContainer, UserCenterFragment())
                .commitNow()
        }
    }
}
