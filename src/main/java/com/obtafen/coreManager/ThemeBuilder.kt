/*
 * Holds one app-wide set of appearance and configuration values: colours, drawable and string
 * resource IDs, brand and support text, activity classes, host and platform settings, social-link
 * strings, and a loading-dialog factory. Each value is a public property with a private setter, so
 * outside code can only change it through the matching set method, which returns the same builder
 * so that calls can be chained. A single shared instance is created lazily through a holder object
 * and handed out by the companion. The loading calls and one animation setter pass work on to
 * other objects, while the other setters only store their argument.
 */
package com.obtafen.coreManager

import android.app.Activity
import androidx.annotation.DrawableRes
import com.obtafen.coreManager.dataModel.SelectBean
import com.obtafen.coreManager.factory.LoadingFactory
import com.talbelia.fastdev.GlobalThemeBuilder

/**
 * Every setter follows the same rule: it assigns its argument and returns this, so calls chain as
 * ThemeBuilder.instance.setThemeColor(c).setBrandName(n). A later call on the same setter replaces
 * the earlier value. Nothing checks the arguments, so any Int or String is stored exactly as
 * passed.
 */
class ThemeBuilder {
    /**
     * Int properties start at 0 until their setter runs, so a reader sees 0 for anything never
     * configured. Android treats resource ID 0 as no resource.
     */
    var themeColor: Int = 0
        private set

    var themeTextColor: Int = 0
        private set

    var themeTextHintColor: Int = 0
        private set

    var themeBackGroundResource: Int = 0
        private set

    /**
     * Defaults to false. It is only changed by setStatuBarUseDart.
     */
    var statuBarUseDart: Boolean = false
        private set


    /**
     * Seven battery drawables, one per level name (low, 20, 40, 70, 90, normal, 100). Each is
     * stored on its own, and nothing here picks among them by a charge value, so choosing the
     * level is left to the code that reads them.
     */
    var batteryResIdLow: Int = 0
        private set
    var batteryResId20: Int = 0
        private set
    var batteryResId40: Int = 0
        private set
    var batteryResId70: Int = 0
        private set
    var batteryResId90: Int = 0
        private set
    var batteryResIdNormal: Int = 0
        private set

    var batteryResId100: Int = 0
        private set


    /**
     * Must be assigned with setLoadingFactory before showLoading or dismissLoading runs. Because
     * it is lateinit and non-null, there is no way to clear it once it is set, only to replace it.
     */
    lateinit var loadingFactory: LoadingFactory
        private set
    /**
     * String properties stay null until their setter runs, even though each setter only accepts a
     * non-null String, so readers have to handle null for values that were never configured.
     */
    var supportEmail: String? = null
        private set
    var officailWebsite: String? = null
        private set
    var brandName: String? = null
        private set
    var otherLoginHeaderResId: Int = 0
        private set

    /**
     * Stores a Class rather than an instance, so a reader can build an Intent from it. It stays
     * null until setReLoginJumpActivity is called.
     */
    var reLoginJumpActivity: Class<out Activity>? = null
        private set

    /**
     * Held as Class<out Activity>, so only Activity subclasses are accepted. It is null until
     * setMainActivity is called.
     */
    var mainActivity: Class<out Activity>? = null
        private set
    var obtafenA100ResId: Int = 0
        private set

    var ac700ResId: Int = 0
        private set

    var emptyMessageResId: Int = 0
        private set

    var notNetworkResId: Int = 0
        private set

    var membershipBackgroundResId: Int = 0
        private set

    var usereDefaultAvatarResId: Int = 0
        private set

    var arrowDownResId: Int = 0
        private set

    var arrowRightResId: Int = 0
        private set

    var themeLightButtonResId: Int = 0
        private set

    var themeNormalButtonResId: Int = 0
        private set


    var guaranteeSuccessResId: Int = 0
        private set

    var guaranteeResId: Int = 0
        private set

    var lineColorResId: Int = 0
        private set

    var checkboxSelectedResId: Int = 0
        private set

    var checkboxUnSelectResId: Int = 0
        private set

    var titleTextColor: Int = 0
        private set


    var navBackResId: Int = 0
        private set

    var navBackWhiteResId: Int = 0
        private set

    var navHelpResId: Int = 0
        private set

    var navCancelResId: Int = 0
        private set

    var navTitleSize: Int = 0
        private set

