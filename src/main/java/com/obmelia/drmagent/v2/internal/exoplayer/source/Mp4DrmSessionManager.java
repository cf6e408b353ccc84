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
    private MediaCrypto mediaCrypto;

    Mp4DrmSessionManager(final Mp4RendererBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void close() {
        if (mediaCrypto != null) {
            mediaCrypto.release();
            mediaCrypto = null;
        }
    }

    @Override
    public Exception getError() {
        return null;
    }

    /**
     * Returns a MediaCrypto with empty init data, created on first call and reused until close. A MediaCryptoException from
     * construction is passed on, as the Smooth Streaming manager does.
     */
    @Override
    public MediaCrypto getMediaCrypto() {
        if (mediaCrypto != null) {
            return mediaCrypto;
        }
        MediaCrypto crypto = null;
        try {
            crypto = new MediaCrypto(UUID.fromString("9A04F079-9840-4286-AB92-E65BE0885F95"), new byte[0]);
        } catch (MediaCryptoException e) {
            throw new IllegalStateException(e);
        }
        mediaCrypto = crypto;
        return crypto;
    }

    @Override
    public int getState() {
        // This is a fixed value; open and close change no state.
        return DrmSessionManager.STATE_OPENED_WITH_KEYS;
    }

    @Override
    public void open(final Map<UUID, byte[]> drmInitData, final String mimeType) {

    }

    @Override
    public boolean requiresSecureDecoderComponent(final String mimeType) {
        // A secure decoder is never required, whatever the mime type.
        return false;
    }
}
