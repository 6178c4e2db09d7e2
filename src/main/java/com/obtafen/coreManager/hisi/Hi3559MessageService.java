/*
 * Runs a TCP server on port 5678 that accepts pushes from the camera and hands each connection to
 * its own thread. That thread reads up to 512 bytes, parses them as JSON into a SyncStateMessage,
 * and passes the message to every listener registered with HisiMessageReceiverManager.
 * onStartCommand starts the single server thread. onDestroy sets the stop flag and closes the
 * server socket, which makes the blocked accept throw so both loops can see the flag and exit.
 */
package com.obtafen.coreManager.hisi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.obtafen.hisiApi.bean.SyncStateMessage;
import com.talbelia.fastdev.helper.GsonHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

/**
 * camera 推送消息的接口
 */
public class Hi3559MessageService extends Service {

    private static final String TAG = Hi3559MessageService.class.getSimpleName();
    private static final int SERVER_PORT = 5678;
    private ServerSocket mServerSocket = null;

    /**
     * Volatile because it is written on the main thread in the lifecycle callbacks and read on the
     * server thread.
     */
    private volatile boolean bStopService = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        bStopService = false;

        // The service can receive several start commands; the server thread is started only when
        // it is not already running.
        if (!mServerThread.isAlive()) {
            mServerThread.start();
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        bStopService = true;

        // Closing the socket unblocks accept() in the server thread with an exception; the outer
        // loop then sees bStopService and ends.
        if (mServerSocket != null && !mServerSocket.isClosed()) {
            try {
                mServerSocket.close();
                mServerSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private final Thread mServerThread = new Thread("messageServerThread") {
        @Override
        public void run() {
            // The outer loop rebinds after any exception, such as a bind failure or a broken
            // accept, for as long as the service has not been stopped.
            while (!bStopService) {
                try {
                    // Closes a socket left over from a failed earlier pass before a new one is
                    // bound.
                    if (mServerSocket != null && !mServerSocket.isClosed()) {
                        mServerSocket.close();
                    }

                    mServerSocket = new ServerSocket();
                    // Must be set before bind so the port can be rebound while an earlier socket
                    // is still lingering.
                    mServerSocket.setReuseAddress(true);
                    mServerSocket.bind(new InetSocketAddress(SERVER_PORT));
                    while (!bStopService) {
                        Log.d(TAG, "Server begin accept");
                        Socket socket = mServerSocket.accept();
                        socket.setSoTimeout(3000);//设置一个超时时间，以免接收时一直阻塞在read上
                        // Each connection gets its own thread, so a slow sender cannot hold up
                        // accepting the next connection.
                        new RecvThread(socket).start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getClass().getSimpleName());
                }
            }
        }
    };

    private static class RecvThread extends Thread {
        private static final int BUFFER_LENGTH = 512;
        private Socket mSocket;

        public RecvThread(Socket socket) {
            mSocket = socket;
        }

        @Override
        public void run() {
            // Messages are capped at 512 bytes; anything longer is cut off at that size before
            // parsing.
            byte[] buffer = new byte[BUFFER_LENGTH];
            int count = 0;
            int recvLength = 0;

            try {
                InputStream istream = mSocket.getInputStream();
                // Reads until the sender closes the connection or the buffer is full. A stall
                // longer than the 3 s timeout throws, and the partial message is dropped.
                while (count < BUFFER_LENGTH && (recvLength = istream.read(buffer, count, BUFFER_LENGTH - count)) >= 0) {
                    count += recvLength;
                }

                if (count > 0) {
                    // Decoded with the platform default charset.
                    String strRecv = new String(buffer, 0, count);
                    Log.d(TAG, "Receive: " + strRecv);

                    //把接收到的字符串转成对应的消息bean
                    SyncStateMessage syncStateMessage = GsonHelper.jsonToBean(strRecv, SyncStateMessage.class);
                    // Only a successfully parsed message is dispatched; an empty listener list
                    // means the message is dropped.
                    if (syncStateMessage != null) {
                        //遍历监听者列表
                        List<MessageServiceDataLisenter> listeners = HisiMessageReceiverManager.getInstance().getMessageServiceDataLisenter();
                        if (listeners != null && listeners.size() > 0) {
                            for (MessageServiceDataLisenter listener : listeners) {
                                // Listener callbacks run on this receive thread, not on the main
                                // thread.
                                listener.callbackDevMessageServiceData(syncStateMessage);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getClass().getSimpleName());
            } finally {
                try {
                    // The socket is closed on both success and failure, so each connection serves
                    // exactly one message.
                    mSocket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
