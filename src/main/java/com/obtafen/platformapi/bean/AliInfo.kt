package com.obtafen.platformapi.bean

/**
 * The data of oauth/ali-info and alioauth/ali-info. The app only hands the response on to its
 * callback and reads none of its fields.
 */
class AliInfo
