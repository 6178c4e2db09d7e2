/*
 * Provides the shared lifecycle setup for screens. onCreate applies an optional theme and sets the
 * layout. It then registers the activity with ActivityManageHelper and wires swipe-back through
 * SwipeBackActivityHelper. Last, it gets the view model, passes it this activity as its
 * loading-event receiver, and calls onViewCreated. Resume, pause and destroy update the front flag
 * and then call the matching abstract onActivity hooks. Loading requests go to a lazily built
 * LoadingFactory, and activity results pass through one launcher to callbacks held in a deque.
 */
package com.obtafen.frame.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.customview.widget.ViewDragHelper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import com.obtafen.frame.builder.LoadingBuilder
import com.obtafen.frame.factory.LoadingFactory
import com.obtafen.frame.helper.ActivityManageHelper
import com.obtafen.swipeback.SwipeBackActivityBase
import com.obtafen.swipeback.SwipeBackActivityHelper
import com.obtafen.swipeback.SwipeBackLayout
import com.obtafen.swipeback.Utils
import com.trello.lifecycle4.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle4.LifecycleProvider
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.util.ArrayDeque
import java.util.Deque
import java.util.Timer
import java.util.TimerTask

@SuppressLint("Registered")
abstract class BaseActivity<BVM : BaseViewModel> : AppCompatActivity(), BaseViewModel.LoadingEvent, SwipeBackActivityBase {
    /**
     * Main-thread handler; every callback and message still queued on it is removed in onDestroy.
     */
    val handler = Handler(Looper.getMainLooper())
    private var loadingTimer: Timer? = null

    /**
     * The delegate calls DataBindingUtil.setContentView with resId only on the first read of the
     * property, so that read replaces the content view.
     */
    protected inline fun <reified T: ViewDataBinding> binding(@LayoutRes resId: Int): Lazy<T> = lazy { DataBindingUtil.setContentView<T>(this, resId) }
    protected abstract fun bindLayout(): Int
    /**
     * Returning -1 keeps the manifest theme, because onCreate calls setTheme only for other
     * values.
     */
    protected open fun bindTheme(): Int = -1
    protected open fun beforeSetContent() {
        // 子类可覆写在 setContentView 之前执行（例如 enableEdgeToEdge）
    }
    protected abstract fun bindViewModel(): BVM
    lateinit var viewModel: BVM
    lateinit var activity: Activity
    lateinit var context: Context
    /**
     * Set true in onResume and false in onPause, onStop and onDestroy, so it is true only between
     * a resume and the next pause.
     */
    private var isFront = false
    lateinit var lifecycleProvider: LifecycleProvider<Lifecycle.Event>
    protected abstract fun onViewCreated(savedInstanceState: Bundle?)
    protected abstract fun onActivityPause()
    protected abstract fun onActivityResume()
    protected abstract fun onActivityDestroy()

    open fun isFront(): Boolean {
        return isFront
    }

    open fun setFront(isFront: Boolean) {
        this.isFront = isFront
    }

    /**
     * NONE takes no lock; the factory is built on the first show or dismiss.
     */
    protected val loadingDialog: LoadingFactory by lazy(LazyThreadSafetyMode.NONE) {
        LoadingBuilder.getLoadingFactory()
    }

    /**
     * push and pollFirst both work at the head, so each result goes to the most recently pushed
     * callback still waiting.
     */
    private val resultCallBacks: Deque<(Int, Intent) -> Unit> = ArrayDeque()
    lateinit var mHelper: SwipeBackActivityHelper

    /**
     * Registered during property initialisation, which meets the androidx rule that registration
     * happens before the activity is started.
     */
    private val activityForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            resultCallBacks.pollFirst()?.let {
                // A result without data still reaches the callback, with an empty Intent in place
                // of null.
                it.invoke(result.resultCode, result.data ?: Intent())
            }
        }

    protected fun startForActivityResult(cls: Class<*>, callBack: (Int, Intent) -> Unit) {
        startForActivityResult(cls, {}, callBack)
    }

    /**
     * block can add extras to the Intent before it is launched.
     */
    protected fun startForActivityResult(
        cls: Class<*>,
        block: (Intent) -> Unit = {},
        callBack: (Int, Intent) -> Unit
    ) {
        // Stored before launch so the result handler can find it.
        resultCallBacks.push(callBack)
        activityForResult.launch(Intent(this, cls).also { block(it) })
    }
    protected var activityStyle = -1
    lateinit var mSwipeBackLayout:SwipeBackLayout

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setTheme and setContentView, so setup that must come before the content,
        // such as edge-to-edge, takes effect.
        beforeSetContent()
        activityStyle = bindTheme()
        // The theme must be set before setContentView so the inflated views use it.
        if(activityStyle != -1) setTheme(activityStyle)
        setContentView(bindLayout())
        activity = this
        context = this
        ActivityManageHelper.getInstance().addActivity(this)
        lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this)
        // Must exist before swipeBackLayout is read, because getSwipeBackLayout returns
        // mHelper.swipeBackLayout.
        mHelper = SwipeBackActivityHelper(this)
        mHelper.onActivityCreate()
        mSwipeBackLayout = swipeBackLayout
        // Swiping from the left edge is the default; swipeBack(Boolean, Int) can change the edges.
        mSwipeBackLayout.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT)
        viewModel = bindViewModel()
        // Bound before onViewCreated so the subclass can start loading from there.
        viewModel.bindLoadingEvent(this)
        onViewCreated(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mHelper.onPostCreate()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        setFront(true)
        onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        setFront(false)
        onActivityPause()
    }

    override fun onStop() {
        super.onStop()
        setFront(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        setFront(false)
        // A null token removes everything queued, so delayed posts don't run after destroy.
        handler.removeCallbacksAndMessages(null)
        // Stops a pending 12-second dismiss.
        loadingTimer?.cancel()
        ActivityManageHelper.getInstance().finshActivity(this)
        onActivityDestroy()
    }

    override fun finish() {
        dismissLoading()
        super.finish()
    }

    override fun showLoading(message: String) {
        loadingDialog.showLoading(this, message)
        // 设置最长倒计时，超时则关闭弹窗
        loadingTimer?.cancel()
        val timer = Timer()
        loadingTimer = timer
        // The task runs on the timer's own thread; cancelling the timer afterwards lets that
        // thread end.
        timer.schedule(object : TimerTask() {
            override fun run() {
                loadingDialog.dismissLoading()
                timer.cancel()
            }
        }, 12000)
    }

    override fun showMessage(message: String, delay: Int) {
        loadingDialog.showMessage(message, delay)
    }

    override fun dismissLoading(delay: Int) {
        loadingDialog.dismissLoading(delay)
    }

    override fun getSwipeBackLayout(): SwipeBackLayout {
        return mHelper.swipeBackLayout
    }

    override fun setSwipeBackEnable(enable: Boolean) {
        swipeBackLayout.setEnableGesture(enable)
    }

    /**
     * The activity is made translucent first so the screen beneath shows while the layout scrolls
     * away.
     */
    override fun scrollToFinishActivity() {
        Utils.convertActivityToTranslucent(this)
        swipeBackLayout.scrollToFinishActivity()
    }

    open fun swipeBack(swipeBack: Boolean) {
        setSwipeBackEnable(swipeBack)
    }

    open fun swipeBack(swipeBack: Boolean , edgeFlags: Int) {
        // edgeFlags replaces the left-edge default set in onCreate.
        mSwipeBackLayout.setEdgeTrackingEnabled(edgeFlags)
        setSwipeBackEnable(swipeBack)
    }
}