    @DrawableRes
    var navDownloadResId: Int = 0
        private set
    @DrawableRes
    var addResId: Int = 0
        private set
    @DrawableRes
    var deleteResId: Int = 0
        private set

    @DrawableRes
    var helpOpenWIFIResId: Int = 0
        private set

    @DrawableRes
    var helpBootResId: Int = 0
        private set

    @DrawableRes
    var moreResId: Int = 0
        private set

    /**
     * The mode icons come in pairs, a plain ID and an On ID (ISO, WB, Ev, Scn). Each half is set
     * separately, so configuring only one half leaves the other at 0.
     */
    @DrawableRes
    var modeISOResId: Int = 0
        private set
    @DrawableRes
    var modeISOOnResId: Int = 0
        private set
    @DrawableRes
    var modeWBResId: Int = 0
        private set
    @DrawableRes
    var modeWBOnResId: Int = 0
        private set
    @DrawableRes
    var modeEvResId: Int = 0
        private set
    @DrawableRes
    var modeEvOnResId: Int = 0
        private set
    @DrawableRes
    var modeScnResId: Int = 0
        private set
    @DrawableRes
    var modeScnOnResId: Int = 0
        private set
    /**
     * paramAutoOff and paramAutoOn are stored as bare Ints with no resource annotation, and each
     * is written only by its own setter.
     */
    var paramAutoOff: Int = 0
        private set
    var paramAutoOn: Int = 0
        private set

    /**
     * Five separate values keyed by the numbers in their names (100 to 1600). There is no array or
     * map here, so adding a step means adding a property and a setter.
     */
    var param100: Int = 0
        private set
    var param200: Int = 0
        private set
    var param400: Int = 0
        private set
    var param800: Int = 0
        private set
    var param1600: Int = 0
        private set


    /**
     * Like the mode icons, the param icons are paired, with either an On/Off or an On/plain
     * suffix. Each half of a pair has its own setter.
     */
    @DrawableRes
    var paramCloudyOnResId: Int = 0
        private set
    @DrawableRes
    var paramCloudyOffResId: Int = 0
        private set

    @DrawableRes
    var paramTungstenLampOnResId: Int = 0
        private set

    @DrawableRes
    var paramTungstenLampOffResId: Int = 0
        private set

    @DrawableRes
    var paramDayNightResId: Int = 0
        private set

    @DrawableRes
    var paramDayNightOnResId: Int = 0
        private set
    @DrawableRes
    var paramPersonOnResId: Int = 0
        private set
    @DrawableRes
    var paramPersonResId: Int = 0
        private set
    @DrawableRes
    var paramSceneryOnResId: Int = 0
        private set
    @DrawableRes
    var paramSceneryResId: Int = 0
        private set
    @DrawableRes
    var paramDivingOnResId: Int = 0
        private set
    @DrawableRes
    var paramDivingResId: Int = 0
        private set
    @DrawableRes
    var paramFluorescentLightOnResId: Int = 0
        private set
    @DrawableRes
    var paramFluorescentLightOffResId: Int = 0
        private set
    @DrawableRes
    var paramFogOnResId: Int = 0
        private set
    @DrawableRes
    var paramFogResId: Int = 0
        private set
    @DrawableRes
    var paramFognightOnResId: Int = 0
        private set
    @DrawableRes
    var paramFognightResId: Int = 0
        private set

    /**
     * Eight Int values named for signed steps: plus and minus 0.5, 1, 1.5 and 2. Each has its own
     * setter, and the setter names differ from some property names (setPostiveOneDotFive writes
     * postive_one_dot_five).
     */
    var postiveZeroFive: Int = 0
        private set

    var negativeZeroFive: Int = 0
        private set
    var postiveOne: Int = 0
        private set
    var postiveTwo: Int = 0
        private set
    var negativeOne: Int = 0
        private set
    var negativeTwo: Int = 0
        private set
    var postive_one_dot_five: Int = 0
        private set

    var negative_one_dot_five: Int = 0
        private set

    /**
     * Unlike the other Boolean here, this starts as true, so it reads true unless
     * setHelpIsGif(false) is called.
     */
    var helpIsGif: Boolean = true
        private set
    var applicationID: String? = null
        private set

    /**
     * Defaults to false and is written only by setDebugMode. The upper-case name makes its Kotlin
     * accessor DEBUG_MODE.
     */
    var DEBUG_MODE: Boolean = false
        private set

