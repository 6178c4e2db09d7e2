package com.torbedex.obtafen.ui.user

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.obtafen.usermodule.absFragment.BaseMineFragment
import com.torbedex.obtafen.R

/**
 * The "mine" page: the account row (sign in, or the account's own screen once signed in) and the
 * entries to the user module's screens. Messages and warranty belong to an account, so without a
 * signed-in user they lead to the sign-in screen first.
 */
class UserCenterFragment : BaseMineFragment<UserCenterViewModel>() {

    companion object {
        private const val UM = "com.obtafen.usermodule.ui."
        const val SELECT_LOGIN = UM + "SelectLoginActivity"
        const val ACCOUNT_INFO = UM + "AccountInfoActivity"
        const val MESSAGES = UM + "MessageListActivity"
        const val WARRANTY = UM + "WarrantyActivity"
        const val MANUALS = UM + "UserManualActivity"
        const val SETTINGS = UM + "SetUpActivity"
        const val ABOUT = UM + "AboutActivity"
    }

    override fun bindLayout(): Int = R.layout.fragment_user_center

    override fun bindViewModel(): UserCenterViewModel =
        UserCenterViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, requireContext())

    override fun onViewCreated(root: View) {
        val accountView = root.findViewById<TextView>(R.id.userCenterAccount)
        viewModel.loginState.observe(this) { login ->
            accountView.text = if (login) viewModel.account.value else getString(R.string.user_center_sign_in)
        }
        viewModel.refreshLoginState()

        accountView.setOnClickListener { openForAccount(ACCOUNT_INFO) }
        root.findViewById<View>(R.id.userCenterMessages).setOnClickListener { openForAccount(MESSAGES) }
        root.findViewById<View>(R.id.userCenterWarranty).setOnClickListener { openForAccount(WARRANTY) }
        root.findViewById<View>(R.id.userCenterManuals).setOnClickListener { open(MANUALS) }
        root.findViewById<View>(R.id.userCenterSettings).setOnClickListener { open(SETTINGS) }
        root.findViewById<View>(R.id.userCenterAbout).setOnClickListener { open(ABOUT) }
    }

    private fun openForAccount(screen: String) {
        open(if (viewModel.loginState.value == true) screen else SELECT_LOGIN)
    }

    /** The user module's screens are named, so this page does not tie the build to each of them. */
    private fun open(screen: String) {
        startActivity(Intent().setClassName(requireContext(), screen))
    }
}
