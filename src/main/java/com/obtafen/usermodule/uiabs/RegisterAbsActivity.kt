/*
 * Drives an email-entry screen shared by registration, change-password and forgot-password flows,
 * chosen by the PASS_TYPE intent extra. The email field and the agreement checkbox each update a
 * flag, and the submit button's background is restyled whenever either flag changes. On submit the
 * email is validated again, then the view model is asked for a register code (type 0) or a reset
 * code (any other type). Its registerStatus result is routed to registerSuccess or registerFail.
 */
package com.obtafen.usermodule.uiabs

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.obtafen.fastui.webView.SuperWebViewActivity
import com.obtafen.usermodule.R
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.absActivity.IRegisterActivity
import com.obtafen.usermodule.imp.InputViewImp
import com.obtafen.usermodule.util.UMUtil
import com.obtafen.usermodule.vmabs.RegisterAbsViewModel

abstract class RegisterAbsActivity<VM : RegisterAbsViewModel> : UMBaseActivity<VM>(), IRegisterActivity {

    /**
     * Both flags must be true for the button to show its enabled drawable; agreementAgree follows
     * the checkbox, emailEnable the latest email check.
     */
    private var agreementAgree = false
    private var emailEnable = false

    var tvTitle: TextView? = null
    var tvTips: TextView? = null
    var emailInput: InputViewImp? = null
    var emailEditText: EditText? = null
    var viewBtnRegister: View? = null
    private var agreeCheckBox: CheckBox? = null
    private var termService:View? = null
    private var privacy:View? = null

    private var buttonEnable:Drawable? = null
    private var buttonDisable:Drawable? = null

    companion object {
        const val PASS_TYPE = "type" //0 注册 1修改密码 2忘记密码
        const val ACCOUNT = "account"
    }

    /**
     * Flow selector read from PASS_TYPE, default 0; it picks the title text and which view model
     * request is sent.
     */
    var type = 0
    /**
     * Prefills the email field when passed in, and is overwritten with the submitted email on each
     * valid click.
     */
    var account: String? = null

