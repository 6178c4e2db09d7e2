/*
 * Records whether each of a group of views is visible and puts that state back later. set picks
 * the views, save snapshots them, and restore reapplies the snapshot.
 */
package com.obtafen.actioncamera.compat.ui.camera.control

import android.view.View

class ViewVisible {

    private var view: Array<out View> = arrayOf()

    private var viewState: Array<Boolean?> = arrayOf()

    fun set(vararg view: View) {
        this.view = view
    }

    fun save() {
        viewState = Array(view.size) { i ->
            view[i].visibility == View.VISIBLE
        }
    }

    fun restore() {
        // Skips restoring when the view count has changed since save. Views hidden at save time
        // come back as GONE, not INVISIBLE.
        if (viewState.size == view.size) {
            viewState.forEachIndexed { index, visible ->
                view[index].visibility = if (visible!!) View.VISIBLE else View.GONE
            }
        }
    }

}
