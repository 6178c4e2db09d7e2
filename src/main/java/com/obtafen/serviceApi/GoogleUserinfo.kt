/*
 * Holds user profile fields; all are nullable Strings, verified_email included, so it is read as
 * text, not a Boolean.
 */
package com.obtafen.serviceApi

class GoogleUserinfo {
    var id: String? = null
    var email: String? = null
    var verified_email: String? = null
    var name: String? = null
    var given_name: String? = null
    var family_name: String? = null
    var picture: String? = null
    var locale: String? = null
}
