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
    private volatile Exception error;
    private MediaCrypto mediaCrypto;

    SmoothDrmSessionManager(final SmoothRendererBuilder builder) {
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
        return error;
    }

    @Override
    public MediaCrypto getMediaCrypto() {
        if (mediaCrypto != null) {
            return mediaCrypto;
        }
        MediaCrypto ret = null;
        try {
            // A MediaCrypto with empty init data is made on first call and reused until close; if
            // the constructor throws MediaCryptoException, the error is kept and reported to the caller.
            ret = new MediaCrypto(UUID.fromString("9A04F079-9840-4286-AB92-E65BE0885F95"), new byte[0]);
        } catch (MediaCryptoException e) {
            error = e;
            throw new IllegalStateException(e);
        }
        mediaCrypto = ret;
        return ret;
    }

    @Override
    public int getState() {
        // This is a fixed value unless creating the crypto object failed; open and close change no state.
        return error != null ? DrmSessionManager.STATE_ERROR : DrmSessionManager.STATE_OPENED_WITH_KEYS;
    }

    @Override
    public void open(final Map<UUID, byte[]> drmInitData, final String mimeType) {

    }

    @Override
    public boolean requiresSecureDecoderComponent(final String mimeType) {
        // A secure decoder is never requested for any mime type.
        return false;
    }
}
