/*
 * Holds app-wide settings that the user module reads: target activity classes, an event callback,
 * policy page URLs, manuals and social info. The host app must assign every lateinit property
 * before it is read, or the read throws UninitializedPropertyAccessException.
 */
package com.obtafen.usermodule

import android.app.Activity
import android.util.Log
import com.obtafen.usermodule.bean.ManualBean
import com.obtafen.usermodule.bean.SocialBean
import com.obtafen.usermodule.imp.UserModuleEvent

/**
 * @describe:框架参数配置类,需要在自己的APP模块中配置相关的属性
 */
object UserModuleRouter {

    var brandName: String = "Obtafen"
    /**
     * Only Activity subclasses are accepted here, while setCustomerActivityRouter accepts any
     * class.
     */
    fun <T : Activity> setMainActivityRouter(routerActivity: Class<T>) {
        mainActivity = routerActivity
        Log.e("UserModuleRouter", "setMainActivityRouter: $mainActivity")
    }

    fun setCustomerActivityRouter(customerActivity: Class<*>) {
        this.customerActivity = customerActivity
    }

    fun <T : Activity> setUserCenterActivityRouter(routerActivity: Class<T>) {
        userCenterActivity = routerActivity
    }

    lateinit var mainActivity: Class<*>
    lateinit var customerActivity: Class<*>
    /**
     * Private, so it is read and replaced only through getManual and setManual, which keep the
     * given list as is.
     */
    private var manualBeans: List<ManualBean> = ArrayList<ManualBean>()
    var socialBean: SocialBean = SocialBean()

    lateinit var userModuleEvent: UserModuleEvent

    lateinit var userCenterActivity: Class<*>
    lateinit var termsOfServiceHtmlUrl: String
    lateinit var privacyPolicyHtmlUrl: String
    lateinit var userExperienceImprovementPlanHtmlUrl: String

    fun getManual(): List<ManualBean> {
        return manualBeans
    }

    fun setManual(manualBeans: List<ManualBean>) {
        this.manualBeans = manualBeans
    }
}
