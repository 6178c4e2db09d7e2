/*
 * Shows the signed-in account, nickname and avatar, and starts logout or the edit flows when rows
 * are tapped. Views are bound in onViewCreated before the logout observer is registered. Data is
 * refilled from userManager on every resume, so changes made on other screens show when the user
 * comes back. All clicks go through a single onClick that dispatches on the view id.
 */
package com.obtafen.usermodule.uiabs

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.obtafen.usermodule.R
import com.obtafen.usermodule.imp.IAccountInfoActivity
import com.obtafen.usermodule.vmabs.AccountInfoAbsViewModel
import com.bumptech.glide.Glide

abstract class AccountInfoAbsActivity<VM : AccountInfoAbsViewModel> : UMBaseActivity<VM>(), IAccountInfoActivity, View.OnClickListener {

    private lateinit var avatarImage: ImageView
    private lateinit var nickname: TextView
    private lateinit var account: TextView
    private var consAvatar: View? = null
    private var consNickname: View? = null
    private var consPassword: View? = null
    private var logOut: Button? = null

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        initView()
        initViewModel()
    }

    override fun onActivityResume() {
        super.onActivityResume()
        setData()
    }

    private fun initView() {
        avatarImage = findViewById(R.id.iv_avatar)
        nickname = findViewById(R.id.tv_nickname)
        account = findViewById(R.id.tv_account)
        logOut = findViewById(R.id.btn_log_out)
        logOut?.setOnClickListener(this)
        consAvatar = findViewById(R.id.cons_avatar)
        consAvatar?.setOnClickListener(this)
        consNickname = findViewById(R.id.cons_nickname)
        consNickname?.setOnClickListener(this)
        consPassword = findViewById(R.id.cons_password)
        consPassword?.setOnClickListener(this)
    }

    /**
     * Relies on initView having assigned the lateinit views. With no user, the nickname is set to
     * null. The avatar loads only when both the user and the photo are non-null; otherwise the
     * previous image stays. The error drawable comes from the theme attribute userDefaultIcon, so
     * each theme can supply its own placeholder.
     */
    private fun setData() {
        account.text = userManager.userAccount
        val userInfo = userManager.user
        nickname.text = userInfo?.nickname
        val userInfoTmp = userManager.user
        if (userInfoTmp != null) {
            val url: String? = userInfoTmp.photo
            if (url != null) {
                val typedValue = TypedValue()
                context.theme.resolveAttribute(R.attr.userDefaultIcon, typedValue, true)
                val resource: Int = typedValue.resourceId
                Glide.with(this).load(url).error(resources.getDrawable(resource, theme)).into(avatarImage)
            }
        }
    }

    private fun initViewModel() {
        // The observer is bound to this activity's lifecycle. The loading shown in onClick is
        // dismissed on both outcomes. Only code 1000 counts as success: it calls logoutSuccess and
        // then closes the screen. Any other code passes the code and msg to logoutFail and leaves
        // the screen open.
        viewModel.logOutStatus.observe(this, Observer {
            dismissLoading()
            val code = it.code
            if (code == 1000) {
                logoutSuccess()
                finish()
            } else {
                logoutFail(it.code, it.msg)
            }
        })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_account_info_obtafen
    }
    override fun onClick(v: View?) {
        // A null view is ignored, and ids not listed below do nothing.
        if (v != null) {
            when (v.id) {
                R.id.btn_log_out -> {
                    // Loading is shown before the request so that the observer's dismissLoading
                    // always pairs with it.
                    showLoading()
                    viewModel.logOut()
                }
                R.id.cons_avatar -> {
                    avatarReadyChange()
                }
                R.id.cons_nickname -> {
                    nicknameReadyChange()
                }
                R.id.cons_password -> {
                    passwordReadyChange()
                }
            }
        }
    }
}
