/*
 * Mutable holder for login details: account, phone code, phone brand and login ip strings.
 */
package com.obtafen.usermodule.bean

class LoginInfoBean(var account:String,var phone_code:String,var phone_brand:String,var login_ip:String)
