/*
 * Builds the About screen from R.layout.activity_about. It shows the installed version name, opens
 * the terms and privacy pages in an in-app web view, and wires four follow buttons that open
 * social profile links. All of the wiring runs once from onViewCreated, after the base class's own
 * setup: initView sets up the text and links, then calls initSocial for the follow buttons. Every
 * link target and page URL is read from UserModuleRouter, so subclasses only fill in the abstract
 * hooks.
 */
package com.obtafen.usermodule.uiabs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obtafen.fastui.webView.SuperWebViewActivity
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.R
import com.camera.resource.GlobalThemeConfig

/**
 * Base About screen; a subclass supplies the view model type and the abstract hooks declared
 * below.
 */
abstract class AboutAbsActivity<VM : EmptyViewModel> : UMBaseActivity<VM>() {
    private var viewUserAgreement: View? = null
    private var viewPrivacy: View? = null
    private var viewVersion: View? = null

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        // Flags 0 fetch this app's own package info, so the label shows the running build's
        // versionName.
        findViewById<TextView>(R.id.tv_version).text = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        viewUserAgreement = findViewById(R.id.tv_terms_service)
        viewPrivacy = findViewById(R.id.tv_privacy)
        // The terms and privacy handlers pass the same text color, background color and back icon,
        // and differ only in URL and title. The dark-mode flag is read on each click, so a theme
        // change made after setup is still picked up.
        viewUserAgreement?.setOnClickListener {
            SuperWebViewActivity.openSuperWebViewActivity(
                activity, UserModuleRouter.termsOfServiceHtmlUrl,
                getString(R.string.terms_of_use),
                ContextCompat.getColor(context, R.color.theme_text_color),
                ContextCompat.getColor(context, R.color.theme_background_color),
                R.drawable.nav_return, GlobalThemeConfig.getDarkMode()
            )
        }
        viewPrivacy?.setOnClickListener {
            SuperWebViewActivity.openSuperWebViewActivity(
                activity, UserModuleRouter.privacyPolicyHtmlUrl,
                getString(R.string.privacy_policy),
                ContextCompat.getColor(context, R.color.theme_text_color),
                ContextCompat.getColor(context, R.color.theme_background_color),
                R.drawable.nav_return, GlobalThemeConfig.getDarkMode()
            )
        }
        viewVersion = findViewById(R.id.view_version)
        viewVersion?.setOnClickListener {
        }
        initSocial()
    }



    /**
     * Uses the non-null form of findViewById, so the layout must contain all four follow_* ids. A
     * missing id fails with a null pointer exception when the listener is set.
     */
    private fun initSocial() {
        findViewById<LinearLayout>(R.id.follow_fb).setOnClickListener {
            jumpFacebook()
        }

        findViewById<LinearLayout>(R.id.follow_ins).setOnClickListener {
            jumpInstagram()
        }

        findViewById<LinearLayout>(R.id.follow_youtube).setOnClickListener {
            jumpYoutube()
        }

        findViewById<LinearLayout>(R.id.follow_twitter).setOnClickListener {
            jumpTwitter()
        }
    }
    abstract fun appVersionCheck()

    /**
     * getPackageInfo throws NameNotFoundException when the app is not installed, which sends
     * control to the web fallback. Because the catch is on Exception, a failure to start the app
     * URI also falls back. The fallback startActivity has no guard of its own.
     */
    private fun jumpFacebook(){
        try {
            this.packageManager.getPackageInfo("com.facebook.katana",0) //Checks if FB is even installed.
            val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse(UserModuleRouter.socialBean.facebookUri))
            startActivity(appIntent)
        } catch (e: Exception) {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(UserModuleRouter.socialBean.facebookAction))
            )
        }
    }

    /**
     * Uses the same installed-check-then-fallback flow as jumpFacebook, with the Twitter URI pair.
     */
    private fun jumpTwitter(){
        try {
            this.packageManager.getPackageInfo("com.twitter.android",0)
            val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse(UserModuleRouter.socialBean.twitterUri))
            startActivity(appIntent)
        } catch (e: Exception) {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(UserModuleRouter.socialBean.twitterAction))
            )
        }

    }

    /**
     * Instead of checking for the package, this pins the intent to the app with setPackage. If the
     * app is missing, startActivity throws ActivityNotFoundException and the plain action URI
     * opens instead.
     */
    private fun jumpInstagram(){
        val uri = Uri.parse(UserModuleRouter.socialBean.instagramUri)
        val appIntent = Intent(Intent.ACTION_VIEW, uri)

        appIntent.setPackage("com.instagram.android")

        try {
            startActivity(appIntent)
        } catch (e: Exception) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(UserModuleRouter.socialBean.instagramAction)
                )
            )
        }
    }

    /**
     * Uses the same pinned-package approach as jumpInstagram, with the YouTube URI pair.
     */
    private fun jumpYoutube(){
        val uri = Uri.parse(UserModuleRouter.socialBean.youtubeUri)
        val appIntent = Intent(Intent.ACTION_VIEW, uri)

        appIntent.setPackage("com.google.android.youtube")

        try {
            startActivity(appIntent)
        } catch (e: Exception) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(UserModuleRouter.socialBean.youtubeAction)
                )
            )
        }
    }

    abstract fun userAgreement()

    abstract fun privacy()

    override fun bindLayout(): Int {
        return R.layout.activity_about
    }
}
