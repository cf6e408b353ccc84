package com.obmelia.drmagent.v2.internal.exoplayer.source;

import android.media.MediaCrypto;
import android.media.MediaCryptoException;

import com.obmelia.android.exoplayer.drm.DrmSessionManager;

import java.util.Map;
import java.util.UUID;

/**
 * DRM Session Manager used for MP4
 * 
 */
final class Mp4DrmSessionManager implements DrmSessionManager {
    final private Mp4RendererBuilder builder;

    Mp4DrmSessionManager(final Mp4RendererBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void close() {

    }

    @Override
    public Exception getError() {
        return null;
    }

    /**
     * Returns a new MediaCrypto on every call with empty init data, or null if construction throws
     * MediaCryptoException.
     */
    @Override
    public MediaCrypto getMediaCrypto() {
        MediaCrypto crypto = null;
        try {
            crypto = new MediaCrypto(UUID.fromString("9A04F079-9840-4286-AB92-E65BE0885F95"), new byte[0]);
        } catch (MediaCryptoException e) {
        }
        return crypto;
    }

    @Override
    public int getState() {
        // This is a fixed value; open and close change no state.
        return 4;
    }

    @Override
    public void open(final Map<UUID, byte[]> arg0, final String arg1) {

    }

    @Override
    public boolean requiresSecureDecoderComponent(final String arg0) {
        // A secure decoder is never required, whatever the mime type.
        return false;
    }
}
