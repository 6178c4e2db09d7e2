/*
 * A warranty request form: it prefills the email from userManager.userAccount, lets the user pick
 * a product from a list the view model loads, takes an order number and optional address and
 * phone, and sends them through getWarranty. onViewCreated wires views, then observers, then
 * triggers the product load. Text watchers keep the productNameOK and orderOk flags current, and
 * those flags decide both the done button's look and whether a tap submits. Two LiveData streams
 * carry results back: one fills cacheSupportProductList, the other ends loading and hands success
 * to the subclass.
 */
package com.obtafen.usermodule.uiabs

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.Button

import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.Observer

import com.android.utilkit.DisplayHelper
import com.obtafen.frame.LoadResponse
import com.obtafen.serviceApi.SupportProduct
import com.obtafen.usermodule.R
import com.obtafen.usermodule.bean.SelectBean
import com.obtafen.usermodule.util.UMUtil
import com.obtafen.usermodule.vmabs.ApplyWarrantyAbsViewModel
import com.obtafen.usermodule.widget.ListDialog
import com.obtafen.usermodule.widget.SwitchAnimationHelper
import com.caro.textfieldbox.ExtendedEditText
import com.caro.textfieldbox.TextFieldBoxes

/**
 * Subclasses supply the view model type and implement requestSuccess() to react once the server
 * accepts a request.
 */
abstract class ApplyWarrantyAbsActivity<VM : ApplyWarrantyAbsViewModel> : UMBaseActivity<VM>() {
    private lateinit var et_email: ExtendedEditText
    private lateinit var text_order: TextFieldBoxes
    private lateinit var text_product_name: TextFieldBoxes
    private lateinit var et_product_name: ExtendedEditText
    private lateinit var et_order: ExtendedEditText
    private lateinit var et_address: ExtendedEditText
    private lateinit var et_phone: ExtendedEditText
    var switcher: AppCompatImageButton? = null
    private lateinit var done: Button
    var buttonEnable: Drawable? = null
    var buttonDisable: Drawable? = null
    private var productNameOK = false
    private var orderOk = false
    /**
     * Starts true and nothing here sets it false, so the real email check happens only in done()
     * through UMUtil.verifyEmail.
     */
    private var emailOk = true
    private var phoneOk = false
    private var addressOk = false
    /**
     * Starts empty, so opening the dropdown before the list arrives shows no entries.
     */
    var cacheSupportProductList: List<SupportProduct> = ArrayList<SupportProduct>()
    private val switchAnimationHelper = SwitchAnimationHelper()
    /**
     * The last name picked from the dropdown; matching it against each entry's name marks that
     * entry as selected when the list reopens.
     */
    private var curProductValue: String = ""

