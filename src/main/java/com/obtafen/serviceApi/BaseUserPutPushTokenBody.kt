/*
 * Request body carrying a user's push token along with device and app details; each property is a
 * nullable var starting as null.
 */
package com.obtafen.serviceApi

import com.obtafen.platformapi.define.PushSupportType
import javax.annotation.Nullable
import org.jetbrains.annotations.NotNull

/**
 * Declared open so subclasses can extend this body with more fields.
 */
open class BaseUserPutPushTokenBody{
    @Nullable var nickname: String? = null
    @Nullable var photo: String? = null
    @NotNull @PushSupportType var push_type : Int? = null
    /**
     * The NotNull marks on push_type, push_token, country and phone_code do not change their
     * nullable types, so nothing at runtime checks them.
     */
    @NotNull var push_token : String? = null
    @Nullable var phone_model : String? = null
    @Nullable var phone_brand : String? = null
    @NotNull var country : String? = null
    @Nullable var language : String? = null
    @Nullable var package_name : String? = null
    @Nullable var app_version_code : String? = null
    @Nullable var app_version : String? = null
    @Nullable var phone_version : String? = null
    @Nullable var phone_screen : String? = null
    @NotNull var phone_code: String? = null
}
