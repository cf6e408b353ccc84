package com.obmelia.drmagent.v2.internal.exoplayer;

import android.media.MediaCodec;
import android.os.Build;

import com.obmelia.android.exoplayer.MediaCodecTrackRenderer;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.pool.ObjectPool;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

/**
 * Codec facade that hands protected samples to the native layer together with
 * nativeContext, the pointer to the underlying codec instance.
 */
public final class MediaCodecFacadeImpl implements MediaCodecTrackRenderer.MediaCodecFacade {

    /************************************************************************
    * PRIVATE VARIABLES
    */
    private boolean isVideo;
    /**
     * Set by reflection from the codec's mNativeContext field in mediaCodecCreated and stays 0
     * until then.
     */
    private long nativeContext = 0;
    private ByteBuffer[] inputBuffers;
    private DRMContentImpl content;
    private MediaCodec codec;

    public MediaCodecFacadeImpl(DRMContentImpl content) {
        this.content = content;
    }

    /**
     * Gets the input buffers that should be used.
     *
     * @return The input buffers.
     */
    public ByteBuffer[] getInputBuffers() {
        // The cached array is refreshed on every call. queueSecureInputBuffer indexes into the
        // array from the latest call, so this must run before any secure queueing.
        this.inputBuffers = codec.getInputBuffers();
        return inputBuffers;
    }

    /**
     * Invoked when a new {@link android.media.MediaCodec} is created by the renderer.
     */
    public void mediaCodecCreated(MediaCodec codec) {
        try {
            this.codec = codec;

            //default value
            isVideo = false;

            //only on API level 18 and higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // getCodecInfo exists only from API 18. Below that, or with no supported types,
                // isVideo stays false. Only the first supported type decides.
                String[] supportedTypes = codec.getCodecInfo().getSupportedTypes();

                if (supportedTypes != null && supportedTypes.length > 0) {
                    isVideo = supportedTypes[0].startsWith("video/");
                }
            }
            // Reflection is used to read the codec's native pointer, which has no public getter
            Field nativeContextField = codec.getClass().getDeclaredField("mNativeContext");
            nativeContextField.setAccessible(true);

            // mNativeContext may be an int
            try {
                // getInt throws IllegalArgumentException when the field is declared long, which
                // leads to the fallback below.
                nativeContext = nativeContextField.getInt(codec);
            } catch (IllegalArgumentException illegalArgument) {
                DRMUtilities.logError("DrmMediaCodecFacade", "Caught error while extracting media codex ptr, will attempt to use long method");

                // Otherwise read it as a long
                nativeContext = nativeContextField.getLong(codec);
            }
        } catch (Exception e) {
            DRMUtilities.logError("DrmMediaCodecFacade", "Error while setting up codec details: " + e.getMessage(), e);
            // Any setup failure, a missing field included, reaches the caller as NOT_SUPPORTED.
            throw new DRMAgentException(e.getMessage(), DRMError.NOT_SUPPORTED, e);
        }
    }

    /**
     * Called to queue an input buffer.
     */
    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    /**
     * Called to queue an input buffer for decryption.
     */
    public void queueSecureInputBuffer(int index, int offset, MediaCodec.CryptoInfo info, long presentationTimeUs, int flags) {
        ByteBuffer cryptoInfo = ExoplayerNativeBridge.buildCryptoInfoBuffer(info);
        try {
            int totalBytes = ExoplayerNativeBridge.totalSampleBytes(info);
            long nativeHandle = ExoplayerNativeBridge.getNativeHandle(content);
            long nativeDaandContextHandle = DRMAgentNativeBridge.nativeResolveDaandContextHandle();
            // cryptoInfo.limit() is passed as the valid length of the crypto info buffer.
            ExoplayerNativeBridge.queueInputBuffer(nativeContext, inputBuffers[index], nativeDaandContextHandle, nativeHandle, info.key, cryptoInfo, cryptoInfo.limit(), index, offset, totalBytes, presentationTimeUs, flags, isVideo, content.isProtected());
        } finally {
            // The pooled buffer goes back to the pool even if the native call throws.
            ObjectPool.getByteBufferPool().release(cryptoInfo);
        }
    }

}
