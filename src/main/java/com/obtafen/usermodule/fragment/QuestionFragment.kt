/*
 * Lists FAQ entries in a RecyclerView and reports a tapped entry to the host through
 * EventListener. The entries come from the app's UserModuleEvent via setFAQ and are read once,
 * when the view is created. onViewCreated runs initView before initData so the adapter exists
 * before it is filled; both steps use safe calls, so reversing them would leave the list silently
 * empty.
 */
package com.obtafen.usermodule.fragment

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.frame.base.BaseFragment
import com.obtafen.frame.base.EmptyBaseViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.adapter.UserQuestionAdapter
import com.obtafen.usermodule.bean.FAQDataModel

class QuestionFragment : BaseFragment<EmptyBaseViewModel>() {

    private var recycleView: RecyclerView? = null
    private var adapter: UserQuestionAdapter? = null

    override fun bindLayout() = R.layout.fragment_user_manual

    override fun bindViewModel(): EmptyBaseViewModel {
        // Builds the view model reflectively through its (LifecycleOwner, Context) constructor;
        // requireContext throws if the fragment is not attached.
        return EmptyBaseViewModel::class.java.getConstructor(
            LifecycleOwner::class.java,
            Context::class.java
        )
            .newInstance(this, requireContext())
    }

    override fun onViewCreated(root: View) {
        initView()
        initData()
    }

    private fun initView() {
        recycleView = root.findViewById(R.id.recyclerView)
        adapter = UserQuestionAdapter(activity)
        recycleView?.layoutManager = LinearLayoutManager(activity)
        adapter?.setOnItemClickListener(object : UserQuestionAdapter.OnItemClickListener {
            override fun onItemClick(questionBean: FAQDataModel) {
                // The listener is read at click time, so the host may assign it after the view
                // exists; while it is null, taps are ignored.
                eventListener?.onQSelect(questionBean)
            }
        })
        recycleView?.adapter = adapter
    }

    private fun initData() {
        val list = UserModuleRouter.userModuleEvent.setFAQ()
        // A null list from setFAQ becomes an empty one, so the adapter shows no rows.
        adapter?.setData(list ?: emptyList())
    }

    override fun onFragmentResume() {
    }

    override fun onFragmentPause() {
    }

    override fun onFragmentDestroy() {
    }

    interface EventListener {
        fun onQSelect(questionBean: FAQDataModel)
    }

    var eventListener: EventListener? = null
}
