/*
 * Backs a settings screen: two switches mirror flags stored through MMKVManager, a cache row shows
 * and clears the size reported by UserModuleRouter.userModuleEvent, and the about, language and
 * firmware rows call abstract starters the subclass implements. Views are looked up first, then
 * handlers attached, then stored values loaded, so each step can use the fields the previous one
 * filled.
 */
package com.obtafen.usermodule.uiabs

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.obtafen.fastui.webView.SuperWebViewActivity
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.util.MMKVManager
import com.obtafen.usermodule.widget.dialog.ConfirmCancelDialog
import com.camera.resource.GlobalThemeConfig

abstract class SetUpAbsActivity<VM : EmptyViewModel> : UMBaseActivity<VM>() {

    private var layoutAbout: View? = null
    private var layoutCache: View? = null
    private var layoutLanguage: View? = null
    private var layoutUpdate: View? = null

    private var switchAuto: SwitchCompat? = null
    private var switchImprove: SwitchCompat? = null

    internal var tvCache: TextView? = null

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        initView()
        initEvent()
        initData()
    }

    /**
     * Runs after initEvent, so setting isChecked here fires the switch listeners when the stored
     * value differs from the layout's state, writing that same value back to MMKVManager.
     */
    private fun initData() {
        val auto = MMKVManager.getFirmwareAuto()
        switchAuto?.isChecked = auto

        val improve = MMKVManager.getImprovement()
        switchImprove?.isChecked = improve

        tvCache?.text = UserModuleRouter.userModuleEvent.getCacheSize()
    }

    private fun initEvent() {
        layoutAbout?.setOnClickListener {
            startAbout()
        }

        // Clearing happens only on confirm, after which the label is re-read from getCacheSize so
        // it shows the size after clearing; cancel just closes the dialog.
        layoutCache?.setOnClickListener {
            val dialog = ConfirmCancelDialog(this)
            dialog.setIcon(R.drawable.ic_pop_prompt)
            dialog.setContent(getString(R.string.cache_content))
            dialog.setCancelText(getString(R.string.cache_cancel))
            dialog.setSureText(getString(R.string.ok))
            dialog.setOnDialogAction(object :ConfirmCancelDialog.OnDialogAction{
                override fun onCancel() {
                    dialog.dismiss()
                }

                override fun onSure() {
                    UserModuleRouter.userModuleEvent.clearCache()
                    tvCache?.text = UserModuleRouter.userModuleEvent.getCacheSize()
                    dialog.dismiss()
                }
            })
            dialog.show()
        }

        layoutLanguage?.setOnClickListener {
            startLanguage()
        }

        layoutUpdate?.setOnClickListener {
            startFirmwareDownload()
        }

        // Each toggle is saved immediately; there is no separate save step.
        switchAuto?.setOnCheckedChangeListener { _, isChecked ->
            MMKVManager.setFirmwareAuto(isChecked)
        }

        switchImprove?.setOnCheckedChangeListener { _, isChecked ->
            MMKVManager.setImprovement(isChecked)
        }

    }

    private fun initView() {
        tvCache = findViewById(R.id.tv_cache)
        layoutAbout = findViewById(R.id.layoutAbout)
        layoutCache = findViewById(R.id.layoutCache)
        layoutLanguage = findViewById(R.id.layoutLanguage)
        layoutUpdate = findViewById(R.id.layoutUpdate)
        switchAuto = findViewById(R.id.switchAuto)
        switchImprove = findViewById(R.id.switchImprove)

        // This view is found locally, and its handler opens the terms page with colors from the
        // theme resources plus the global dark mode flag.
        val viewAgreement = findViewById<View>(R.id.view_user_agreement)
        viewAgreement?.setOnClickListener {
            val termsOfService = UserModuleRouter.termsOfServiceHtmlUrl
            val termsOfServiceTitle = getString(R.string.terms_of_use)
            SuperWebViewActivity.openSuperWebViewActivity(
                getActivity(),
                termsOfService,
                termsOfServiceTitle,
                ContextCompat.getColor(this,R.color.theme_text_color),
                ContextCompat.getColor(this,R.color.theme_background_color),
                R.drawable.nav_return,
                GlobalThemeConfig.getDarkMode()
            )
        }
    }

    /**
     * 启动关于页面
     */
    abstract fun startAbout()

    /**
     * 启动语言设置页面
     */
    abstract fun startLanguage()

    /**
     * 启动固件更新页面
     */
    abstract fun startFirmwareDownload();
}
