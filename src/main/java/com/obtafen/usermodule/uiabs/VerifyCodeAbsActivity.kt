/*
 * Drives a verification-code screen: it reads the account and the type from the launching intent,
 * loads two text colors from the theme, wires up the code input and the countdown label, and then
 * observes the view model. When the code input is complete, the code is sent for verification. The
 * label shows the seconds left from secLiveData. When the view model's timer callback fires, the
 * label becomes a clickable retry link that asks for a new code by the register or the reset
 * route, depending on type. Each request shows loading first, and the matching status LiveData
 * dismisses it and passes the result to the success or fail hooks.
 */
package com.obtafen.usermodule.uiabs

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.obtafen.usermodule.R
import com.obtafen.usermodule.imp.IVerifyCodeActivity
import com.obtafen.usermodule.imp.OnVerificationCodeChangedListener
import com.obtafen.usermodule.imp.VerifyCodeViewImp
import com.obtafen.usermodule.vmabs.VerifyCodeAbsViewModel

abstract class VerifyCodeAbsActivity<VM : VerifyCodeAbsViewModel> : UMBaseActivity<VM>(),
    IVerifyCodeActivity {

    private val TAG = "VerifyCodeAbsActivity"

    /**
     * Set only when the view with this id really is a TextView; otherwise it stays null and every
     * later use quietly does nothing.
     */
    private var timerTextView: TextView? = null

    /**
     * Set only when the input view implements VerifyCodeViewImp; if it doesn't, no listener is
     * attached and no code is ever submitted.
     */
    private var verifyView: VerifyCodeViewImp? = null

    /**
     * 当前的注册类型，0 注册，1 重置密码
     */
    var type = 0

    /**
     * 当前的注册、重置账号
     */
    var account: String? = null

    /**
     * 用户输入的验证码
     */
    var code: String? = null

    /**
     * Fallback colors, used only until dealAttr replaces them with the theme's values.
     */
    private var lightTextColor = Color.WHITE
    private var normalTextColor = Color.GRAY

    /**
     * Resolves each theme attribute, following references, to a color resource id and loads it: on
     * API 23 and above through the theme-aware getColor, below that through the older overload.
     */
    private fun dealAttr() {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(
            R.attr.normalTextColor, typedValue, true
        )
        normalTextColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.resources.getColor(typedValue.resourceId, this.theme)
        } else {
            this.resources.getColor(typedValue.resourceId)

        }
        val lightTypedValue = TypedValue()
        context.theme.resolveAttribute(
            R.attr.lightTextColor, lightTypedValue, true
        )
        lightTextColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.resources.getColor(lightTypedValue.resourceId, this.theme)
        } else {
            this.resources.getColor(lightTypedValue.resourceId)
        }
    }

    /**
     * The order matters: the account and type must be read before initView shows the account and
     * its listeners capture it, and the colors must be resolved before any label is styled. A
     * missing PASS_TYPE extra means 0, and a missing account is only logged, so the screen still
     * opens.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        account = intent.getStringExtra(ACCOUNT)
        type = intent.getIntExtra(PASS_TYPE, 0)
        if (account == null) {
            Log.e(TAG, "onViewCreated: Intent 请传入必须参数 VerifyCodeAbsActivity.ACCOUNT")
        }
        dealAttr()
        initView()
        initViewModel()
        submitEnable(false)
    }

    private fun initViewModel() {
        // Each tick makes the label visible again in the normal color, which also undoes the retry
        // styling; for example, sec 42 shows "Verification code sent  42s".
        viewModel.secLiveData.observe(this, Observer { sec ->
            timerTextView?.setTextColor(normalTextColor)
            timerTextView?.visibility = View.VISIBLE
            timerTextView?.text = "Verification code sent  $sec" + "s"
        })
        // Ends the loading started in onInputCompleted; a code of 1000 goes to verifySuccess and
        // any other code goes to verifyFail along with its message.
        viewModel.verifyCodeStatus.observe(this) {
            dismissLoading()
            if (it.code == 1000) {
                verifySuccess()
            } else {
                verifyFail(it.code, it.msg)
            }
        }
        // Carries the result of a code request started from the retry label, and ends the loading
        // shown by that click.
        viewModel.registerStatus.observe(this) {
            dismissLoading()
            if (it.code == 1000) {
                requestCodeSuccess()
            } else {
                requestCodeFail(it.code, it.msg)
            }
        }

    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_email).text = account
        val timerView: View = findViewById(R.id.tv_verify_code_timer)
        if (timerView is TextView) {
            timerTextView = timerView
        }
        val codeView: View = findViewById(R.id.verificationCodeEditText)
        if (codeView is VerifyCodeViewImp) {
            verifyView = codeView
        }
        verifyView?.setOnVerificationCodeChangedListener(object :
            OnVerificationCodeChangedListener {
            override fun onVerCodeChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // The code is always stored, but it is sent only when an account exists; with no
            // account, no loading is shown.
            override fun onInputCompleted(s: CharSequence) {
                code = s.toString()
                val currentAccount = account ?: return
                showLoading()
                viewModel.verifyCode(type, currentAccount, s.toString())
            }
        })
        // Hidden until the first countdown tick, and not clickable until the timer callback below
        // turns it into a retry link.
        timerTextView?.visibility = View.GONE
        timerTextView?.setOnClickListener {
            val currentAccount = account ?: return@setOnClickListener
            showLoading()
            requestCode(currentAccount)
        }
        timerTextView?.isClickable = false
        viewModel.startTimer {
            timerTextView?.text = "not received? retry"
            timerTextView?.setTextColor(lightTextColor)
            timerTextView?.isClickable = true
        }
    }


    override fun onActivityResume() {
        super.onActivityResume()
    }

    override fun onActivityPause() {
        super.onActivityPause()
    }

    override fun onActivityDestroy() {
        // Stops the countdown before teardown so it no longer updates this screen.
        viewModel.stopTimer()
        super.onActivityDestroy()
    }


    /**
     * 提交按钮是否可用
     * @param enable Boolean
     */
    fun submitEnable(enable: Boolean) {
    }

    /**
     * Blocks further clicks while the request runs. A type of 0 asks for a register code and 1
     * asks for a reset code; any other value sends nothing. The callback given to either request
     * turns the retry link back on.
     */
    fun requestCode(account: String) {
        timerTextView?.setTextColor(normalTextColor)
        timerTextView?.isClickable = false
        if (type == 0) {
            viewModel.requestRegisterCode(account) {
                timerTextView?.text = "not received? retry"
                timerTextView?.setTextColor(lightTextColor)
                timerTextView?.isClickable = true
            }

        } else if (type == 1) {
            viewModel.requestResetCode(account) {
                timerTextView?.text = "not received? retry"
                timerTextView?.setTextColor(lightTextColor)
                timerTextView?.isClickable = true
            }

        }
    }

    companion object {
        /**
         * Intent extra keys that callers must set when starting this screen.
         */
        const val ACCOUNT = "account"
        const val PASS_TYPE = "type"
    }

}
