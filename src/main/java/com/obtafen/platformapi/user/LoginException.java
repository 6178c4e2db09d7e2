package com.obtafen.platformapi.user;

/**
 * Observer of LoginSubject: told when the session ends on the platform's side, because the
 * account logged in on another device (1056) or the token expired (1006).
 */
public interface LoginException {

    void otherDeviceLogin();

    void tokenExpired();
}
