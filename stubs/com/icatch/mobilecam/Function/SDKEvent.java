/*
 * Stand-in for: the iCatch sample app library's SDKEvent (not served by any registry). Plain stand-in: no camera is ever connected.
 * It keeps the registered event ids; no camera raises events, so the handler gets none.
 */
package com.icatch.mobilecam.Function;

import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

public class SDKEvent {
    private final Handler handler;
    private final Set<Integer> events = new HashSet<>();
    private final Set<Integer> panoramaEvents = new HashSet<>();

    public SDKEvent(Handler handler) {
        this.handler = handler;
    }

    public void addEventListener(int eventId) {
        events.add(eventId);
    }

    public void delEventListener(int eventId) {
        events.remove(eventId);
    }

    public void addPanoramaEventListener(int eventId) {
        panoramaEvents.add(eventId);
    }

    public void removePanoramaEventListener(int eventId) {
        panoramaEvents.remove(eventId);
    }
}
