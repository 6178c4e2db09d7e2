/*
 * Stand-in of the Allwinner camera SDK's com.rp.api.RPToolUtil for the build/tests: the SDK's
 * entry point that finds the camera, opens a session with it, sends numbered IOCTRL messages and
 * hands the camera's replies and state pushes to one listener on the SDK's own thread. The camera
 * it reaches is the Allwinner camera stand-in (standin.allwinner.AllwinnerCameraServer) that is
 * switched on in this process; with none on, a search finds nothing and messages go unanswered.
 */
package com.rp.api;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.allwinner.AllwinnerCameraServer;

public class RPToolUtil {

    /** Reply numbers of the search and the session: found, connected, refused. */
    public static final int SEARCH = 12321;
    public static final int CONNECT = 12288;
    public static final int CONNECTED = 12289;
    public static final int CONNECT_FAILED = 12290;

    public interface RPToolCallbackListener {
        void handleRPToolCallback(IOCtrlReturnMsg msg);
    }

    private static final RPToolUtil INSTANCE = new RPToolUtil();

    public static RPToolUtil getInstance() {
        return INSTANCE;
    }

    private final ExecutorService link = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rp-sdk");
        t.setDaemon(true);
        return t;
    });
    private volatile RPToolCallbackListener listener;
    private volatile RPDevice device;
    private volatile AllwinnerCameraServer session;
    private volatile RPVideoViewHelper video;
    private Context context;
    private boolean initialised;

    private RPToolUtil() {
    }

    public void initApp(Context context) {
        this.context = context;
    }

    public synchronized void initTool() {
        initialised = true;
    }

    public synchronized void deinitTool() {
        initialised = false;
        sendDisConnectDevice();
    }

    public void setCallbackListener(RPToolCallbackListener listener) {
        this.listener = listener;
    }

    public RPDevice getDevice() {
        return device;
    }

    /** Takes the device to talk to; its session id is the one of the open session, if any. */
    public void setDevice(RPDevice device) {
        AllwinnerCameraServer camera = session;
        if (device != null && camera != null && camera.uid().equals(device.uid)) {
            device.sid = camera.sessionId();
        }
        this.device = device;
    }

    /** Searches the network: the camera that is on answers with its UID; none, an empty reply. */
    public void sendSearchDevice() {
        link.execute(() -> {
            AllwinnerCameraServer camera = AllwinnerCameraServer.onAir();
            byte[] data = camera == null ? new byte[0] : camera.searchReply();
            deliver(new IOCtrlReturnMsg(-1, camera == null ? null : camera.uid(), SEARCH + 1, data, data.length));
        });
    }

    /** Opens a session with the camera of that UID; it answers connected or refused. */
    public void sendConnectDevice(String uid, String password) {
        link.execute(() -> {
            AllwinnerCameraServer camera = AllwinnerCameraServer.onAir();
            int sid = camera == null ? -1 : camera.openSession(uid, password, this::onCameraPush);
            if (sid >= 0) session = camera;
            byte[] data = new byte[RPIOCtrlDefs.REPLY_HEADER];
            Packet.intToByteArray_Little(sid >= 0 ? CONNECTED : CONNECT_FAILED, data, 0);
            Packet.shortToByteArray_Little((short) (sid >= 0 ? 0 : -1), data, 4);
            deliver(new IOCtrlReturnMsg(sid, uid, sid >= 0 ? CONNECTED : CONNECT_FAILED, data, data.length));
        });
    }

    public void sendDisConnectDevice() {
        AllwinnerCameraServer camera = session;
        session = null;
        device = null;
        RPVideoViewHelper v = video;
        video = null;
        if (v != null) v.streamStopped();
        if (camera != null) camera.closeSession();
    }

    /** Sends a message over the open session; the camera's reply comes back to the listener. */
    public void sendIOCtrlMsg(IOCtrlMessage message) {
        link.execute(() -> {
            AllwinnerCameraServer camera = session;
            if (camera == null) return;
            IOCtrlReturnMsg reply = camera.handle(message);
            if (reply != null) deliver(reply);
        });
    }

    public void sendStartVideo(RPVideoViewHelper helper) {
        AllwinnerCameraServer camera = session;
        if (camera == null || !camera.startStream()) return;
        video = helper;
        helper.streamStarted();
    }

    public void sendStopVideo() {
        RPVideoViewHelper v = video;
        video = null;
        AllwinnerCameraServer camera = session;
        if (camera != null) camera.stopStream();
        if (v != null) v.streamStopped();
    }

    /** State pushes of the camera; a camera that goes away ends the live view. */
    private void onCameraPush(IOCtrlReturnMsg push) {
        if (push == null) {
            session = null;
            RPVideoViewHelper v = video;
            video = null;
            if (v != null) v.streamEnded();
            return;
        }
        link.execute(() -> deliver(push));
    }

    private void deliver(IOCtrlReturnMsg msg) {
        RPToolCallbackListener l = listener;
        if (l != null) l.handleRPToolCallback(msg);
    }
}
