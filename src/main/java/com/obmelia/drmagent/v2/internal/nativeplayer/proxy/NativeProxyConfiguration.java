package com.obmelia.drmagent.v2.internal.nativeplayer.proxy;

/**
 * Settings of the native HTTP server; the native layer writes the port and handle back.
 */
public final class NativeProxyConfiguration {
    public boolean _useSSL;
    public int _bufferSize;
    public int _decryptBufferSizeMultiplier;
    public boolean _localhostOnly;
    public String _url;
    public String _uuid;
    public int _port;
    public boolean _sslClientValidation;
    public long _handle;
}
