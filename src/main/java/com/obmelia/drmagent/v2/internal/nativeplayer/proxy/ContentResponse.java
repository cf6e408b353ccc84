package com.obmelia.drmagent.v2.internal.nativeplayer.proxy;

import java.io.InputStream;

/**
 * Used by {@link ContentResponseProvider} to deliver the result back to {@link ProxyClass}
 *
 */
public final class ContentResponse {

    /**
     * The content type
     */
    public String contentType;

    /**
     * The content (aka. decrypted) length
     */
    public int length;

    /**
     * The original content (aka. encrypted) length
     */
    public int originalLength;

    public long position;

    public long duration;

    /**
     * The stream
     */
    public InputStream stream;

    /**
     * The inline data, used when inlineData is set
     */
    public byte[] data;

    /**
     * Flag set if this is inline data
     */
    public boolean inlineData;

    /**
     * Optional data reference in case native layer is doing it's own reading
     */
    public long dataReference;

    /**
     * The release buffer flag to be relayed to the response holder
     */
    public boolean releaseBuffer = true;

    /**
     * True if the content is encrypted - defaults to true
     */
    public boolean encrypted = true;

    /**
     * The segment bitrate
     */
    public int bitrate;
    
    /**
     * The header and IV are copied to the holder, together with their lengths, only when non-null.
     * This applies to both inline and stream responses. The lengths are passed on as given and are
     * not checked against the array sizes.
     */
    public byte[] header ; 
    public int headerLength;
    public byte[] iv ; 
    public int ivLength;

    /**
     * Krypton flag
     */
    public boolean useKrypton = false;
}
