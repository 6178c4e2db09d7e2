/*
 * Base screen that takes a new password twice and sends it to the view model to either register or
 * reset a password. onViewCreated reads the account, code and type from the Intent, then wires the
 * views and the observers. Two text watchers set the flags passwordEnable and
 * passwordConfirmEnable. The submit button's background and its click handler both read these
 * flags. The click handler checks length and match, shows loading and calls the view model. Each
 * LiveData result hides loading and routes to a success or fail callback. dealAttr must run before
 * submitEnable, and onActivityResume calls them in that order.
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
import androidx.lifecycle.Observer
import com.obtafen.usermodule.R
import com.obtafen.usermodule.imp.IEnterPassActivity
import com.obtafen.usermodule.imp.InputViewImp
import com.obtafen.usermodule.vmabs.EnterPassAbsViewModel

/**
 *密码输入界面（比对确认）
 *
 */
abstract class EnterPassAbsActivity<VM : EnterPassAbsViewModel> : UMBaseActivity<VM>(),
    IEnterPassActivity {

    /**
     * Each pair is set to either the InputViewImp or the EditText, matching the layout's view
     * type, and the other stays null.
     */
    var passwordInput: InputViewImp? = null
    var passwordEditText: EditText? = null
    var passwordConfirmInput: InputViewImp? = null
    var passwordConfirmEditText: EditText? = null
    var viewBtnComplete: View? = null
    /**
     * Loaded from theme attributes by dealAttr and null until the first resume.
     */
    var buttonEnable: Drawable? = null
    var buttonDisable: Drawable? = null

    private var account: String? = null
    private var passType: Int = 0
    private var emailCode: String? = null

    companion object {
        const val ACCOUNT = "account"
        const val EMAIL_CODE = "code"
        const val PASS_TYPE = "type"
    }

    /**
     * Updated only by the text watchers, and both must be true before submit does anything.
     */
    private var passwordEnable = false
    private var passwordConfirmEnable = false

    private val TAG = "VerifyCodeAbsActivity"

    /**
     * Resolves each theme attribute to a resource id and loads that drawable with the current
     * theme.
     */
    private fun dealAttr() {
        val typedValue = TypedValue();
        context.getTheme().resolveAttribute(R.attr.buttonEnableColor, typedValue, true);
        val buttonEnableId = typedValue.resourceId;
        this.buttonEnable = resources.getDrawable(buttonEnableId, theme)
        Log.e("TAG", "dealAttr: " + this.buttonEnable)

        val disableValue = TypedValue();
        context.getTheme().resolveAttribute(R.attr.buttonDisableColor, disableValue, true);
        val buttonDisableId = disableValue.resourceId;
        this.buttonDisable = resources.getDrawable(buttonDisableId, theme)
        Log.e("TAG", "dealAttr: " + this.buttonDisable)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        account = intent?.getStringExtra(ACCOUNT)
        // A value of 0 selects register in the click handler, and any other value selects password
        // reset.
        passType = intent?.getIntExtra(PASS_TYPE, 0)!!
        emailCode = intent?.getStringExtra(EMAIL_CODE)
        // Missing extras are only logged here, and the click handler later returns without action
        // at the same check.
        if (account == null || emailCode == null) {
            Log.e(TAG, "onViewCreated: Intent 请传入必须参数 VerifyCodeAbsActivity.ACCOUNT EMAIL_CODE")
        }
        initView()
        initViewModel()
    }

    /**
     * The default only swaps the background, so the button stays clickable and the click handler
     * re-checks the flags.
     */
    open fun submitEnable(enable: Boolean) {
        if (enable) {
            viewBtnComplete?.background = buttonEnable
        } else {
            viewBtnComplete?.background = buttonDisable
        }
    }

    private fun initViewModel() {
        // Both observers treat code 1000 as success and pass any other code with its msg to the
        // fail callback.
        viewModel.registerStatus.observe(this, Observer {
            dismissLoading()
            if (it.code == 1000) {
                registerSuccess()
            } else {
                registerFail(it.code, it.msg)
            }
        })
        viewModel.passRestStatus.observe(this, Observer {
            dismissLoading()
            if (it.code == 1000) {
                passResetSuccess()
            } else {
                passResetFail(it.code, it.msg)
            }
        })
    }

    private val passwordWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            if (s == null)
                return
            // Six characters is the minimum, so "abc12" gives false and "abc123" gives true, and
            // this is combined with the confirm field's flag.
            passwordEnable = s.length >= 6
            submitEnable(passwordEnable && passwordConfirmEnable)
        }
    }

    private val passwordConfirmWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            if (s == null)
                return
            passwordConfirmEnable = s.length >= 6
            submitEnable(passwordEnable && passwordConfirmEnable)
        }
    }

    private fun initView() {
        // The same view id may be a custom InputViewImp or a plain EditText, and any other view
        // type fails at the cast.
        findViewById<View>(R.id.et_enter_password).let {
            if (it is InputViewImp) {
                passwordInput = it
            } else passwordEditText = it as EditText
        }
        passwordInput?.addTextWatcher(passwordWatcher)
        passwordEditText?.addTextChangedListener(passwordWatcher)

        findViewById<View>(R.id.et_enter_confirm_password).let {
            if (it is InputViewImp) {
                passwordConfirmInput = it
            } else passwordConfirmEditText = it as EditText
        }
        passwordConfirmInput?.addTextWatcher(passwordConfirmWatcher)
        passwordConfirmEditText?.addTextChangedListener(passwordConfirmWatcher)

        viewBtnComplete = findViewById(R.id.btn_submit)
        viewBtnComplete?.setOnClickListener {
            if (!passwordEnable || !passwordConfirmEnable) {
                return@setOnClickListener
            }
            // Only one view of each pair is non-null, so joining both sources gives that view's
            // text.
            val password = (passwordInput?.getText() ?: "") + (passwordEditText?.text ?: "")
            val passwordConfirm =
                (passwordConfirmInput?.getText() ?: "") + (passwordConfirmEditText?.text ?: "")
            // Thirty characters is the maximum, and the error goes through passResetFail with code
            // -1000 even when registering.
            if (password.length > 30 || passwordConfirm.length > 30) {
                passResetFail(-1000, "Password Max Length is 30")
                return@setOnClickListener
            }
            if (password != passwordConfirm) {
                passwordDiff()
                return@setOnClickListener
            }
            if (account == null || emailCode == null) {
                return@setOnClickListener
            }
            // The password sent is the checked, matching value, together with the account and code
            // from the Intent.
            if (passType == 0) {
                showLoading()
                viewModel.register(account!!, password, emailCode!!)
            } else {
                showLoading()
                viewModel.passwordReset(account!!, password, emailCode!!)
            }
        }
    }

    override fun onActivityResume() {
        super.onActivityResume()
        // Drawables must exist before submitEnable(false), which sets the disabled background on
        // every resume.
        dealAttr()
        submitEnable(false)
    }

    override fun onActivityPause() {
        super.onActivityPause()
    }

    override fun onActivityDestroy() {
        super.onActivityDestroy()
    }
}
