/*
 * Base ViewModel that turns lifecycle events from its owner into overridable hooks and forwards
 * loading, message and dismiss requests to a bound LoadingEvent, such as the hosting BaseFragment.
 * Pause and destroy both close any open loading, and destroy also clears every subscription
 * collected through addDispose.
 */
package com.obtafen.frame.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.obtafen.frame.mvvm.ScopeViewModel
import com.trello.lifecycle4.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle4.LifecycleProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.Serializable

abstract class BaseViewModel constructor(lifecycleOwner: LifecycleOwner, context: Context) :
    ScopeViewModel(lifecycleOwner, context), Serializable {

    interface LoadingEvent : Serializable {
        fun showLoading(message: String = "")
        fun showMessage(message: String = "", delay: Int = 2)
        fun dismissLoading(delay: Int = 0)
    }


    /**
     * Stays null until bindLoadingEvent is called; until then show, message and dismiss calls do
     * nothing.
     */
    var loadingEvent: LoadingEvent? = null
    val handler = Handler(Looper.getMainLooper())
    private var mCompositeDisposable: CompositeDisposable? = null
    fun bindLoadingEvent(loadingEvent: LoadingEvent) {
        this.loadingEvent = loadingEvent
    }
    var lifecycleProvider: LifecycleProvider<Lifecycle.Event> =
        AndroidLifecycle.createLifecycleProvider(lifecycleOwner)

    /**
     * 当前生命周期的分发
     * @param event
     */
    override fun onLifecycleChange(event: Lifecycle.Event) {
        super.onLifecycleChange(event)
        // Each subclass hook runs before the built-in cleanup, so onLifeDestroy can still use its
        // subscriptions and the loading view.
        when (event) {
            Lifecycle.Event.ON_START -> {
                onLifeStart()
            }
            Lifecycle.Event.ON_CREATE -> {
                onLifeCreate()
            }
            Lifecycle.Event.ON_RESUME -> {
                onLifeResume()
            }
            Lifecycle.Event.ON_PAUSE -> {
                onLifePause()
                dismissLoading()
            }
            Lifecycle.Event.ON_STOP -> {
                onLifeStop()
            }
            Lifecycle.Event.ON_DESTROY -> {
                onLifeDestroy()
                dismissLoading()
                unDispose()
            }
            else -> {}
        }
    }

    open fun onLifeStart() {}

    open fun onLifeCreate() {}

    open fun onLifeResume() {}

    open fun onLifeStop() {}

    open fun onLifeDestroy() {}

    open fun onLifePause() {}

    /**
     * 添加dispose，在 ON_DESTROY 时统一清理
     * @param disposable Disposable
     */
    open fun addDispose(disposable: Disposable?) {
        // The container is made on the first add, so a ViewModel that never subscribes never
        // allocates one; the argument must not be null.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        mCompositeDisposable!!.add(disposable!!)
    }

    /**
     * 清理所有已添加的订阅，在 ON_DESTROY 时执行
     */
    open fun unDispose() {
        // clear disposes the collected subscriptions but keeps the container usable, so addDispose
        // still works afterwards; with nothing added this does nothing.
        mCompositeDisposable?.apply {
            clear()
        }
    }

    /**
     * 对外（View）暴露的方法，
     * 开启加载页面和关闭加载页面
     * 可以在MVVM模式下的基类中快速实现加载页
     */
    fun showLoading(message: String = "") {
        loadingEvent?.showLoading(message)
    }

    /**
     * 描述
     * @param message String 提示文本内容
     * @param delay Int 停留时间
     */
    protected fun showMessage(message: String, delay: Int = 2) {
        // Delay defaults to 2 and is passed through unchanged; the LoadingEvent implementation
        // decides how it is applied.
        loadingEvent?.showMessage(message, delay)
    }

    fun dismissLoading(delay: Int = 0) {
        loadingEvent?.dismissLoading(delay)
    }
}
