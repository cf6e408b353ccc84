/*
 * Wraps one accepted socket and its handler as a Runnable, so handleConnection runs on whichever
 * thread the executor assigns.
 */
package com.welteno.android.drm.hls.proxy;

import java.net.Socket;

class ConnectionTask implements Runnable {

    final BaseProxyHandler handler;
    final Socket socket;

    ConnectionTask(BaseProxyHandler handler, Socket socket) {
        this.handler = handler;
        this.socket = socket;
    }

    @Override
    public void run() {
        handler.handleConnection(socket);
    }
}
