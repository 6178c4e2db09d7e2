/*
 * A ConstraintLayout that hosts a chip-specific live preview player and passes playback commands
 * on to it. bingPlayerCore asks ChipManager which chip is supported, gets a player from
 * DeviceProxy, and replaces this layout's children with that player's view. Until then, every
 * control method does nothing, because the player reference is null. bindLifeCycleOwner links
 * stop, resume and release to the owner's lifecycle and updates
 * CameraALiveDataManager.isRealTimePreviewStream at the same points. An event set with
 * addPlayerEvent reaches the player only when bingPlayerCore runs, so set it first.
 */
package com.landerex.actioncamera

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.player.AbsLivePlayer
import com.obtafen.chipCorefactory.player.AbsLivePreviewSurface
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

class CompatLivePreviewPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val TAG = CompatLivePreviewPlayer::class.java.simpleName

    /**
     * Null until bingPlayerCore handles a listed chip; every method below calls through it with
     * ?., so calls made before binding are dropped without error.
     */
    private var absLivePlayer: AbsLivePlayer? = null

    /**
     * Kept here and handed to the player only inside bingPlayerCore; setting it afterwards does
     * not reach a player that is already bound.
     */
    var playerEvent: AbsLivePreviewSurface.PlayerEvent? = null


    fun bindLifeCycleOwner(lifecycleOwner: LifecycleOwner) {
        // The observer reads absLivePlayer when each event fires, so binding the lifecycle before
        // or after bingPlayerCore both work.
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(
                source: LifecycleOwner,
                event: Lifecycle.Event,
            ) {
                when (event) {
                    Lifecycle.Event.ON_DESTROY -> {
                        absLivePlayer?.onRelease()
                        CameraALiveDataManager.isRealTimePreviewStream = false
                        Log.i(TAG, "ON_DESTROY Play ....------")
                        // Removing itself on destroy means no later lifecycle events reach this
                        // observer.
                        source.lifecycle.removeObserver(this)

                    }

                    Lifecycle.Event.ON_PAUSE -> {
                        absLivePlayer?.stop()
                        // The shared flag is cleared here and set again on resume, in step with
                        // stopping and resuming the player.
                        CameraALiveDataManager.isRealTimePreviewStream = false
                        Log.i(TAG, "ON_PAUSE Play ....-------")
                    }

                    Lifecycle.Event.ON_RESUME -> {
                        absLivePlayer?.resume()
                        CameraALiveDataManager.isRealTimePreviewStream = true
                        Log.i(TAG, "ON_RESUME Play ....------")
                    }

                    else -> {

                    }
                }
            }

        }
        )
    }

    fun setVideoSource(url: String) {
        absLivePlayer?.setVideoUrl(url)
    }

    fun resume() {
        absLivePlayer?.resume()
    }


    /**
     * pause and stop both end in the player's stop; no separate pause call is made on the player.
     */
    fun pause() {
        absLivePlayer?.stop()
    }

    fun stop() {
        absLivePlayer?.stop()
    }


    fun release() {
        absLivePlayer?.onRelease()
    }


    fun play() {
        absLivePlayer?.play()
    }


    /**
     * Returns null when no player is bound; otherwise it returns whatever the player's getBitmap
     * gives.
     */
    fun getBitmap(): Bitmap? {

        absLivePlayer?.let {
            return it.getBitmap()
        }
        return null
    }

    fun addPlayerEvent(playerEvent: AbsLivePreviewSurface.PlayerEvent) {
        this.playerEvent = playerEvent

    }


    /**
     * Each listed chip runs the same steps, differing only in logging. removeAllViews comes first
     * so that a repeated call replaces the old player view instead of stacking a second one. An
     * unlisted chip leaves the previous player and views in place.
     */
    fun bingPlayerCore() {
        when (ChipManager.getInstance().getSupportChip()) {
            SupportChip.ICatch -> {
                absLivePlayer = DeviceProxy.getLivePlayer(context)
                this.removeAllViews()
                addView(absLivePlayer?.let {
                    it.getView()
                })


            }

            SupportChip.HISI3559 -> {
                absLivePlayer = DeviceProxy.getLivePlayer(context)
                this.removeAllViews()
                addView(absLivePlayer?.let {
                    it.getView()
                })

                Log.i(TAG, "bingPlayerCore: 海思")


            }

            SupportChip.AllWV5 -> {
                absLivePlayer = DeviceProxy.getLivePlayer(context)
                this.removeAllViews()
                addView(absLivePlayer?.let {
                    it.getView()
                })
                Log.e(TAG, "bingPlayerCore: AllWV5")

            }

            SupportChip.MStart -> {

                absLivePlayer = DeviceProxy.getLivePlayer(context)
                this.removeAllViews()
                addView(absLivePlayer?.let {
                    it.getView()
                })
                Log.e(TAG, "bingPlayerCore: MStart")

            }

            else -> {

            }

        }
        // Runs after any branch, so on an unlisted chip the stored event is added to the
        // previously bound player, if there is one.
        playerEvent?.let {
            absLivePlayer?.addPlayerEvent(it)

        }

    }


}
