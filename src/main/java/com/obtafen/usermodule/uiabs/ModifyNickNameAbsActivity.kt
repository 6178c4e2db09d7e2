/*
 * Lets the user change a nickname. The field with id et_nick_name may be an InputViewImp or a
 * plain EditText, and modifyName sends its text to the view model. The modifuNickNameStatus result
 * then decides between modifySuccess and modifyFail.
 */
package com.obtafen.usermodule.uiabs

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.obtafen.usermodule.R
import com.obtafen.usermodule.imp.IModifyNickNameActivity
import com.obtafen.usermodule.imp.InputViewImp
import com.obtafen.usermodule.vmabs.ModifyNickNameAbsViewModel

abstract class ModifyNickNameAbsActivity<VM : ModifyNickNameAbsViewModel>: UMBaseActivity<VM>(),
    IModifyNickNameActivity {

    var nickNameInput:InputViewImp?=null
    var nickNameEditText:EditText?=null

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        initView()
        initViewModel()
    }

    private fun initView() {
        val view: View = findViewById(R.id.et_nick_name)
        if(view is InputViewImp){
           nickNameInput=view
        }else if(view is EditText){
            nickNameEditText=view
        }
    }

    fun modifyName()
    {
        // Only one of the two views is set, so joining both gives that view's text; empty text
        // returns before any loading is shown.
        val nickName="${nickNameInput?.getText()?:""}${nickNameEditText?.text?:""}"
        if(nickName.length<1)return
        showLoading()
        viewModel.modifyNickName(nickName)
    }

    private fun initViewModel()
    {
        viewModel.modifuNickNameStatus.observe(this)
        {
            status->
            dismissLoading()
            // Code 1000 means success and closes the screen after modifySuccess.
            if(status.code == 1000)
            {
                modifySuccess()
                finish()
            }else{
                modifyFail(status.code,status.msg)
            }
        }
    }

}
