/*
 * Lists messages and offers bulk actions from the toolbar's right action. That action opens a
 * ReadAllDialog: its read-all choice calls the view model directly, and its delete-all choice
 * first asks for confirmation. Opening a single message goes through the read override, which
 * turns the MessageInfo into JSON and starts MessageDetailActivity for a result with request code
 * 100. The reflectively built view model provides readAll and deleteAll.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LifecycleOwner

import com.obtafen.fastui.SuperToolbar
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.obtafen.usermodule.R
import com.obtafen.usermodule.bean.MessageInfo
import com.obtafen.usermodule.uiabs.MessageAbsActivity
import com.obtafen.usermodule.viewmodel.MessageListViewModel
import com.obtafen.usermodule.widget.dialog.ConfirmCancelDialog
import com.obtafen.usermodule.widget.dialog.ReadAllDialog
import com.google.gson.Gson

class MessageListActivity:MessageAbsActivity<MessageListViewModel>() {
    override fun bindLayout(): Int {
        return R.layout.activity_message_list
    }

    override fun bindViewModel(): MessageListViewModel = MessageListViewModel::class.java.getConstructor(
        LifecycleOwner::class.java, Context::class.java
    ).newInstance(this, this)

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        darkMode(this)
        immersive(this)
        val toolBar:SuperToolbar = findViewById(R.id.titlebar)
        statusPadding(toolBar)
        toolBar.setNavigationOnClickListener { finish() }
        toolBar.setRightActionOnClickListener {
            // A new dialog and listener are created on each tap, so no dialog state carries over
            // from one tap to the next.
            val readAllDialog = ReadAllDialog(this)
            readAllDialog.onEventListener = (object :ReadAllDialog.OnEventListener{
                override fun onReadAll() {
                    viewModel.readAll()

                }

                override fun onDeleteAll() {
                    val dialog = ConfirmCancelDialog(context)
                    dialog.setTitle("Delete All")
                    dialog.setContent("This action will delete all messages. Are you sure you want to continue? ")
                    // Deletion runs in onCancel, and onSure only dismisses. Whichever button fires
                    // onCancel is therefore the one that deletes, whatever label it shows.
                    dialog.setSureText("No")
                    dialog.setCancelText("Yes")
                    dialog.setOnDialogAction(object :ConfirmCancelDialog.OnDialogAction{
                        override fun onCancel() {
                            dialog.dismiss()
                            // Dismissing before deleteAll closes the confirmation no matter how
                            // the deletion request turns out.
                            viewModel.deleteAll()
                        }

                        override fun onSure() {
                            dialog.dismiss()
                        }

                    })
                    dialog.show()
                }

            })
            readAllDialog.show()

        }
    }

    override fun bindTheme(): Int {
        return R.style.BaseMessageListStyle
    }

    override fun read(id: Int, messageInfo: MessageInfo) {
        // Logs the id and the full message JSON at error level under the tag "TAG".
        Log.e("TAG", "read: $id"+Gson().toJson(messageInfo) )
        val intent = Intent(this,MessageDetailActivity::class.java)
        // MessageDetailActivity reads this same "message" extra and parses it back with Gson, so
        // both sides must agree on the key and on MessageInfo's fields.
        intent.putExtra("message",Gson().toJson(messageInfo))
        // Request code 100 marks this launch. The detail screen sets RESULT_OK only after it has
        // marked the message read.
        startActivityForResult(intent,100)
    }


}
