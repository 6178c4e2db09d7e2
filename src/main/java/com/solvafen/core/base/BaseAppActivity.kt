package com.solvafen.core.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.obtafen.frame.base.BaseViewModel
import com.obtafen.frame.builder.LoadingBuilder
import com.obtafen.frame.factory.LoadingFactory
import com.obtafen.frame.helper.ActivityManageHelper
import com.obtafen.swipeback.SwipeBackActivityBase
import com.obtafen.swipeback.SwipeBackActivityHelper
import com.obtafen.swipeback.SwipeBackLayout
import com.obtafen.swipeback.Utils
import io.github.inflationx.viewpump.ViewPumpContextWrapper

/**
 * Base of the app's activities. onCreate applies the theme, sets the layout, registers the screen
 * with ActivityManageHelper, sets up swipe-back (from the left edge), binds the view model and its
 * loading events, then calls onViewCreated.
 *
 * BVM is covariant so a screen typed on a subclass of BVM can stand for this one; the view model
 * is therefore read-only here. viewModel/getViewModel(), context/getContext() and
 * activity/getActivity() are both offered, as callers use either form.
 */
@SuppressLint("Registered")
abstract class BaseAppActivity<out BVM : BaseViewModel> : AppCompatActivity(),
    BaseViewModel.LoadingEvent, SwipeBackActivityBase {

    val handler = Handler(Looper.getMainLooper())

    private var boundViewModel: BaseViewModel? = null
    private var isFront = false
    private lateinit var mHelper: SwipeBackActivityHelper

    protected val loadingDialog: LoadingFactory by lazy(LazyThreadSafetyMode.NONE) {
        LoadingBuilder.getLoadingFactory()
    }

    protected abstract fun bindLayout(): Int

    /**
     * Called once in onCreate, after the layout is set. Returning null fails the start.
     */
    protected abstract fun bindViewModel(): BVM?

    /**
     * -1 keeps the manifest theme; any other style is applied before the layout is inflated.
     */
    protected open fun bindTheme(): Int = -1

    protected open fun onViewCreated(savedInstanceState: Bundle?) {}

    protected open fun onActivityResume() {}

    protected open fun onActivityPause() {}

    protected open fun onActivityDestroy() {}

    /**
     * Throws IllegalStateException before onCreate has bound the view model.
     */
    @Suppress("UNCHECKED_CAST")
    fun getViewModel(): BVM =
        (boundViewModel ?: throw IllegalStateException("viewModel is bound in onCreate")) as BVM

    val viewModel: BVM
        @JvmName("viewModel") get() = getViewModel()

    fun getContext(): Context = this

    val context: Context
        @JvmName("context") get() = this

    fun getActivity(): Activity = this

    val activity: Activity
        @JvmName("activity") get() = this

    /**
     * True between onResume and onPause.
     */
    open fun isFront(): Boolean = isFront

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val theme = bindTheme()
        if (theme != -1) setTheme(theme)
        setContentView(bindLayout())
        ActivityManageHelper.getInstance().addActivity(this)
        mHelper = SwipeBackActivityHelper(this)
        mHelper.onActivityCreate()
        swipeBackLayout.setEdgeTrackingEnabled(1)
        val model = bindViewModel() ?: throw IllegalStateException("bindViewModel() returned null")
        boundViewModel = model
        model.bindLoadingEvent(this)
        onViewCreated(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mHelper.onPostCreate()
    }

    override fun onResume() {
        super.onResume()
        isFront = true
        onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        isFront = false
        onActivityPause()
    }

    override fun onStop() {
        super.onStop()
        isFront = false
    }

    override fun onDestroy() {
        super.onDestroy()
        isFront = false
        handler.removeCallbacksAndMessages(null)
        ActivityManageHelper.getInstance().finshActivity(this)
        onActivityDestroy()
    }

    override fun finish() {
        dismissLoading()
        super.finish()
    }

    override fun showLoading(message: String) {
        loadingDialog.showLoading(this, message)
    }

    override fun showMessage(message: String, delay: Int) {
        loadingDialog.showMessage(message, delay)
    }

    override fun dismissLoading(delay: Int) {
        loadingDialog.dismissLoading(delay)
    }

    override fun getSwipeBackLayout(): SwipeBackLayout = mHelper.swipeBackLayout

    override fun setSwipeBackEnable(enable: Boolean) {
        swipeBackLayout.setEnableGesture(enable)
    }

    override fun scrollToFinishActivity() {
        Utils.convertActivityToTranslucent(this)
        swipeBackLayout.scrollToFinishActivity()
    }

    open fun swipeBack(swipeBack: Boolean) {
        setSwipeBackEnable(swipeBack)
    }

    open fun swipeBack(swipeBack: Boolean, edgeFlags: Int) {
        swipeBackLayout.setEdgeTrackingEnabled(edgeFlags)
        setSwipeBackEnable(swipeBack)
    }
}
