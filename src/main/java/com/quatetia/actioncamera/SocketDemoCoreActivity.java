/*
 * On a background pool thread, reads the camera address, splits it into host and port and opens a
 * TCP socket to it. The socket is closed in onDestroy. connectSocketServer takes a View, which is
 * the shape of a layout click handler. The socket field is shared between the pool thread and the
 * main thread.
 */
package com.quatetia.actioncamera;

import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager;
import com.talbelia.fastdev.threadpool.CachedThreadPool;

import java.io.IOException;
import java.net.Socket;

public class SocketDemoCoreActivity extends BaseCoreActivity {

    private String TAG = SocketDemoCoreActivity.class.getSimpleName();
    private Socket socket;
    /**
     * Network calls go through this pool because Android throws NetworkOnMainThreadException for
     * socket connects made on the main thread.
     */
    private CachedThreadPool cachedThreadPool = CachedThreadPool.getInstance();

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.debug_activity_socket_simple;
    }

    @Override
    public Object initPresenter() {
        return null;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void renderTheme() {

    }

    @Override
    public void render() {

    }

    @Override
    public void recvRxEvents(Object rxPostEvent) {

    }

    @Override
    public void netReConnected(int connectType, String connectName) {

    }

    @Override
    public void netDisConnected() {

    }

    public void connectSocketServer(View view) {
        cachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The camera's address comes from the camera host setting ("host" or
                    // "host:port", e.g. a camera stand-in on this machine); without it there is
                    // nothing to connect to.
                    String address = DeviceConnectManager.INSTANCE.cameraAddress(null);
                    if (address.isEmpty()) {
                        Log.i(TAG, "no camera address set");
                        return;
                    }
                    String host = address;
                    int port = 8080;
                    int colon = address.lastIndexOf(':');
                    if (colon > 0) {
                        host = address.substring(0, colon);
                        port = Integer.parseInt(address.substring(colon + 1));
                    }
                    // Any earlier connection is closed first, so repeated connect requests keep at
                    // most one socket open.
                    if (socket != null) {
                        socket.close();
                    }
                    // This constructor blocks until the connection is made or fails with an
                    // IOException, so the log line is reached only after a successful connect.
                    socket = new Socket(host, port);
                    Log.i(TAG, "判断客户端和服务器是否连接成功:" + socket.isConnected());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void sendMsgToSocketServer(View view) {
    }

    public void recvSocketData(View view) {

    }

    public void disConnectSocket(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The socket is released when the screen goes away, whether or not a connect ever
        // succeeded.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }
}
