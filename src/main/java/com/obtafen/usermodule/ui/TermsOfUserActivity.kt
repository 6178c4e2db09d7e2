/*
 * Shows the terms-of-use explanation and blocks leaving until the user taps Agree. The explanation
 * body comes from a string resource with escaped line breaks restored. The title is formatted with
 * the app name. Agree moves on to ProductImprovementPlanActivity and removes this screen. The
 * terms and privacy links each open an in-app web page from UserModuleRouter's URL, styled with
 * the current theme colours and dark-mode flag.
 */
package com.obtafen.usermodule.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.solvafen.core.base.BaseAppActivity
import com.android.utilkit.AppInfoUtil
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.obtafen.fastui.webView.SuperWebViewActivity
import com.obtafen.frame.base.EmptyBaseViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.UserModuleRouter
import com.camera.resource.GlobalThemeConfig
import com.google.android.material.textview.MaterialTextView

class TermsOfUserActivity : BaseAppActivity<EmptyBaseViewModel>() {

    private lateinit var title: TextView
    private lateinit var explainContent: MaterialTextView
    private lateinit var btnAgree: AppCompatButton
    private lateinit var explainTitle: TextView
    private lateinit var viewLinkTermsOfUse: TextView
    private lateinit var viewPrivacyPolicy: TextView


    override fun bindLayout(): Int = R.layout.activity_terms_of_use

    override fun bindViewModel(): EmptyBaseViewModel  = EmptyBaseViewModel(this, this)

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        swipeBack(false)
        immersive()
        darkMode(GlobalThemeConfig.darkMode)

        title = findViewById(R.id.title)
        title.statusPadding()
        explainContent = findViewById(R.id.explainContent)
        btnAgree = findViewById(R.id.btnAgree)
        explainTitle = findViewById(R.id.explainTitle)
        viewLinkTermsOfUse = findViewById(R.id.viewLinkTermsOfUse)
        viewPrivacyPolicy = findViewById(R.id.viewPrivacyPolicy)

        // 使用 getString 方法
        val rawTextContent = getString(R.string.terms_explain_content)
        // The resource text can hold a literal backslash followed by n; this turns each such pair
        // into a real line break, so "A\nB" written that way shows as two lines.
        val textContent = rawTextContent.replace("\\n", "\n")
        explainContent.text = textContent
        val rawTitleContent = resources.getString(R.string.terms_explain_title)
        // The app name fills a format placeholder in the title resource; if the resource has none,
        // String.format ignores the extra argument.
        val titleContent = String.format(rawTitleContent, AppInfoUtil.getAppName(this))
        explainTitle.text = titleContent

        btnAgree.setOnClickListener {
            // Finishing right after starting the next screen drops this one from the back stack,
            // so back from the next screen does not return here.
            startActivity(Intent(this@TermsOfUserActivity, ProductImprovementPlanActivity::class.java))
            finish()
        }

        viewLinkTermsOfUse.setOnClickListener {
            val url = UserModuleRouter.termsOfServiceHtmlUrl
            // This local title shadows the title field and is used only as the web page heading.
            val title = getString(R.string.terms_of_use)
            val backIconResId = R.drawable.nav_return
            // Colours are resolved here from theme resources, so the web page matches the current
            // text and background colours.
            SuperWebViewActivity.openSuperWebViewActivity(
                activity,
                url,
                title,
                ContextCompat.getColor(this@TermsOfUserActivity, R.color.theme_text_color),
                ContextCompat.getColor(this@TermsOfUserActivity, R.color.theme_background_color),
                 backIconResId,
                GlobalThemeConfig.darkMode)
        }

        // Same flow as the terms link, with the privacy policy URL and heading.
        viewPrivacyPolicy.setOnClickListener {
            val url = UserModuleRouter.privacyPolicyHtmlUrl
            val title = getString(R.string.privacy_policy)
            val backIconResId = R.drawable.nav_return
            SuperWebViewActivity.openSuperWebViewActivity(
                activity,
                url,
                title,
                ContextCompat.getColor(this@TermsOfUserActivity, R.color.theme_text_color),
                ContextCompat.getColor(this@TermsOfUserActivity, R.color.theme_background_color),
                backIconResId,
                GlobalThemeConfig.darkMode)
        }
    }

    /**
     * Overriding without calling super makes the back key do nothing, so Agree is the only way
     * forward.
     */
    override fun onBackPressed() {
        // Do nothing
    }
}