    /**
     * Nullable and null by default. setGlobalBaseHost is the only writer.
     */
    var globalBaseHost: String?= null
        private set
    /**
     * platformAppIDSecret, platformSignAlgorithm and platformAppID are three independent nullable
     * strings. Nothing here checks that they are set together, so a reader may find any mix of
     * them null.
     */
    var platformAppIDSecret: String? = null
        private set
    var platformSignAlgorithm: String? = null
        private set
    var platformAppID: String? = null
        private set
    /**
     * Four Wi-Fi drawables: levels 01 to 03 and None. As with the battery icons, nothing here maps
     * a signal reading to one of them.
     */
    var wifiResIdLevel01: Int = 0
        private set
    var wifiResIdLevel02: Int = 0
        private set
    var wifiResIdLevel03: Int = 0
        private set
    var wifiResIdLevelNone: Int = 0
        private set
    /**
     * Also copied into GlobalThemeBuilder by setGlobalLoadAnimationResId, so the two hold the same
     * value when set through that method.
     */
    var globalLoadAnimationResId: Int = 0
        private set

    /**
     * Null until setSupportDevList is called. An empty list can be stored and is not treated as
     * null.
     */
    var supportList: List<SelectBean>?= null
        private set

    /**
     * Four social sites, each with a Uri string and an Action string, all independent and null
     * until set.
     */
    var youtubeUri: String? = null
        private set
    var youtubeAction: String? = null
        private set
    var instagramUri: String? = null
        private set
    var instagramAction: String? = null
        private set

    var facebookUri: String? = null
        private set
    var facebookAction: String? = null
        private set
    var twitterUri: String? = null
        private set
    var twitterAction: String? = null
        private set


    /**
     * Takes a non-null String, so applicationID can become non-null but can never be reset to null
     * through this method.
     */
    fun setApplicationID(applicationID: String): ThemeBuilder {
        this.applicationID = applicationID
        return this
    }


    fun setThemeColor(themeColor: Int): ThemeBuilder {
        this.themeColor = themeColor
        return this
    }

    fun setThemeTextColor(themeTextColor: Int): ThemeBuilder {
        this.themeTextColor = themeTextColor
        return this
    }

    fun setThemeTextHintColor(themeTextHintColor: Int): ThemeBuilder {
        this.themeTextHintColor = themeTextHintColor
        return this
    }

    fun setThemeBackGroundResource(themeBackGroundResource: Int): ThemeBuilder {
        this.themeBackGroundResource = themeBackGroundResource
        return this
    }

    fun setStatuBarUseDart(statuBarUseDart: Boolean): ThemeBuilder {
        this.statuBarUseDart = statuBarUseDart
        return this
    }

    /**
     * The Wi-Fi setters take snake_case parameter names but write the camelCase properties. The
     * stored value is the argument unchanged.
     */
    fun setWifiResIdLevel01(wifi_resId_level_01: Int): ThemeBuilder {
        this.wifiResIdLevel01 = wifi_resId_level_01
        return this
    }

    fun setWifiResIdLevel02(wifi_resId_level_02: Int): ThemeBuilder {
        this.wifiResIdLevel02 = wifi_resId_level_02
        return this
    }

    fun setWifiResIdLevel03(wifi_resId_level_03: Int): ThemeBuilder {
        this.wifiResIdLevel03 = wifi_resId_level_03
        return this
    }

    fun setWifiResIdLevelNone(wifi_resId_level_none: Int): ThemeBuilder {
        this.wifiResIdLevelNone = wifi_resId_level_none
        return this
    }

    /**
     * Battery setters store the ID as given. Passing 0 puts the property back to its unset
     * default.
     */
    fun setBatteryResIdLow(battery_resId_low: Int): ThemeBuilder {
        this.batteryResIdLow = battery_resId_low
        return this
    }

    fun setBatteryResId20(battery_resId_20: Int): ThemeBuilder {
        this.batteryResId20 = battery_resId_20
        return this
    }

    fun setBatteryResId40(battery_resId_40: Int): ThemeBuilder {
        this.batteryResId40 = battery_resId_40
        return this
    }

    fun setBatteryResId70(battery_resId_70: Int): ThemeBuilder {
        this.batteryResId70 = battery_resId_70
        return this
    }

    fun setBatteryResId90(battery_resId_90: Int): ThemeBuilder {
        this.batteryResId90 = battery_resId_90
        return this
    }

