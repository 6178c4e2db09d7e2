/*
 * Lists the languages supplied by UserModuleRouter's event hook and marks the current one as
 * selected. Tapping an item reports its type and closes the screen 200 ms later.
 */
package com.obtafen.usermodule.uiabs

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.adapter.LanguageAdapter
import com.obtafen.usermodule.bean.LanguageBean

abstract class LanguageAbsActivity<VM : EmptyViewModel> : UMBaseActivity<VM>() {

    private var adapter: LanguageAdapter? = null

    private var recycleView: RecyclerView? = null

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        recycleView = findViewById(R.id.recyclerView)
        // The adapter is created and attached first, so initData can fill it afterwards.
        adapter = LanguageAdapter(activity)
        recycleView?.layoutManager = LinearLayoutManager(activity)
        recycleView?.adapter = adapter
        adapter?.setOnItemClickListener(object : LanguageAdapter.OnItemClickListener {
            override fun onItemClick(languageBean: LanguageBean) {
                UserModuleRouter.userModuleEvent.languageChange(languageBean.type)
                // finish runs 200 ms after the change is reported, using the base class's handler.
                handler.postDelayed({
                    finish()
                }, 200)
            }
        })
    }

    private fun initData() {
        // A null list becomes an empty one, and the selected position is applied after the data is
        // set.
        adapter?.setData(UserModuleRouter.userModuleEvent.setLanguages() ?: emptyList())
        adapter?.setSelectPosition(UserModuleRouter.userModuleEvent.getLanguagePosition())
    }

}
