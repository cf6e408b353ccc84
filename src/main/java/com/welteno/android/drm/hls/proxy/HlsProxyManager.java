/*
 * Owns one HTTP and one HTTPS proxy handler, binding both ports at construction, and starts or
 * interrupts them together with the same upstream URI.
 */
package com.welteno.android.drm.hls.proxy;

import android.content.Context;

import com.welteno.android.core.util.AppLog;

public class HlsProxyManager {

    private HttpProxyHandler httpHandler;
    private HttpsProxyHandler httpsHandler;

    public HlsProxyManager(Context context) {
        httpHandler = new HttpProxyHandler(context);
        httpsHandler = new HttpsProxyHandler(context);
    }

    /**
     * Replaces the scheme and host of an http URI, up to its first slash, with localhost:8085, and
     * returns other URIs unchanged.
     */
    public static String getProxyUri(String originUri) {
        AppLog.d("AdbHlsAesProxy", "getProxyUri()++ originUri: " + originUri);
        String proxyUri = originUri.replaceFirst("http://.*?/", "http://localhost:8085/");
        AppLog.d("AdbHlsAesProxy", "getProxyUri()-- proxyUri: " + proxyUri);
        return proxyUri;
    }

    public void stop() {
        httpHandler.interrupt();
        httpsHandler.interrupt();
    }

    public void start(String originalUri) {
        httpHandler.startProxy(originalUri);
        httpsHandler.startProxy(originalUri);
    }
}
