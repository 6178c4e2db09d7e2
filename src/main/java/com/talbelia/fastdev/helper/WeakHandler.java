package com.talbelia.fastdev.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler bound to the main looper whichever thread creates it, so it can be made from worker
 * threads without a Looper. Messages and posted runnables run on the main thread; override
 * handleMessage to receive messages (the default ignores them).
 */
public class WeakHandler extends Handler {

    public WeakHandler() {
        super(Looper.getMainLooper());
    }
}
