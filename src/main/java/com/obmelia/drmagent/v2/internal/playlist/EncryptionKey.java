package com.obmelia.drmagent.v2.internal.playlist;

import java.net.URI;

/**
 * Attributes of one key tag. PlaylistScramblerCallback always writes method, and leaves out uri
 * and iv when they are null.
 */
public final class EncryptionKey {
    private String method;
    private URI uri;
    private String iv;
    
    /**
     * @return the method
     */
    public final String getMethod()
    {
        return method;
    }

    /**
     * @return the uri
     */
    public final URI getUri()
    {
        return uri;
    }

    /**
     * @param method the method to set
     */
    public final void setMethod(String method)
    {
        this.method = method;
    }

    /**
     * @param uri the uri to set
     */
    public final void setUri(URI uri)
    {
        this.uri = uri;
    }

    /**
     * @return the iv
     */
    public final String getIv()
    {
        return iv;
    }

    /**
     * @param iv the iv to set
     */
    public final void setIv(String iv)
    {
        this.iv = iv;
    } 
}
