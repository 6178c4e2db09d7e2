/*
 * Base fragment that pairs an inflated layout with a ViewModel and merges resume/pause and
 * hidden/shown signals into one set of visibility hooks. onCreateView inflates the root,
 * optionally under a theme, and captures the activity and lifecycle provider. onViewCreated then
 * builds the ViewModel and binds this fragment as its loading target before subclass setup runs.
 * isActivityVisible and isFragmentVisible together gate onFragmentResume and onFragmentPause, so a
 * hook fires only when the host is resumed and the fragment is not hidden. Results from launched
 * activities come back through a stack of callbacks.
 */
package com.obtafen.frame.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.obtafen.frame.builder.LoadingBuilder
import com.obtafen.frame.factory.LoadingFactory
import com.trello.lifecycle4.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle4.LifecycleProvider
import java.util.ArrayDeque
import java.util.Deque

/**
 * 功能 描述 Fragment基类
 */
abstract class BaseFragment<BVM : BaseViewModel> : Fragment(),
    BaseViewModel.LoadingEvent {
    lateinit var root: View
    lateinit var viewModel: BVM
    lateinit var lifecycleProvider: LifecycleProvider<Lifecycle.Event>
    lateinit var activity: Activity
    var themeStyle: Int? = null
    val handler = Handler(Looper.getMainLooper())
    /**
     * Starts true and is cleared the first time onResume finds the fragment shown, so
     * onFragmentFirstVisible fires once; onDestroy sets it back to true.
     */
    private var mIsFirstVisible: Boolean = true
    var isViewCreated: Boolean = false
    /**
     * True between onResume and onPause; onHiddenChanged uses it to skip the hooks while the host
     * is not resumed.
     */
    private var isActivityVisible: Boolean = false
    var isFragmentVisible: Boolean = true
    /**
     * Built without locking on the first show, message or dismiss call, from the factory
     * LoadingBuilder returns.
     */
    private val loadingDialog: LoadingFactory by lazy(LazyThreadSafetyMode.NONE) {
        LoadingBuilder.getLoadingFactory()
    }

    /**
     * 绑定ViewModel
     */
    protected abstract fun bindViewModel(): BVM


    /**
     * 绑定Layout id
     */
    protected abstract fun bindLayout(): Int

    protected fun <T : ViewDataBinding> binding(inflater: LayoutInflater, resId: Int, container: ViewGroup?): T {
        return DataBindingUtil.inflate(inflater, resId, container, false)
    }

    protected open fun setThemeStyle(): Int? = null

    /**
     * startForActivityResult 的回调栈，结果返回时取出最近压入的回调
     */
    private val resultCallBacks: Deque<(resultCode: Int, data: Intent) -> Unit> = ArrayDeque();
    /**
     * Registered as a property initializer because an activity-result launcher must exist before
     * the fragment is created; a result with no data is delivered as an empty Intent.
     */
    private val activityForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            resultCallBacks.poll()?.invoke(activityResult.resultCode, activityResult.data ?: Intent())
        }


    /**
     * 跳转Activity 并返回值
     */
    protected fun startForActivityResult(
        cls: Class<*>,
        block: (Intent) -> Unit = {},
        callBack: (resultCode: Int, data: Intent) -> Unit
    ) {
        // Pushed before launch so the callback is already on the stack when the result arrives;
        // block can add extras to the Intent before it is sent.
        resultCallBacks.push(callBack)
        val intent = Intent(requireContext(), cls)
        block(intent)
        activityForResult.launch(intent)

    }

    /**
     * 跳转Activity 并返回值
     */
    protected fun startForActivityResult(
        cls: Class<*>,
        callBack: (resultCode: Int, data: Intent) -> Unit
    ) {
        startForActivityResult(cls, block = {}, callBack = callBack)
    }

    /**
     * 根据 setThemeStyle() 的结果决定是否以主题包装 inflater 创建根布局
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        themeStyle = setThemeStyle()
        root = if (themeStyle != null) {
            val contextWrapper: Context = requireContext()
            // A theme id wraps the context, so the cloned inflater resolves the layout's
            // attributes against that theme instead of the host's.
            inflater.cloneInContext(ContextThemeWrapper(contextWrapper, themeStyle!!))
                .inflate(bindLayout(), container, false)
        } else {
            inflater.inflate(bindLayout(), container, false)
        }
        activity = requireActivity()
        lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this)
        return root
    }

    protected abstract fun onViewCreated(root: View);

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is created only here, and bound as loading target before the subclass's
        // onViewCreated, so subclass setup can already show loading through it.
        viewModel = bindViewModel()
        viewModel.bindLoadingEvent(this)
        onViewCreated(root)
        isViewCreated = true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isFragmentVisible = !hidden
        //为所有子Fragment分发 hidden 事件
        dispatcherHiddenChanged(hidden)
        if (!isActivityVisible) {
            return
        }
        if (hidden) {
            onFragmentPause()
        } else {
            onFragmentResume()
        }

    }

    private fun dispatcherHiddenChanged(hidden: Boolean) {
        // Only BaseFragment children that are not themselves hidden receive the parent's state,
        // and each repeats this dispatch for its own children.
        childFragmentManager.fragments.forEach {
            (it as? BaseFragment<*>)?.apply {
                if (!isHidden) {
                    onHiddenChanged(hidden)
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        isActivityVisible = true
        // While hidden, resume stays silent; showing the fragment later reaches onFragmentResume
        // through onHiddenChanged instead.
        if (!isFragmentVisible) {
            return
        }
        onFragmentResume()
        if (!isActivityVisible || !isFragmentVisible) {
            return
        }
        if (mIsFirstVisible) {
            mIsFirstVisible = false
            onFragmentFirstVisible()
        }
    }

    override fun onPause() {
        super.onPause()
        isActivityVisible = false
        this.mIsFirstVisible = false
        // Mirrors the onResume check, so a hidden fragment that never got onFragmentResume does
        // not get a matching pause.
        if (!isFragmentVisible) {
            return
        }
        onFragmentPause()

    }

    override fun onDestroy() {
        super.onDestroy()
        isViewCreated = false
        this.mIsFirstVisible = true
        onFragmentDestroy()
    }

    override fun showLoading(message: String) {
        // requireContext throws if the fragment is not attached when a ViewModel asks for loading.
        loadingDialog.showLoading(requireContext(), message)
    }

    override fun dismissLoading(delay: Int) {
        loadingDialog.dismissLoading(delay)
    }

    override fun showMessage(message: String, delay: Int) {
        loadingDialog.showMessage(message, delay)
    }

    fun getIsFirstVisible(): Boolean = mIsFirstVisible

    /**
     * 首次呈现时的生命周期方法
     * 仅在 onResume 中、Activity 与 Fragment 均可见时触发一次
     */
    protected open fun onFragmentFirstVisible() {}
    /**
     * 描述 [Fragment.onPause] 和 [Fragment.onHiddenChanged] 都会触发的场景
     * @return Unit
     */
    protected abstract fun onFragmentPause()

    /**
     * 对外提供 Resume 的方法
     * 由 onResume 和 onHiddenChanged 在 Fragment 可见时触发
     * @return Unit
     */
    protected abstract fun onFragmentResume()

    /**
     * 销毁逻辑方法【仅】由 onDestroy 触发
     */
    protected abstract fun onFragmentDestroy()

}
