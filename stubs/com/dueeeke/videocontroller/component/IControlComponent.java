/*
 * Stand-in for: the dueeeke video player library's control component type (a part of the player's
 * controller UI) for the build/tests. Plain stand-in: a component only learns the player states.
 */
package com.dueeeke.videocontroller.component;

import android.view.View;

public interface IControlComponent {
    View getView();

    void onPlayStateChanged(int playState);
}
