package com.obtafen.usermodule.bean

/**
 * One entry of the language list: the name shown and the type handed to languageChange.
 */
class LanguageBean(var name: String, var type: Int)
