/*
 * Holds the base URLs for one region, with p2p, s3 and web read through getters that clean the
 * stored value. Outside code cannot assign them because their setters are private.
 */
package com.obtafen.serviceApi

import android.text.TextUtils
import java.io.Serializable

class RegionNodeBaseUrlBean : Serializable {

    var region: String? = null

    var p2p: String? = null
        private set
        get() {
            return if (!TextUtils.isEmpty(field)) {
                field?.replace("\\\\".toRegex(), "")?.plus("/")
            } else field
        }

    var s3: String? = null
        private set
        get() {
            return if (!TextUtils.isEmpty(field)) {
                field?.replace("\\\\".toRegex(), "")?.plus("/")
            } else field
        }

    var web: String? = null
        private set
        get() {
            return if (!TextUtils.isEmpty(field)) {
                field?.replace("\\\\".toRegex(), "")?.plus("/")
            } else field
        }
}
