package com.obtafen.coreManager.callback;

import com.obtafen.coreManager.user.UserManager;

/**
 * Told when the stored user or token changes.
 */
public interface UserStateChangedListener {

    void onUserInfoChanged(UserManager userManager);

    void onTokenInfoChanged(UserManager userManager);
}
