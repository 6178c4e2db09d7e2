/*
 * Callbacks that a registration screen implements for success or coded failure.
 */
package com.obtafen.usermodule.absActivity

interface IRegisterActivity {

    fun registerSuccess()

    fun registerFail(code:Int,msg:String)
}
