/*
 * Broadcasts two session events, a login from another device and token expiry, to registered
 * LoginException observers. Each observer is flagged to run either on the main looper or on the
 * caller's thread. Both events share one AtomicBoolean gate: the first event to flip it wins, and
 * a helper thread reopens it about two seconds later. Any event of either kind that arrives in
 * that window is dropped.
 */
package com.obtafen.platformapi.user;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoginSubject {
    /**
     * This uses double-checked locking, and volatile keeps another thread from reading a partly
     * built instance.
     */
    private static volatile LoginSubject loginSubject;
    // 保存登录异常验证的回调使用
    private List<LoginException> loginExceptionObs = new LinkedList<>();
    // 保证同一时间只有一个请求被处理
    private volatile AtomicBoolean consumeOtherDeviceLogin = new AtomicBoolean(true);
    // value:是否在主线程下执行
    private Map<LoginException, Boolean> loginExceptionMap = new LinkedHashMap<>();

    public static LoginSubject getInstance() {
        if (loginSubject == null) {
            synchronized (LoginSubject.class) {
                if (loginSubject == null) {
                    loginSubject = new LoginSubject();
                }
            }
        }
        return loginSubject;
    }

    /**
     * Registering the same observer twice adds a second list entry but only overwrites its map
     * flag. tokenExpired walks the list and so calls that observer twice, while otherDeviceLogin
     * walks the map and calls it once. unregisterObs removes only the first list entry.
     */
    public synchronized void registerObs(LoginException loginException, boolean mainThread) {
        loginExceptionObs.add(loginException);
        loginExceptionMap.put(loginException, mainThread);
    }

    public synchronized void registerObs(LoginException loginException) {
        loginExceptionObs.add(loginException);
        // 默认在主线程下工作
        loginExceptionMap.put(loginException, true);
    }

    public synchronized void unregisterObs(LoginException loginException) {
        loginExceptionObs.remove(loginException);
        loginExceptionMap.remove(loginException);
    }

    /**
     * This reopens the gate on its own thread: it sleeps two seconds, then sets the gate true. An
     * interrupt reopens the gate at once.
     */
    Runnable runnable = () -> {
        try {
            consumeOtherDeviceLogin.set(false);
            Thread.sleep(2 * 1000);
            consumeOtherDeviceLogin.set(true);
        } catch (InterruptedException e) {
            consumeOtherDeviceLogin.set(true);
            e.printStackTrace();
        }
    };

    public void otherDeviceLogin() {
        if (consumeOtherDeviceLogin.compareAndSet(true, false)) {
            synchronized (this) {
                new Thread(runnable).start();
                // The loop iterates a copy, so observers can unregister from inside a callback.
                // Each copied entry keeps its flag even if its observer is removed mid-loop.
                for (Map.Entry<LoginException, Boolean> loginExceptionBooleanEntry : new LinkedHashMap<>(loginExceptionMap).entrySet()) {
                    if (loginExceptionBooleanEntry.getValue()) {
                        Log.e("otherDeviceLogin: ", "api");
                        // 在主线程下
                        new Handler(Looper.getMainLooper()).post(() -> {
                            loginExceptionBooleanEntry.getKey().otherDeviceLogin();
                        });
                    } else {
                        loginExceptionBooleanEntry.getKey().otherDeviceLogin();
                    }
                }
            }
        }
    }

    public void tokenExpired() {
        if (consumeOtherDeviceLogin.compareAndSet(true, false)) {
            synchronized (this) {
                new Thread(runnable).start();
                // Observers flagged true are posted to the main looper; the rest run on the calling
                // thread.
                for (LoginException loginException : new LinkedList<>(loginExceptionObs)) {
                    // If a synchronous observer unregisters a later one during this loop, map.get
                    // returns null. That later observer is then still called, on the calling
                    // thread.
                    if (Boolean.TRUE.equals(loginExceptionMap.get(loginException))) {
                        new Handler(Looper.getMainLooper()).post(loginException::tokenExpired);
                    } else {
                        loginException.tokenExpired();
                    }
                }
            }
        }
    }
}
