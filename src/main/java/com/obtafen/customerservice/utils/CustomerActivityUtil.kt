package com.obtafen.customerservice.utils

import android.app.Activity

/**
 * Screens of the host app that the chat opens; the host sets loginActivity to its login screen
 * before the chat's login button is used.
 */
object CustomerActivityUtil {
    lateinit var loginActivity: Class<out Activity>
}
