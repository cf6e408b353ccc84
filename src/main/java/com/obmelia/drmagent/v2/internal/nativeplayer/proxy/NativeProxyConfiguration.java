package com.obmelia.drmagent.v2.internal.nativeplayer.proxy;

/**
 * Settings of the native HTTP server; the native layer writes the port and handle back.
 */
final class NativeProxyConfiguration {
    boolean _useSSL;
    int _bufferSize;
    int _decryptBufferSizeMultiplier;
    boolean _localhostOnly;
    String _url;
    String _uuid;
    int _port;
    boolean _sslClientValidation;
    long _handle;
}
