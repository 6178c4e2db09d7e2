/*
 * Mutable holder for five account strings; not a data class, so equality compares references.
 */
package com.obtafen.usermodule.bean

class AccountBean(var uuid: String, var account: String, var nickname: String, var puuid: String, var region: String)
