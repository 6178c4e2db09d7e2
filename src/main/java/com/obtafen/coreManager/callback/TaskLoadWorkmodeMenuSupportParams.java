package com.obtafen.coreManager.callback;

import java.util.List;

/**
 * Asked to load the supported parameters of the menus of a work mode just switched to.
 */
public interface TaskLoadWorkmodeMenuSupportParams {

    void doLoad(String workmode, List<String> workModeMenus);
}