    fun setBatteryResIdNormal(battery_resId_normal: Int): ThemeBuilder {
        this.batteryResIdNormal = battery_resId_normal
        return this
    }

    fun setBatteryResId100(battery_resId_100: Int): ThemeBuilder {
        this.batteryResId100 = battery_resId_100
        return this
    }

    /**
     * Replaces any earlier factory. Later showLoading and dismissLoading calls go to the newest
     * one, so a dialog shown by the old factory is not dismissed through this builder.
     */
    fun setLoadingFactory(loadingFactory: LoadingFactory): ThemeBuilder {
        this.loadingFactory = loadingFactory
        return this
    }

    /**
     * loadingFactory is lateinit, so calling this before setLoadingFactory throws
     * UninitializedPropertyAccessException. The loadingTips argument is passed on to the factory;
     * a null value is sent as an empty string.
     */
    fun showLoading(loadingTips:String?) {
        loadingFactory.showLoading(loadingTips ?: "")
    }

    /**
     * Delegates to loadingFactory with no argument. Like showLoading, it throws
     * UninitializedPropertyAccessException if setLoadingFactory has not been called yet.
     */
    fun dismissLoading() {
        loadingFactory.dismissLoading()
    }

    fun setSupportEmail(supportEmail: String): ThemeBuilder {
        this.supportEmail = supportEmail
        return this
    }


    fun setOfficailWebsite(officailWebsite: String): ThemeBuilder {
        this.officailWebsite = officailWebsite
        return this
    }

    fun setBrandName(brandName: String): ThemeBuilder {
        this.brandName = brandName
        return this
    }

    fun setOtherLoginHeaderResId(otherLoginHeaderResId: Int): ThemeBuilder {
        this.otherLoginHeaderResId = otherLoginHeaderResId
        return this
    }

    /**
     * Only the Class object is stored. No activity is started here.
     */
    fun setReLoginJumpActivity(reLoginJumpActivity: Class<out Activity>): ThemeBuilder {
        this.reLoginJumpActivity = reLoginJumpActivity
        return this
    }

    fun setMainActivity(mainActivity: Class<out Activity>): ThemeBuilder {
        this.mainActivity = mainActivity
        return this
    }

    fun setObtafenA100ResId(obtafenA100ResId: Int): ThemeBuilder {
        this.obtafenA100ResId = obtafenA100ResId
        return this
    }

    fun setAC700ResId(ac700ResId: Int): ThemeBuilder {
        this.ac700ResId = ac700ResId
        return this
    }


    fun setEmptyMessageResId(emptyMessageResId: Int): ThemeBuilder {
        this.emptyMessageResId = emptyMessageResId
        return this
    }

    fun setNotNetworkResId(notNetworkResId: Int): ThemeBuilder {
        this.notNetworkResId = notNetworkResId
        return this
    }

    fun setMembershipBackgroundResId(membershipBackgroundResId: Int): ThemeBuilder {
        this.membershipBackgroundResId = membershipBackgroundResId
        return this
    }

    fun setUsereDefaultAvatarResId(usereDefaultAvatarResId: Int): ThemeBuilder {
        this.usereDefaultAvatarResId = usereDefaultAvatarResId
        return this
    }

    fun setArrowDownResId(arrowDownResId: Int): ThemeBuilder {
        this.arrowDownResId = arrowDownResId
        return this
    }

    fun setArrowRightResId(arrowRightResId: Int): ThemeBuilder {
        this.arrowRightResId = arrowRightResId
        return this
    }

    fun setThemeLightButtonResId(themeLightButtonResId: Int): ThemeBuilder {
        this.themeLightButtonResId = themeLightButtonResId
        return this
    }

    fun setThemeNormalButtonResId(themeNormalButtonResId: Int): ThemeBuilder {
        this.themeNormalButtonResId = themeNormalButtonResId
        return this
    }

    fun setGuaranteeSuccessResId(guaranteeSuccessResId: Int): ThemeBuilder {
        this.guaranteeSuccessResId = guaranteeSuccessResId
        return this
    }


    fun setGuaranteeResId(guaranteeResId: Int): ThemeBuilder {
        this.guaranteeResId = guaranteeResId
        return this
    }

    fun setLineColorResId(lineColorResId: Int): ThemeBuilder {
        this.lineColorResId = lineColorResId
        return this
    }

    fun setCheckboxSelectedResId(checkboxSelectedResId: Int): ThemeBuilder {
        this.checkboxSelectedResId = checkboxSelectedResId
        return this
    }

