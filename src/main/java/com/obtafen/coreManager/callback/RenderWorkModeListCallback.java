package com.obtafen.coreManager.callback;

import java.util.List;

/**
 * Receives the camera's work modes to show.
 */
public interface RenderWorkModeListCallback<T> {

    void renderWorkModeList(List<T> workModeList);
}
