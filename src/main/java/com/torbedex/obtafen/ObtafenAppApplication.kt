package com.torbedex.obtafen

import com.bumptech.glide.Glide
import com.obtafen.frame.base.BaseApplication
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.customerservice.CustomerServiceConfigure
import com.obtafen.customerservice.utils.CustomerActivityUtil
import com.obtafen.customerservice.view.chat.ChatActivity
import com.obtafen.downloader.excute.DownloaderExecutor
import com.obtafen.icatch.thumbnail.ICatchCustomLoaderFactory
import com.obtafen.icatch.thumbnail.ICatchThumbnailLoader
import com.obtafen.icatch.thumbnail.ICatchThumbnailModel
import com.obtafen.frame.builder.LoadingBuilder
import com.obtafen.platformapi.PlatformBuilder
import com.obtafen.usermodule.bean.ManualBean
import com.obtafen.platformapi.ThirdLoginProvider
import com.obtafen.platformapi.define.ApiVersion
import com.obtafen.platformapi.tools.SystemUtil
import com.obtafen.privacyagreement.PrivacyType
import com.obtafen.privacyagreement.getPrivacyPolicyUrl
import com.obtafen.privacyagreement.getUserPolicyUrl
import com.obtafen.usermodule.SupportCameraConfig
import com.obtafen.usermodule.SupportDeviceFirmware
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.bean.SocialBean
import com.obtafen.usermodule.ui.SelectLoginActivity
import com.torbedex.obtafen.configure.AlbumObtafenConfig
import com.torbedex.obtafen.configure.AppLoadingFactory
import com.torbedex.obtafen.configure.UserModuleDeal
import com.torbedex.obtafen.ui.MainActivity
import com.torbedex.obtafen.ui.user.UserCenterActivity
import java.io.InputStream

/**
 * Program B's Application: sets up the cloud platform client, the user module's routes and
 * callbacks, the album settings and the loading dialog before the first screen opens.
 */
class ObtafenAppApplication : BaseApplication() {

    companion object {
        /**
         * Set at the start of onCreate.
         */
        lateinit var INSTANCE: ObtafenAppApplication
            private set
    }

    override fun provideDefaultFontPath(): String = "fonts/PingFang_Regular.ttf"

    override fun onCreate() {
        INSTANCE = this
        super.onCreate()

        LoadingBuilder.loadingFactory = AppLoadingFactory()

        PlatformBuilder.instance
            .setApplication(this)
            .setAppId(getString(R.string.platform_app_id))
            .setAppSecret(getString(R.string.platform_app_secret))
            .setSignAlgorithm("HmacSHA256")
            // the platform_base_url setting; -Dplatform.baseUrl points a run at another server
            .setBaseUrl(System.getProperty("platform.baseUrl") ?: getString(R.string.platform_base_url))
            .setBrandName(getString(R.string.brand_name))
            .setApiVersion(ApiVersion.V2)
            .init()

        // Google sign-in's settings; the login chooser's Google client is built from them
        ThirdLoginProvider.init(this).provideServerClientId(getString(R.string.google_server_client_id))
            .provideRedirectUri(getString(R.string.google_redirect_uri)).provideClientSecret(getString(R.string.google_client_secret))

        val appName = getString(R.string.app_name)
        val email = getString(R.string.support_email)
        // The phone country code of the device's country (e.g. 1, 86) picks the policy version.
        val countryCode = SystemUtil.getCountryZipCode(this).toIntOrNull() ?: 0
        UserModuleRouter.brandName = getString(R.string.brand_name)
        UserModuleRouter.setMainActivityRouter(MainActivity::class.java)
        UserModuleRouter.userModuleEvent = UserModuleDeal()
        UserModuleRouter.setCustomerActivityRouter(ChatActivity::class.java)
        UserModuleRouter.setUserCenterActivityRouter(UserCenterActivity::class.java)
        // the user manuals the manuals screen lists: a page each in the assets
        UserModuleRouter.setManual(listOf(ManualBean("A100 " + getString(R.string.user_manual),
            R.drawable.support_obtafen_a100, "file:///android_asset/manual_a100.html")))
        // About's social rows: each network's page, in its app or on the web
        UserModuleRouter.socialBean = SocialBean(
            getString(R.string.social_youtube_app), getString(R.string.social_youtube_web),
            getString(R.string.social_instagram_app), getString(R.string.social_instagram_web),
            getString(R.string.social_twitter_app), getString(R.string.social_twitter_web),
            getString(R.string.social_facebook_app), getString(R.string.social_facebook_web))
        // "Supported cameras": the models the app serves, with their firmware and picture
        val pictures = resources.obtainTypedArray(R.array.support_camera_pictures)
        val firmware = resources.getStringArray(R.array.support_camera_firmware)
        SupportCameraConfig.supportDeviceFirmwareList = resources.getStringArray(R.array.support_camera_models)
            .mapIndexed { i, model -> SupportDeviceFirmware(model, firmware[i], pictures.getResourceId(i, 0)) }
        pictures.recycle()
        UserModuleRouter.termsOfServiceHtmlUrl =
            getUserPolicyUrl(this, appName, PrivacyType.CAMERA_WITHOUT_BLUETOOTH, email)
        UserModuleRouter.privacyPolicyHtmlUrl =
            getPrivacyPolicyUrl(this, countryCode, appName, PrivacyType.CAMERA_WITHOUT_BLUETOOTH, email)
        UserModuleRouter.userExperienceImprovementPlanHtmlUrl =
            "file:///android_asset/" + getString(R.string.user_experience_plan_html_name) + "?appname=$appName"

        AlbumObtafenConfig.config()
        // one download at a time (the executor is only made by setDownloadMaxTask; without it no download runs)
        DownloaderExecutor.initialize(this).setDownloadMaxTask(1)
        // the chip cores (AllWinner's protocol, MStar's sync) read the app context from here
        ChipCoreModuleContext.init(this)
        // the iCatch album's covers: its keys (ICatchThumbnailModel, or its string form) load through the SDK
        Glide.get(this).registry
            .prepend(String::class.java, InputStream::class.java, ICatchCustomLoaderFactory())
            .append(ICatchThumbnailModel::class.java, InputStream::class.java, ICatchThumbnailLoader.Factory())
        CustomerServiceConfigure.instance.setApplication(this).init()
        CustomerActivityUtil.loginActivity = SelectLoginActivity::class.java
    }
}
