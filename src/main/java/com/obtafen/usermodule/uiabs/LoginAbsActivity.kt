/*
 * Builds an email/password login screen on top of UMBaseActivity. Each input field may be an
 * InputViewImp or a plain EditText, and text watchers on them keep two validity flags. Those flags
 * decide which theme drawable the submit button shows and whether a click on it goes on to
 * viewModel.emailLogin. The view model's loginStatus result is sent by code to the ILoginActivity
 * callbacks, and loading is dismissed afterwards. Subclasses supply the register and
 * forgot-password navigation.
 */
package com.obtafen.usermodule.uiabs

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import com.solvafen.core.dialog.showTips
import com.obtafen.usermodule.R
import com.obtafen.usermodule.absActivity.ILoginActivity
import com.obtafen.usermodule.imp.InputViewImp
import com.obtafen.usermodule.util.UMUtil
import com.obtafen.usermodule.vmabs.LoginAbsViewModel

abstract class LoginAbsActivity<VM : LoginAbsViewModel> : UMBaseActivity<VM>(), ILoginActivity {

    /**
     * For each field only one of the InputViewImp/EditText pair is set by initView, and the other
     * stays null.
     */
    var emailInput: InputViewImp? = null
    var emailEditText: EditText? = null
    var passwordInput: InputViewImp? = null
    var passwordEditText: EditText? = null

    var logUp: View? = null
    var forgetPassword: View? = null

    var viewFB: View? = null
    var viewGoogle: View? = null

    var viewBtnLogin: View? = null

    /**
     * Both drawables are resolved in onActivityResume, so they stay null until the first resume.
     */
    var buttonEnable: Drawable? = null
    var buttonDisable: Drawable? = null

    /**
     * Both flags start false, so the button starts in its disabled state, and only the text
     * watchers change them.
     */
    private var emailEnable: Boolean = false
    private var passwordEnable: Boolean = false

    private fun dealAttr() {
        var typeValue = TypedValue()
        // resolveAttribute with resolveRefs true follows the theme attribute to a concrete
        // resource, whose id is then loaded as a drawable.
        getContext().theme.resolveAttribute(R.attr.buttonEnableColor, typeValue, true)
        var drawableId = typeValue.resourceId
        buttonEnable = resources.getDrawable(drawableId, theme)

        typeValue = TypedValue()
        getContext().theme.resolveAttribute(R.attr.buttonDisableColor, typeValue, true)
        drawableId = typeValue.resourceId
        buttonDisable = resources.getDrawable(drawableId, theme)
    }

    /**
     * initView has to run before initViewModel because the observer and the click handler use the
     * views found there.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        initView()
        initViewModel()
    }

    override fun onActivityResume() {
        super.onActivityResume()
        dealAttr()
        // Reapplies the current validity so the newly resolved drawables replace any set earlier.
        submitEnable(passwordEnable && emailEnable)
    }

    private fun initView() {
        var edit = findViewById<View>(R.id.et_login_email)
        // If the view is neither an InputViewImp nor an EditText, the cast in the else branch
        // throws.
        if (edit is InputViewImp) {
            emailInput = edit
        } else {
            emailEditText = edit as EditText
        }
        emailInput?.addTextWatcher(emailWatcher)
        emailEditText?.addTextChangedListener(emailWatcher)
        edit = findViewById<View>(R.id.et_login_password)
        if (edit is InputViewImp) {
            passwordInput = edit
        } else {
            passwordEditText = edit as EditText
        }
        passwordInput?.addTextWatcher(passwordWatcher)
        passwordEditText?.addTextChangedListener(passwordWatcher)
        viewBtnLogin = findViewById(R.id.btn_submit)
        viewBtnLogin?.setOnClickListener {
            // The click is ignored until both watchers have marked their fields valid.
            if (passwordEnable && emailEnable) {
                // One operand is always empty because only one view of the pair exists, so the sum
                // is just that view's text.
                val email =
                    (emailInput?.getText() ?: "") + (emailEditText?.getText() ?: "")
                val password =
                    (passwordInput?.getText() ?: "") + (passwordEditText?.getText() ?: "")
                // showLoading here is matched by dismissLoading in the loginStatus observer.
                showLoading()
                viewModel.emailLogin(email, password)
                Log.e("TAG", "initView: $email")
            }
        }
        logUp = findViewById(R.id.login_log_up)
        Log.e("TAG", "initView:33 $logUp")
        logUp?.setOnClickListener { startRegisterActivity() }
        forgetPassword = findViewById(R.id.login_forget_pass)
        forgetPassword?.setOnClickListener { forgetPassword() }

        viewGoogle = findViewById(R.id.login_by_google)
        viewGoogle?.setOnClickListener { }

        viewFB = findViewById(R.id.login_by_facebook)
        viewFB?.setOnClickListener { }

    }

    /**
     * Open so subclasses can style the button differently, and it is called on every keystroke and
     * on each resume.
     */
    open fun submitEnable(enable: Boolean) {
        if (enable) {
            viewBtnLogin?.background = buttonEnable
        } else {
            viewBtnLogin?.background = buttonDisable
        }
    }

    private fun initViewModel() {
        viewModel.loginStatus.observe(this) {
            Log.e("TAG", "initViewModel: " + it.code)
            // For example code 1053 calls loginPassWdError, and any code outside 1000, 1052, 1053
            // and 1055 goes to loginUnHandleError.
            when (it.code) {
                1000 -> loginSuccess()
                1055 -> {
                    accountNotExist()
                }
                1053 -> {
                    loginPassWdError()
                }
                1052 -> {
                    accountFormatError()
                }
                else -> {
                    loginUnHandleError(it.code, it.msg)
                }
            }
            // Runs after every branch, so loading ends whatever code arrives.
            dismissLoading()
        }
    }

    override fun accountNotExist() {
        getSupportFragmentManager().showTips(this, "Account not exist")
    }

    override fun loginPassWdError() {
        getSupportFragmentManager().showTips(this, "Password not correct")
    }

    override fun accountFormatError() {
        getSupportFragmentManager().showTips(this, "Email format error")
    }

    /**
     * code and msg are not shown, so every unhandled code gives the same tip.
     */
    override fun loginUnHandleError(code: Int, msg: String) {
        getSupportFragmentManager().showTips(this, "Login network error")
    }

    abstract fun startRegisterActivity()

    abstract fun forgetPassword()


    private var passwordWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            if (s == null) return
            // For example "abcde" (5 chars) leaves the flag false, and "abcdef" sets it true.
            passwordEnable = s.length >= 6
            submitEnable(passwordEnable && emailEnable)
        }
    }

    private var emailWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            if (s == null) return
            val lengthEnough = s.length >= 6
            val verifyEmail = UMUtil.verifyEmail(s.toString())
            emailEnable = lengthEnough && verifyEmail
            submitEnable(passwordEnable && emailEnable)
        }
    }


}