    fun setCheckboxUnSelectResId(checkboxUnSelectResId: Int): ThemeBuilder {
        this.checkboxUnSelectResId = checkboxUnSelectResId
        return this
    }

    fun setTitleTextColor(titleTextColor: Int): ThemeBuilder {
        this.titleTextColor = titleTextColor
        return this
    }

    /**
     * The parameter is named backIcon but is written to navBackResId.
     */
    fun setNavBackResId(backIcon: Int): ThemeBuilder {
        this.navBackResId = backIcon
        return this
    }

    fun setNavBackWhiteResId(navBackWhiteResId: Int): ThemeBuilder {
        this.navBackWhiteResId = navBackWhiteResId
        return this
    }

    fun setNavHelpResId(navHelpResId: Int): ThemeBuilder {
        this.navHelpResId = navHelpResId
        return this
    }

    fun setNavCancelResId(navCancelResId: Int): ThemeBuilder {
        this.navCancelResId = navCancelResId
        return this
    }

    fun setNavTitleSize(navTitleSize: Int): ThemeBuilder {
        this.navTitleSize = navTitleSize
        return this
    }

    fun setNavDownloadResId(navDownloadResId: Int): ThemeBuilder {
        this.navDownloadResId = navDownloadResId
        return this
    }

    fun setAddResId(addResId: Int): ThemeBuilder {
        this.addResId = addResId
        return this
    }

    fun setDeleteResId(deleteResId: Int): ThemeBuilder {
        this.deleteResId = deleteResId
        return this
    }

    /**
     * Writes autoModeOnResId, which is declared near the end of the class. Kotlin allows a member
     * to be used before its declaration, so the order is not significant.
     */
    fun setAutoModeOnResId(autoModeOnResId: Int): ThemeBuilder {
        this.autoModeOnResId = autoModeOnResId
        return this
    }

    fun setHelpOpenWIFIResId(helpOpenWIFIResId: Int): ThemeBuilder {
        this.helpOpenWIFIResId = helpOpenWIFIResId
        return this
    }

    fun setHelpBootResId(helpBootResId: Int): ThemeBuilder {
        this.helpBootResId = helpBootResId
        return this
    }

    fun setMoreResId(moreResId: Int): ThemeBuilder {
        this.moreResId = moreResId
        return this
    }

    fun setModeISOResId(modeISOResId: Int): ThemeBuilder {
        this.modeISOResId = modeISOResId
        return this
    }

    fun setModeISOOnResId(modeISOOnResId: Int): ThemeBuilder {
        this.modeISOOnResId = modeISOOnResId
        return this
    }

    fun setModeWBResId(modeWBResId: Int): ThemeBuilder {
        this.modeWBResId = modeWBResId
        return this
    }

    fun setModeWBOnResId(modeWBOnResId: Int): ThemeBuilder {
        this.modeWBOnResId = modeWBOnResId
        return this
    }

    fun setModeEvResId(modeEvResId: Int): ThemeBuilder {
        this.modeEvResId = modeEvResId
        return this
    }

    fun setModeEvOnResId(modeEvOnResId: Int): ThemeBuilder {
        this.modeEvOnResId = modeEvOnResId
        return this
    }

    fun setModeScnResId(modeScnResId: Int): ThemeBuilder {
        this.modeScnResId = modeScnResId
        return this
    }

    fun setModeScnOnResId(modeScnOnResId: Int): ThemeBuilder {
        this.modeScnOnResId = modeScnOnResId
        return this
    }

    /**
     * Writes autoModeResId, declared further down alongside autoModeOnResId.
     */
    fun setAutoModeResId(autoModeResId: Int): ThemeBuilder {
        this.autoModeResId = autoModeResId
        return this
    }

    fun setParamAutoOff(paramAutoOff: Int): ThemeBuilder {
        this.paramAutoOff = paramAutoOff
        return this
    }

    fun setParamAutoOn(paramAutoOn: Int): ThemeBuilder {
        this.paramAutoOn = paramAutoOn
        return this
    }

    fun setParam100(param100: Int): ThemeBuilder {
        this.param100 = param100
        return this
    }

    fun setParam200(param200: Int): ThemeBuilder {
        this.param200 = param200
        return this
    }
    fun setParam400(param400: Int): ThemeBuilder {
        this.param400 = param400
        return this
    }

