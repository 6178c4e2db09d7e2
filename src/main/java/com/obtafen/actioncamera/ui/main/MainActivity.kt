/*
 * Main screen that runs the base render and, on the app's first run, shows the warranty dialog two
 * seconds later.
 */
package com.obtafen.actioncamera.ui.main

import com.obtafen.actioncamera.CameraApplication
import com.obtafen.actioncamera.dialogFactory.DialogManager

class MainActivity : BaseMainActivity() {

    override fun render() {
        super.render()
        val camApp = CameraApplication.getInstance()
        if (camApp.isFistRuning) {
            weakHandler.postDelayed({ DialogManager.showWarrantlyDialog() }, 2000)
        }


    }
}