    /**
     * Each attribute gets a fresh TypedValue so the second lookup cannot reuse state left by the
     * first.
     */
    private fun dealAttr() {
        var themedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.buttonEnableColor, themedValue, true)
        buttonEnable = resources.getDrawable(themedValue.resourceId, theme)
        themedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.buttonDisableColor, themedValue, true)
        buttonDisable = resources.getDrawable(themedValue.resourceId, theme)
    }

    /**
     * initEvent must come before initData so the observer is registered before
     * getSupportProductList can post a result.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        initView()
        initEvent()
        initData()
    }

    private fun initView() {
        et_email = findViewById<ExtendedEditText>(R.id.et_email).apply {
            setText(userManager.userAccount)
        }
        text_product_name = findViewById(R.id.text_product_name)
        text_order = findViewById(R.id.text_order)
        done = findViewById(R.id.done)
        text_product_name.setSimpleTextChangeWatcher { subSequence, t -> }
        text_product_name.setOnClickListener { selectProduct() }
        text_product_name.setEditTextNotEdit { selectProduct() }
        text_product_name.setEndIcon(R.drawable.arrow_down)
        switcher = text_product_name.getEndIconImageButton()
        switcher?.setOnClickListener { selectProduct() }
        // Clearing the product field disables the button at once, while filling it enables the
        // button only if the order field is already filled.
        text_product_name.setSimpleTextChangeWatcher { inputText, t ->
            if (TextUtils.isEmpty(inputText)) {
                submitEnable(false)
                productNameOK = false
            } else {
                productNameOK = true
                if (orderOk && emailOk) {
                    submitEnable(true)
                }
            }
        }
        text_order.setSimpleTextChangeWatcher { inputText, t ->
            if (TextUtils.isEmpty(inputText)) {
                submitEnable(false)
                orderOk = false
            } else {
                orderOk = true
                if (productNameOK && emailOk) {
                    submitEnable(true)
                }
            }
        }
        // Taps are ignored while either required field is empty, even though the button stays
        // clickable.
        done.setOnClickListener {
            if (orderOk && productNameOK && emailOk) {
                done()
            }
        }
        et_product_name = findViewById(R.id.et_product_name)
        et_address = findViewById(R.id.et_address)
        et_order = findViewById(R.id.et_order)
        et_phone = findViewById(R.id.et_phone)
    }

    private fun initData() {
        getViewModel().getSupportProductList()
    }

    private fun initEvent() {
        viewModel.cacheSupportProductListLiveData
            .observe(this, Observer { response ->
                when (response) {
                    is LoadResponse.Success -> {
                        requestSupportProductList(response.getData())
                    }
                    is LoadResponse.Failed -> {
                        unHandleError(0, "LoadResponse.Failed")
                    }
                    is LoadResponse.Loading -> {
                        loadingDialog(true, "")
                    }
                    is LoadResponse.HideLoading -> {
                        loadingDialog(false, "")
                    }
                }
            })
        viewModel.applyResponse.observe(this, Observer { response ->
            dismissLoading()
            when (response) {
                is LoadResponse.Success -> {
                    requestSuccess(response.getData(), response.getMsg())
                }
                is LoadResponse.Failed -> {
                    unHandleError(0, "LoadResponse.Failed")
                }
                is LoadResponse.Loading -> {
                    loadingDialog(true, "")
                }
                is LoadResponse.HideLoading -> {
                    loadingDialog(false, "")
                }
            }
        })
    }

    private fun rightIconEvent() {

    }


    /**
     * dealAttr has to run before submitEnable, since submitEnable assigns buttonEnable or
     * buttonDisable, which stay null until dealAttr loads them.
     */
    override fun onActivityResume() {
        super.onActivityResume()
        dealAttr()
        submitEnable(false)
    }

    private fun selectProduct() {
        // The flag is flipped before animating, and the dismiss listener flips it back, so each
        // open and close pair turns the arrow out and back again.
        switchAnimationHelper.mIsExpand = !switchAnimationHelper.mIsExpand
        switchAnimationHelper.startSwitcherAnimation(switcher)
        onDropDownClick()
    }

    private fun onDropDownClick() {
        val dataDropList = arrayListOf<SelectBean>()
        // Only names are copied from the SupportProduct entries, so a selection carries back just
        // the name string.
        cacheSupportProductList.forEach {
            val bean = SelectBean()
            bean.setName(it.name)
            dataDropList.add(bean)
        }
        dataDropList.forEach {
            if (it.getName() == curProductValue) {
                it.setStatus(true)
            }
        }

        val dataDrop = ListDialog(this)
        val location = IntArray(2).apply {
            text_product_name.getBottomLine().getLocationInWindow(this)
        }
        dataDrop.setOnDismissListener {
            switchAnimationHelper.mIsExpand = !switchAnimationHelper.mIsExpand
            switchAnimationHelper.startSwitcherAnimation(switcher)
        }
        // The list's vertical position is the bottom line's window y minus
        // DisplayHelper.dp2px(context, 25). For example, a bottom line at y 900 and a conversion
        // of 75 places it at 825.
        dataDrop.initData(
            this,
            dataDropList,
            location[1] - DisplayHelper.dp2px(getContext(), 25),
            object : ListDialog.OnDialogAction {
                override fun onClick(pos: Int) {
                    // pos indexes dataDropList, which keeps the same order as
                    // cacheSupportProductList.
                    curProductValue = dataDropList[pos].getName()
                    et_product_name.setText(curProductValue)
                }
            })
        dataDrop.show()
    }

    private fun done() {
        val email = et_email.text.toString().trim()
        // An email that fails verification makes the method return before showLoading, with no
        // message shown.
        if (!UMUtil.verifyEmail(email))
            return
        val product = et_product_name.text.toString().trim()
        val orderNum = et_order.text.toString().trim()
        val address = et_address.text.toString().trim()
        val phone = et_phone.text.toString().trim()
        showLoading()
        // The arguments go in the order orderNum, product, address, email, phone, then 1. An empty
        // address or phone is sent as "UNKNOWN", so those fields are never empty. For example, a
        // blank phone is sent as "UNKNOWN".
        getViewModel().getWarranty(
            orderNum, product,
            address.let {
                when {
                    TextUtils.isEmpty(it) -> {
                        "UNKNOWN"
                    }
                    else -> {
                        address
                    }
                }
            },
            email,
            phone.let {
                when {
                    TextUtils.isEmpty(it) -> {
                        "UNKNOWN"
                    }
                    else -> {
                        phone
                    }
                }
            },
            1
        )
    }

    abstract fun requestSuccess()

    /**
     * Drops the response data and message and calls the subclass hook with no arguments.
     */
    private fun requestSuccess(data: Any?, msg: String?) {
        requestSuccess()
    }

    private fun unHandleError(code: Int, msg: String) {
    }

    private fun backEvent() {
        this.finish()
    }

    private fun requestSupportProductList(datalist: List<SupportProduct>?) {
        // The !! throws a NullPointerException if a Success response carries null data.
        cacheSupportProductList = datalist!!
    }

    /**
     * Changes only the background drawable. The button stays clickable, and the click listener
     * rechecks the flags itself.
     */
    open fun submitEnable(enable: Boolean) {
        if (enable)
            done.background = buttonEnable
        else
            done.background = buttonDisable
    }

    override fun onActivityPause() {

    }

    override fun onActivityDestroy() {

    }

    private fun loadingDialog(isShow: Boolean, msg: String) {
    }
}
