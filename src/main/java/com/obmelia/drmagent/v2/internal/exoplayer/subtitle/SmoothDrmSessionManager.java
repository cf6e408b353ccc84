package com.obmelia.drmagent.v2.internal.exoplayer.subtitle;

import android.media.MediaCrypto;
import android.media.MediaCryptoException;

import com.obmelia.android.exoplayer.drm.DrmSessionManager;

import java.util.Map;
import java.util.UUID;

/**
 * DRM Session Manager used for SmoothStreaming
 * 
 */
final class SmoothDrmSessionManager implements DrmSessionManager {
    final private SmoothRendererBuilder builder;

    SmoothDrmSessionManager(final SmoothRendererBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void close() {

    }

    @Override
    public Exception getError() {
        return null;
    }

    @Override
    public MediaCrypto getMediaCrypto() {
        MediaCrypto ret = null;
        try {
            // A new MediaCrypto with empty init data is made on every call; the result is null if
            // the constructor throws MediaCryptoException.
            ret = new MediaCrypto(UUID.fromString("9A04F079-9840-4286-AB92-E65BE0885F95"), new byte[0]);
        } catch (MediaCryptoException e) {
        }
        return ret;
    }

    @Override
    public int getState() {
        // This is a fixed value; open and close do nothing, so it never changes.
        return 4;
    }

    @Override
    public void open(final Map<UUID, byte[]> arg0, final String arg1) {

    }

    @Override
    public boolean requiresSecureDecoderComponent(final String arg0) {
        // A secure decoder is never requested for any mime type.
        return false;
    }
}
