/*
 * Shows the product-improvement-plan explanation and sends the user on to the host app's main
 * screen. The layout's views are looked up in onViewCreated, and the explanation text is filled in
 * with the app name. Agree and not-join both run gotoHostMainActivity, which opens the main
 * activity and closes this one, while know-more opens a themed web page on top without leaving.
 * Swipe-back is switched off as well, so the buttons are the way out.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import com.solvafen.core.base.BaseAppActivity
import com.android.utilkit.AppInfoUtil
import com.obtafen.fastui.immersive
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.webView.SuperWebViewActivity
import com.obtafen.frame.base.EmptyBaseViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.UserModuleRouter
import com.camera.resource.GlobalThemeConfig

class ProductImprovementPlanActivity : BaseAppActivity<EmptyBaseViewModel>() {

    private lateinit var viewNotJoin: TextView
    private lateinit var viewKnowMore: TextView
    private lateinit var btnAgree: AppCompatButton
    private lateinit var textViewExplainContent: TextView


    override fun bindLayout() = R.layout.activity_product_impro_plan

    /**
     * The view model is built by reflection through its (LifecycleOwner, Context) constructor,
     * with this activity passed as both; if that constructor is missing, getConstructor throws
     * NoSuchMethodException.
     */
    override fun bindViewModel(): EmptyBaseViewModel =
        EmptyBaseViewModel::class.java.getConstructor(
            LifecycleOwner::class.java,
            Context::class.java
        )
            .newInstance(this, this)

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)

        swipeBack(false)
        immersive()
        darkMode(GlobalThemeConfig.darkMode)

        viewNotJoin = findViewById(R.id.viewNotJoin)
        viewKnowMore = findViewById(R.id.viewKnowMore)
        btnAgree = findViewById(R.id.btnAgree)
        textViewExplainContent = findViewById(R.id.textViewExplainContent)
        // The format string receives the app name as two separate arguments, so it needs two
        // matching placeholders.
        textViewExplainContent.text = String.format(
            resources.getString(R.string.product_improvement_plan_help), AppInfoUtil.getAppName(this),
            AppInfoUtil.getAppName(
                this
            )
        )

        btnAgree.setOnClickListener {
            gotoHostMainActivity()
        }

        viewNotJoin.setOnClickListener {
            gotoHostMainActivity()
        }

        // The web page opens with the current theme colors, the return icon and the dark-mode
        // flag, and this screen stays open beneath it.
        viewKnowMore.setOnClickListener {

            SuperWebViewActivity.openSuperWebViewActivity(
                activity,
                UserModuleRouter.userExperienceImprovementPlanHtmlUrl,
                getString(R.string.user_experience_improvement_plan),
                ContextCompat.getColor(this, R.color.theme_text_color),
                ContextCompat.getColor(this, R.color.theme_background_color),
                R.drawable.nav_return,
                GlobalThemeConfig.darkMode
            )
        }

    }

    private fun gotoHostMainActivity() {
        val mainActivity = UserModuleRouter.mainActivity
        val intent = Intent(this, mainActivity)
        startActivity(intent)
        // Calling finish after startActivity removes this screen from the back stack, so backing
        // out of the main activity does not return here.
        finish()
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }
}