    private val emailWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            s ?: return
            val lengCheck = s.length >= 6
            val emailCheck = UMUtil.verifyEmail(s.toString())
            emailEnable = lengCheck && emailCheck
            submitEnable(emailEnable && agreementAgree)
        }
    }

    /**
     * Resolves the two theme attributes to resource ids and loads them as the drawables
     * submitEnable swaps between.
     */
    private fun dealAttr() {
        val theme = this.getContext().getTheme()
        val buttonEnableColor = TypedValue()
        theme.resolveAttribute(R.attr.buttonEnableColor, buttonEnableColor, true)
        val enableColor = buttonEnableColor.resourceId
        buttonEnable = this.getResources().getDrawable(enableColor, this.getTheme())
        val buttonDisableColor = TypedValue()
        theme.resolveAttribute(R.attr.buttonDisableColor, buttonDisableColor, true)
        val disableColor = buttonDisableColor.resourceId
        buttonDisable = this.getResources().getDrawable(disableColor, this.getTheme())
    }


    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        // Extras must be read before initView, which uses type and account for the titles and the
        // prefilled field.
        type = intent.getIntExtra(PASS_TYPE, 0)
        account = intent.getStringExtra(ACCOUNT)
        Log.e("TAG", "onViewCreated:type $type")
        initView()
        initViewModel()
    }

    override fun onActivityResume() {
        super.onActivityResume()
        // Drawables are reloaded first so the button state reapplied below uses the current
        // theme's resources.
        dealAttr()
        submitEnable(emailEnable && agreementAgree)
    }

    private fun initView() {
        tvTitle = findViewById(R.id.tv_email_enter_title)
        tvTips = findViewById(R.id.tv_email_enter_tips)

        // Types outside 0..2 keep the layout's own title and tips text.
        if (type == 0) {//注册
            tvTitle?.text = "Register"
            tvTips?.text = "Register an account"
        } else if (type == 1) {//修改密码
            tvTitle?.text = "Change Password"
            tvTips?.text = "Use mailbox to retrieve password"
        } else if (type == 2) {//忘记密码
            tvTitle?.text = "Forget Password"
            tvTips?.text = "Use mailbox to retrieve password"
        }

        // This id may hold an InputViewImp or a plain EditText; only the matching field is set and
        // the other stays null, so the null-safe calls below reach just one.
        val emailView = findViewById<View>(R.id.et_register_email)
        if (emailView is InputViewImp) {
            emailInput = emailView
        } else {
            emailEditText = emailView as EditText
        }
        emailInput?.addTextWatcher(emailWatcher)
        emailEditText?.addTextChangedListener(emailWatcher)

        // The watcher is already attached, so a valid prefilled address sets emailEnable at once.
        account?.let {
            emailInput?.setText(it)
            emailEditText?.setText(it)
        }

        viewBtnRegister = findViewById(R.id.btn_submit)
        viewBtnRegister?.setOnClickListener {
            // Clicks do nothing while the agreement is unchecked; the email is then revalidated
            // from the field text rather than from the stored flag.
            if (!agreementAgree) return@setOnClickListener
            // Only one field is set by initView, so this yields that field's text; the missing one
            // adds an empty string.
            val email = (emailInput?.getText() ?: "") + (emailEditText?.text ?: "")
            val lengCheck = email.length >= 6
            val emailCheck = UMUtil.verifyEmail(email)
            emailEnable = lengCheck && emailCheck
            if (!emailEnable) {
                emailFormatError()
                return@setOnClickListener
            }
            account = email
            showLoading()
            // Types 1 and 2, and any other non-zero value, request a reset code.
            if (type == 0) {
                getViewModel().requestRegisterCode(email)
            } else {
                getViewModel().requestResetCode(email)
            }
        }

        agreeCheckBox = findViewById(R.id.ck_agree_agreement)
        agreeCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            agreementAgree = isChecked
            submitEnable(isChecked && emailEnable)
        }

        termService = findViewById(R.id.tv_terms_service)
        (termService as TextView).text = getString(R.string.terms_of_use)

        // White and black are only initial values; both are replaced by the colors resolved from
        // webTitleTextColor and webTitleThemeColor, using the themed getColor overload from API 23
        // (M) on.
        var titleColor = Color.WHITE
        var contentColor = Color.BLACK
        val theme = this.getContext().getTheme()
        val titleColorAttr = TypedValue()
        theme.resolveAttribute(R.attr.webTitleTextColor, titleColorAttr, true)
        val titleColorId = titleColorAttr.resourceId
        val contentColorAttr = TypedValue()
        theme.resolveAttribute(R.attr.webTitleThemeColor, contentColorAttr, true)
        val contentColorId = contentColorAttr.resourceId
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleColor = this.getResources().getColor(titleColorId, this.getTheme())
            contentColor = this.getResources().getColor(contentColorId, this.getTheme())
        } else {
            titleColor = this.getResources().getColor(titleColorId)
            contentColor = this.getResources().getColor(contentColorId)
        }

        // Both handlers capture the resolved colors and open the hosted page in
        // SuperWebViewActivity with a back-arrow icon.
        termService?.setOnClickListener {
            SuperWebViewActivity.openSuperWebViewActivity(
                getActivity(),
                UserModuleRouter.termsOfServiceHtmlUrl,
                "User agreed",
                titleColor,
                contentColor,
                R.drawable.nav_return
            )
        }

        privacy = findViewById(R.id.tv_privacy)
        (privacy as TextView).text = getString(R.string.privacy_policy)

        privacy?.setOnClickListener {
            SuperWebViewActivity.openSuperWebViewActivity(
                getActivity(),
                UserModuleRouter.privacyPolicyHtmlUrl,
                "Privacy Policy",
                titleColor,
                contentColor,
                R.drawable.nav_return
            )
        }

    }

    abstract fun emailFormatError()

    private fun initViewModel() {
        // Loading, shown on submit, is dismissed first; code 1000 counts as success and any other
        // code goes with its message to registerFail.
        getViewModel().registerStatus.observe(this) { baseMsg ->
            dismissLoading()
            if (baseMsg.code == 1000) {
                registerSuccess()
            } else {
                registerFail(baseMsg.code, baseMsg.msg)
            }
        }
    }

    /**
     * Only swaps the background; the button stays clickable either way, which is why the click
     * handler rechecks agreement and email itself.
     */
    open fun submitEnable(enable: Boolean) {
        if (enable) viewBtnRegister?.setBackground(buttonEnable) else viewBtnRegister?.setBackground(
            buttonDisable
        )
    }
}
