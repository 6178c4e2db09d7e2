/*
 * A bottom-anchored dialog that lists media folders and reports the one the user taps. onCreate
 * builds its view: a title that closes the dialog when tapped, and a RecyclerView whose
 * FolderAdapter is filled from MediaUtils.getFolderBeans(). A tap on a folder passes its path and
 * name to folderSelectListener, then dismisses the dialog. If no listener is set, the choice is
 * dropped.
 */
package com.obtafen.customerservice.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obtafen.customerservice.R
import com.obtafen.customerservice.adapter.FolderAdapter
import com.obtafen.customerservice.utils.MediaUtils
import com.obtafen.customerservice.utils.TimePxManager

/**
 * @Description 作品给所在文件夹
 */
class FolderDialog(context: Context, var title: String, themeResId: Int = R.style.FolderDialogTheme) : Dialog(context, themeResId) {
    /**
     * Read only when a folder is tapped, so it can be assigned after construction.
     */
    var folderSelectListener: FolderSelectListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initDialogView())
        // Outside taps don't close it; the title tap or a folder choice does.
        setCanceledOnTouchOutside(false)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.main_menu_animStyle)
            it.setLayout(TimePxManager.getWidthPixels(), ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    private fun initDialogView(): View {
        val view = View.inflate(context, R.layout.dialog_folder, null)
        val rvFolder = view.findViewById<RecyclerView>(R.id.dialog_folder_rv_folder)
        val tvTitle = view.findViewById<TextView>(R.id.activity_album_tv_title)
        tvTitle.text = title
        tvTitle.setOnClickListener { this.dismiss() }

        val folderAdapter = FolderAdapter()
        // The folder list is read once, when onCreate builds the view.
        folderAdapter.addData(MediaUtils.getFolderBeans())
        folderAdapter.itemClickListener = object : FolderAdapter.ItemClickListener {
            override fun onItemClick(path: String, name: String) {
                folderSelectListener?.OnFolderSelect(path, name)
                // The listener runs before the dialog is dismissed.
                this@FolderDialog.dismiss()
            }
        }
        rvFolder.layoutManager = LinearLayoutManager(context)
        rvFolder.adapter = folderAdapter
        return view
    }

    interface FolderSelectListener {
        fun OnFolderSelect(path: String, name: String)
    }
}