    fun setParam800(param800: Int): ThemeBuilder {
        this.param800 = param800
        return this
    }

    fun setParam1600(param1600: Int): ThemeBuilder {
        this.param1600 = param1600
        return this
    }

    fun setParamCloudyOnResId(paramCloudyOnResId: Int): ThemeBuilder {
        this.paramCloudyOnResId = paramCloudyOnResId
        return this
    }

    fun setParamCloudyOffResId(paramCloudyOffResId: Int): ThemeBuilder {
        this.paramCloudyOffResId = paramCloudyOffResId
        return this
    }


    fun setParamTungstenLampOnResId(paramTungstenLampOnResId: Int): ThemeBuilder {
        this.paramTungstenLampOnResId = paramTungstenLampOnResId
        return this
    }

    fun setParamTungstenLampOffResId(paramTungstenLampOffResId: Int): ThemeBuilder {
        this.paramTungstenLampOffResId = paramTungstenLampOffResId
        return this
    }

    fun setParamDayNightResId(paramDayNightResId: Int): ThemeBuilder {
        this.paramDayNightResId = paramDayNightResId
        return this
    }

    fun setParamDayNightOnResId(paramDayNightOnResId: Int): ThemeBuilder {
        this.paramDayNightOnResId = paramDayNightOnResId
        return this
    }
    fun setParamPersonOnResId(paramPersonOnResId: Int): ThemeBuilder {
        this.paramPersonOnResId = paramPersonOnResId
        return this
    }

    fun setParamPersonResId(paramPersonResId: Int): ThemeBuilder {
        this.paramPersonResId = paramPersonResId
        return this
    }

    fun setParamSceneryOnResId(paramSceneryOnResId: Int): ThemeBuilder {
        this.paramSceneryOnResId = paramSceneryOnResId
        return this
    }

    fun setParamSceneryResId(paramSceneryResId: Int): ThemeBuilder {
        this.paramSceneryResId = paramSceneryResId
        return this
    }

    fun setParamDivingOnResId(paramDivingOnResId: Int): ThemeBuilder {
        this.paramDivingOnResId = paramDivingOnResId
        return this
    }

    fun setParamDivingResId(paramDivingResId: Int): ThemeBuilder {
        this.paramDivingResId = paramDivingResId
        return this
    }

    fun setParamFluorescentLightOnResId(paramFluorescentLightOnResId: Int): ThemeBuilder {
        this.paramFluorescentLightOnResId = paramFluorescentLightOnResId
        return this
    }

    fun setParamFluorescentLightOffResId(paramFluorescentLightOffResId: Int): ThemeBuilder {
        this.paramFluorescentLightOffResId = paramFluorescentLightOffResId
        return this
    }

    fun setParamFogOnResId(paramFogOnResId: Int): ThemeBuilder {
        this.paramFogOnResId = paramFogOnResId
        return this
    }

    fun setParamFogResId(paramFogResId: Int): ThemeBuilder {
        this.paramFogResId = paramFogResId
        return this
    }

    fun setParamFognightOnResId(paramFognightOnResId: Int): ThemeBuilder {
        this.paramFognightOnResId = paramFognightOnResId
        return this
    }

    fun setParamFognightResId(paramFognightResId: Int): ThemeBuilder {
        this.paramFognightResId = paramFognightResId
        return this
    }

    fun setPostiveZeroFive(postiveZeroFive: Int): ThemeBuilder {
        this.postiveZeroFive = postiveZeroFive
        return this
    }

    fun setNegativeZeroFive(negativeZeroFive: Int): ThemeBuilder {
        this.negativeZeroFive = negativeZeroFive
        return this
    }

    fun setPostiveOne(postiveOne: Int): ThemeBuilder {
        this.postiveOne = postiveOne
        return this
    }

    fun setPostiveTwo(postiveTwo: Int): ThemeBuilder {
        this.postiveTwo = postiveTwo
        return this
    }
    fun setNegativeOne(negativeOne: Int): ThemeBuilder {
        this.negativeOne = negativeOne
        return this
    }

    fun setNegativeTwo(negativeTwo: Int): ThemeBuilder {
        this.negativeTwo = negativeTwo
        return this
    }

    fun setPostiveOneDotFive(postive_one_dot_five: Int): ThemeBuilder {
        this.postive_one_dot_five = postive_one_dot_five
        return this
    }

