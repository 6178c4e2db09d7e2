package com.obtafen.actioncamera.ui.mypreview;

import android.content.Context;

import com.dueeeke.videocontroller.StandardVideoController;

/**
 * The controls over the full-screen player of {@link RotateInFullscreenCoreActivity}: the standard
 * controls, turning with the phone.
 */
public class RotateInFullscreenController extends StandardVideoController {

    public RotateInFullscreenController(Context context) {
        super(context);
        setEnableOrientation(true);
    }
}
