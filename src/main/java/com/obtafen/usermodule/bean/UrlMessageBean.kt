/*
 * Pairs a url with a message, both non-null mutable strings.
 */
package com.obtafen.usermodule.bean

class UrlMessageBean(var url: String,var msg:String)