    fun setNegativeOneDotFive(negative_one_dot_five: Int): ThemeBuilder {
        this.negative_one_dot_five = negative_one_dot_five
        return this
    }

    fun setHelpIsGif(helpIsGif: Boolean): ThemeBuilder {
        this.helpIsGif = helpIsGif
        return this
    }

    /**
     * The parameter shares the property's name, so this.DEBUG_MODE is needed to tell the field
     * apart from the argument.
     */
    fun setDebugMode(DEBUG_MODE: Boolean): ThemeBuilder {
        this.DEBUG_MODE = DEBUG_MODE
        return this
    }

    fun setGlobalBaseHost(globalBaseHost: String): ThemeBuilder {
        this.globalBaseHost = globalBaseHost
        return this
    }

    fun setPlatformAppIDSecret(platformAppIDSecret: String): ThemeBuilder {
        this.platformAppIDSecret = platformAppIDSecret
        return this
    }

    fun setPlatformSignAlgorithm(platformSignAlgorithm: String): ThemeBuilder {
        this.platformSignAlgorithm = platformSignAlgorithm
        return this
    }

    fun setPlatformAppID(platformAppID: String): ThemeBuilder {
        this.platformAppID = platformAppID
        return this
    }

    /**
     * Unlike the other setters, this one has a side effect outside this object.
     */
    fun setGlobalLoadAnimationResId(globalLoadAnimationResId: Int): ThemeBuilder {
        this.globalLoadAnimationResId = globalLoadAnimationResId
        // Forwards the same ID to the GlobalThemeBuilder singleton, so code that reads from that
        // library sees the value set here. The local field is written first, and the return value
        // of the library call is ignored.
        GlobalThemeBuilder.getInstance().setGlobalLoadAnimationResId(globalLoadAnimationResId)
        return this
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so if the caller later changes a
     * mutable list behind it, supportList shows the change.
     */
    fun setSupportDevList(supportList: List<SelectBean>): ThemeBuilder {
        this.supportList = supportList
        return this
    }

    /**
     * The Uri and Action setters for each site are separate, so setting only one leaves its
     * partner null.
     */
    fun setYoutubeUri(youtubeUri: String):ThemeBuilder {
        this.youtubeUri = youtubeUri
        return this
    }

    fun setYoutubeAction(youtubeAction: String): ThemeBuilder {
        this.youtubeAction = youtubeAction
        return this
    }


    fun setInstagramUri(instagramUri: String): ThemeBuilder {
        this.instagramUri = instagramUri
        return this
    }

    fun setInstagramAction(instagramAction: String): ThemeBuilder {
        this.instagramAction = instagramAction
        return this
    }

    fun setTwitterUri(twitterUri: String): ThemeBuilder {
        this.twitterUri = twitterUri
        return this
    }

    fun setTwitterAction(twitterAction: String): ThemeBuilder {
        this.twitterAction = twitterAction
        return this
    }

    fun setFacebookUri(facebookUri: String): ThemeBuilder {
        this.facebookUri = facebookUri
        return this
    }

    fun setFacebookAction(facebookAction: String): ThemeBuilder {
        this.facebookAction = facebookAction
        return this
    }


    /**
     * Declared after the setters that write it. It follows the same rule as the other drawable
     * IDs: 0 until set, and settable only from inside the class.
     */
    @DrawableRes
    var autoModeResId: Int = 0
        private set
    @DrawableRes
    var autoModeOnResId: Int = 0
        private set

    @DrawableRes
    var modeLightOFFResId: Int = 0
        private set

    /**
     * A Kotlin object is initialised on first access, under the JVM's class-initialisation
     * locking, so INSTANCE is built once and only when first requested.
     */
    private object ThemeBuilderHolder {
        /**
         * Starts with every property at its default: Ints 0, Strings and Classes null,
         * statuBarUseDart and DEBUG_MODE false, helpIsGif true, and loadingFactory unset.
         */
        val INSTANCE = ThemeBuilder()
    }

    /**
     * Offers two accessors, a property and a function, and both return the same holder instance.
     */
    companion object {
        val instance: ThemeBuilder
            @JvmName("instance") get() = ThemeBuilderHolder.INSTANCE

        /**
         * Java callers can use ThemeBuilder.Companion.getInstance() or
         * ThemeBuilder.Companion.instance(). Both return ThemeBuilderHolder.INSTANCE.
         */
        fun getInstance(): ThemeBuilder = ThemeBuilderHolder.INSTANCE
    }
}
