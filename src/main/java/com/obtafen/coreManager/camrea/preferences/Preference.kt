/*
 * Base class for a settings item with a title, key, summary and enabled flag. Subclasses override
 * getSetValue, copy and restore, which do nothing here. A click hands the item to a
 * PreferenceViewDelegate for redrawing, and notifyChange passes it to the optional changeEvent
 * listener.
 */
package com.obtafen.coreManager.camrea.preferences

open class Preference {

    open var isClickable: Boolean = false
    var key = ""
    var tag = ""

    open var title = ""

    constructor()

    constructor(title: String, key: String = "") {
        this.title = title
        this.key = key
    }

    open var summary = ""
    open var changeEvent: PreferenceChangeEvent? = null

    /**
     * Only beginSetting and completeSetting change this flag, and nothing in this class reads it.
     */
    var setting: Boolean = false


    interface PreferenceChangeEvent {
        fun onPreferenceChange(preference: Preference, restore: Boolean)
    }

    open fun getSetValue(): String {
        return ""
    }

    fun beginSetting() {
        setting = true
    }

    fun completeSetting() {
        setting = false
    }


    open fun onClick(viewDelegate: PreferenceViewDelegate) {
        viewDelegate.updatePreference(this)
    }

    var enable = true

    open fun notifyChange(restore: Boolean = false) {
        changeEvent?.onPreferenceChange(this, restore)
    }

    open fun copy() {

    }

    open fun restore() {

    }
}
