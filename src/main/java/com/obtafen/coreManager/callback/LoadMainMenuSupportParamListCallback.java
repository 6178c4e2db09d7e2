package com.obtafen.coreManager.callback;

import java.util.List;

/**
 * Progress of loading the work modes and, when not cached, the current mode's menu parameters.
 */
public interface LoadMainMenuSupportParamListCallback {

    void begainTask();

    /**
     * The menus of workmode still need their supported parameters loaded.
     */
    void loadWorkModeMenuParams(String workmode, List<String> workModeMenus);

    void taskComplete();

    void taskFailed(Throwable throwable);
}
