package com.obtafen.usermodule.imp

import com.obtafen.usermodule.bean.FAQDataModel
import com.obtafen.usermodule.bean.LanguageBean

/**
 * Implemented by the host app. setLanguages and setFAQ may return null, and QuestionFragment
 * passes the setFAQ result straight to its adapter.
 */
interface UserModuleEvent {

    /**
     * You need to return the languages supported by the current APP
     */
    fun setLanguages() : MutableList<LanguageBean>?

    /**
     * You need to return the current language position
     */
    fun getLanguagePosition(): Int

    /**
     * Method triggered when switching language
     */
    fun languageChange(type: Int)

    /**
     * Return to FAQ
     */
    fun setFAQ() : MutableList<FAQDataModel>?

    /**
     * click to clear cache
     */
    fun clearCache()

    /**
     * Return cache size
     */
    fun getCacheSize() : String

    /**
     * Other APP login callback
     */
    fun otherLogin()


    /**
     * Triggered when the token expired
     */
    fun tokenExpired()
}
