/*
 * Groups compile-time constants in a companion object: integer page codes 0 to 4, string keys for
 * extras and bundle entries, and integer codes for two sign-in providers.
 */
package com.obtafen.usermodule.util

class UserConstant {
    companion object {
        const val INTENT_TO_REGISTER = 0
        const val INTENT_TO_LOGIN = 1
        const val INTENT_TO_FORGOT_PASS = 2
        const val INTENT_TO_CHANGE_PASS = 3
        const val INTENT_FORM_GUIDE = 4
        const val INTENT_TYPE_PAGE = "intent_type_page"

        const val NEED_TRANSACTION = "need_transaction";

        //bundle key
        const val BUNDLE_NICKNAME = "nickname";
        const val BUNDLE_EMAIL = "email";
        const val BUNDLE_EMAIL_CODE = "email_code";
        const val BUNDLE_PAGE_INDEX = "page_index"

        //intent key
        const val INTENT_TYPE_BIND = "intent_type_bind"

        /**
         * Starts at 1, so 0 matches neither provider.
         */
        const val LOGIN_TYPE_GOOGLE = 1;
        const val LOGIN_TYPE_FACEBOOK = 2;
    }
}
