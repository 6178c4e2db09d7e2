/*
 * Stand-in for: the iCatch sample app library's SDKEvent (not served by any registry).
 * Listens to the in-memory camera (standin.icatch.ICatchStandInCamera) for the event ids registered and posts each
 * one to the handler as a message: the card events as the app's codes (full 4, error 25, removed 16, inserted 17),
 * any other registered id with its own number.
 */
package com.icatch.mobilecam.Function;

import android.os.Handler;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import standin.icatch.ICatchStandInCamera;

public class SDKEvent {
    /** Messages the app's handlers read for the card events. */
    public static final int MESSAGE_SDCARD_FULL = 4;
    public static final int MESSAGE_SDCARD_ERROR = 25;
    public static final int MESSAGE_SDCARD_REMOVED = 16;
    public static final int MESSAGE_SDCARD_INSERTED = 17;

    private final Handler handler;
    private final Set<Integer> events = new CopyOnWriteArraySet<>();
    private final Set<Integer> panoramaEvents = new CopyOnWriteArraySet<>();
    private final ICatchStandInCamera camera = ICatchStandInCamera.get();
    private final ICatchStandInCamera.EventSink sink = this::onCameraEvent;
    private boolean listening;

    public SDKEvent(Handler handler) {
        this.handler = handler;
    }

    static int messageFor(int eventId) {
        switch (eventId) {
            case ICatchStandInCamera.EVENT_SDCARD_FULL:
                return MESSAGE_SDCARD_FULL;
            case ICatchStandInCamera.EVENT_SDCARD_ERROR:
                return MESSAGE_SDCARD_ERROR;
            case ICatchStandInCamera.EVENT_SDCARD_REMOVED:
                return MESSAGE_SDCARD_REMOVED;
            case ICatchStandInCamera.EVENT_SDCARD_INSERTED:
                return MESSAGE_SDCARD_INSERTED;
            default:
                return eventId;
        }
    }

    private void onCameraEvent(int eventId) {
        if (events.contains(eventId) || panoramaEvents.contains(eventId)) {
            handler.obtainMessage(messageFor(eventId)).sendToTarget();
        }
    }

    private synchronized void updateListening() {
        boolean want = !events.isEmpty() || !panoramaEvents.isEmpty();
        if (want && !listening) {
            camera.addEventSink(sink);
        } else if (!want && listening) {
            camera.removeEventSink(sink);
        }
        listening = want;
    }

    public void addEventListener(int eventId) {
        events.add(eventId);
        updateListening();
    }

    public void delEventListener(int eventId) {
        events.remove(eventId);
        updateListening();
    }

    public void addPanoramaEventListener(int eventId) {
        panoramaEvents.add(eventId);
        updateListening();
    }

    public void removePanoramaEventListener(int eventId) {
        panoramaEvents.remove(eventId);
        updateListening();
    }
}
