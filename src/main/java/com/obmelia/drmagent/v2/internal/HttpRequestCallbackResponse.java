package com.obmelia.drmagent.v2.internal;

import java.nio.ByteBuffer;

/**
 * The answer to an HTTP request that the native layer made through
 * DRMAgentNativeBridge.nativeMakeHttpRequestCallback; the native layer reads its fields.
 */
public final class HttpRequestCallbackResponse {
    public int mResponseCode;
    /** The response headers, one "name: value" line each, ended by CRLF. */
    public String mResponseHeaders;
    /** A pooled direct buffer with the body, or null. */
    public ByteBuffer mResponseBodyByteBuffer;
    public int mResponseBodyLength;
    /** 0, or the native error code: -44 network, -49 HTTP, -52 offline mode. */
    public int mJNIError;
}
