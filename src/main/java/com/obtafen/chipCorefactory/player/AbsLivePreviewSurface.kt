package com.obtafen.chipCorefactory.player

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * Base SurfaceView for a live preview that subclasses finish by implementing six hooks. Its init
 * block builds a main-thread coroutine scope whose uncaught exceptions go to onError. It forwards
 * surface created, changed and destroyed callbacks to the matching abstract methods. When the
 * context is a LifecycleOwner, it maps resume, pause and destroy events to onLifeResume,
 * onLifePause and onLifeDestroy. On destroy it first tells the registered PlayerEvent to release,
 * then calls onLifeDestroy, then stops observing.
 */
abstract class AbsLivePreviewSurface @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): SurfaceView(context, attrs, defStyleAttr) {
    var playerEvent: PlayerEvent? = null
    var previewJob: Job? = null
    /**
     * SupervisorJob lets one failed child coroutine end without cancelling the scope or its other
     * children.
     */
    private val job: CompletableJob

    /**
     * Catches exceptions not handled inside coroutines launched in coroutineScope and sends them
     * to onError, which subclasses may override.
     */
    private val errorHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            this@AbsLivePreviewSurface.onError(exception)
        }

    }
    var coroutineScope: CoroutineScope
    abstract fun onLifeDestroy()
    abstract fun onLifePause()
    abstract fun onLifeResume()
    abstract fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int)
    abstract fun onSurfaceCreated(holder: SurfaceHolder)
    abstract fun onSurfaceDestroyed(holder: SurfaceHolder)

    /**
     * The default returns a blank bitmap the size of the view at 4 bytes per pixel, so 1920x1080
     * takes 8,294,400 bytes. It throws if width or height is still 0.
     */
    open fun getBitmap(): Bitmap {
        return Bitmap.createBitmap(
            this.width,
            this.height,
            Bitmap.Config.ARGB_8888
        )
    }

    protected open fun onError(throwable: Throwable) {
        throwable.printStackTrace()
        Log.e("ICatch-ScopeViewModel", "ViewModel onError message:" + throwable.message + "\nthrowable:" + throwable)
    }

    /**
     * 播放事件
     */
    interface PlayerEvent {
        /**
         * Every callback has an empty default body, so a listener overrides only the events it
         * needs.
         */
        fun onPreviewPlay() {}
        fun onPreviewPause() {}
        fun onPreviewStop() {}
        fun onModeChanged(bitmap: Bitmap) {}
        fun onPreviewError() {}
        fun onPreviewRelease() {}
    }

    init {
        job = SupervisorJob()
        // With Dispatchers.Main, coroutines launched here run on the UI thread unless they switch
        // dispatcher.
        coroutineScope = CoroutineScope(Dispatchers.Main + job + errorHandler)
        holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                this@AbsLivePreviewSurface.onSurfaceChanged(holder,format,width,height)
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                this@AbsLivePreviewSurface.onSurfaceDestroyed(holder)
            }

            override fun surfaceCreated(holder: SurfaceHolder) {
                this@AbsLivePreviewSurface.onSurfaceCreated(holder)
            }
        })
        // Keeps the surface behind the window rather than drawing over other views.
        setZOrderOnTop(false)
        (context as? LifecycleOwner)?.lifecycle?.addObserver(object :LifecycleEventObserver{
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        Log.i("PreviewSurface", "Lifecycle.Event.ON_RESUME")
                        this@AbsLivePreviewSurface.onLifeResume()
                    }
                    Lifecycle.Event.ON_PAUSE -> {
                        Log.i("PreviewSurface", "Lifecycle.Event.ON_PAUSE")
                        this@AbsLivePreviewSurface.onLifePause()
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        // The listener is told about the release before onLifeDestroy runs, while
                        // the subclass still holds its resources.
                        playerEvent?.onPreviewRelease()
                        this@AbsLivePreviewSurface.onLifeDestroy()
                        // Removing the observer keeps the lifecycle from holding this view after
                        // destroy.
                        source.lifecycle.removeObserver(this)
                        Log.i("PreviewSurface", "Lifecycle.Event.ON_DESTROY")
                    }
                    else -> {}
                }
            }
        })
    }
    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    fun addPlayerEvent(playerEvent: PlayerEvent) {
        this.playerEvent = playerEvent
    }
}
