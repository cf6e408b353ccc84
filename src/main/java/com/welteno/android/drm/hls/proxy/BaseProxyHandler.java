/*
 * Runs a local server thread that accepts connections on the subclass's port and passes each one
 * from a loopback address to the subclass's handleConnection. The listening socket is made in the
 * constructor through createServerSocket, which subclasses may override. startProxy records the
 * upstream URL, which handlers read through getUrl, and then starts the thread. interrupt closes
 * the listening socket so the blocking accept ends and the loop stops.
 */
package com.welteno.android.drm.hls.proxy;

import android.content.Context;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ThreadUtils;

import java.io.Closeable;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

abstract class BaseProxyHandler extends Thread {
    private ServerSocket serverSocket;
    private URL url;

    /**
     * createServerSocket runs here, before any subclass constructor body, so an override may rely
     * only on its argument and on constants such as getPort().
     */
    public BaseProxyHandler(Context context) {
        this.serverSocket = createServerSocket(context);
    }

    public abstract int getPort();

    /**
     * Returns null when the port cannot be bound, and run() then logs and exits without serving.
     */
    public ServerSocket createServerSocket(Context context) {
        ServerSocket result = null;

        try {
            result = new ServerSocket(getPort());
        } catch (IOException e) {
            AppLog.e("BaseProxyHandler", "ServerSocket init failed on port: " + getPort() + ", error message: " + e.getMessage());
            e.printStackTrace();
        }

        return result;
    }

    void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            AppLog.e("BaseProxyHandler", "closeQuietly() e: " + e.getMessage());
        }
    }

    /**
     * Thread.start may succeed only once per instance, so a second call throws
     * IllegalThreadStateException. A malformed URI is logged and the thread is not started.
     */
    public void startProxy(String originalUri) {
        AppLog.d("BaseProxyHandler", "start() originalUri: " + originalUri);

        try {
            url = new URL(originalUri);
            start();
        } catch (MalformedURLException e) {
            AppLog.e("BaseProxyHandler", "start() Wrong playback uri: " + originalUri);
        }

    }

    abstract void handleConnection(Socket socket);

    public URL getUrl() {
        return url;
    }

    @Override
    public void interrupt() {
        AppLog.d("BaseProxyHandler", "interrupt()");
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                AppLog.e("BaseProxyHandler", "interrupt() e: " + e.getMessage());
            }
        }
        super.interrupt();
    }

    @Override
    public void run() {
        if (serverSocket != null) {
            while (!isInterrupted()) {
                try {
                    Socket socket = serverSocket.accept();
                    // Only local clients are served
                    if (socket.getInetAddress().isLoopbackAddress()) {
                        ThreadUtils.getParallelExecutor().execute(new ConnectionTask(this, socket));
                    } else {
                        closeQuietly(socket);
                    }
                } catch (IOException e) {
                }
            }
        } else
            AppLog.e("BaseProxyHandler", "run(): Server socket on port " + getPort() + " is null and cannot be started!");
    }

    @Override
    public synchronized void start() {
        if (url == null)
            throw new IllegalArgumentException("Please use start(String originalUri) to start Handler");

        super.start();
    }


}
