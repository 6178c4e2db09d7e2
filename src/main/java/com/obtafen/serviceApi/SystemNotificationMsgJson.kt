/*
 * Mutable holder for a single nullable content string, null until set.
 */
package com.obtafen.serviceApi

class SystemNotificationMsgJson {
    var content: String? = null
}
