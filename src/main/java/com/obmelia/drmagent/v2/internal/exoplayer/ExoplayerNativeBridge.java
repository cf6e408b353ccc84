/*
 * Helpers between the player path and native DRM code. They include a native entry point that
 * queues sample data, a sum of a CryptoInfo's sample bytes, and a lookup of the content's native
 * DRM handle. They also include a serializer that writes a CryptoInfo into a pooled ByteBuffer as
 * a length-prefixed box, tagged with uuidTag and keyId.
 */
package com.obmelia.drmagent.v2.internal.exoplayer;

import android.media.MediaCodec;

import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.pool.ByteBufferObjectPool;
import com.obmelia.drmagent.v2.internal.pool.ObjectPool;

import java.nio.ByteBuffer;

public class ExoplayerNativeBridge {

    private static final byte[] keyId = new byte[]{(byte) 0xa2, (byte) 0x39, (byte) 0x4f, (byte) 0x52,
            (byte) 0x5a, (byte) 0x9b, (byte) 0x4f, (byte) 0x14,
            (byte) 0xa2, (byte) 0x44, (byte) 0x6c, (byte) 0x42,
            (byte) 0x7c, (byte) 0x64, (byte) 0x8d, (byte) 0xf4};

    public static native void queueInputBuffer(long nativeDRMAgent,
                                               ByteBuffer hasFakePCKH,
                                               long positionInResponseContent, long positionInRequestContent,
                                               byte[] pssh,
                                               ByteBuffer data,
                                               int dataRetained, int lastByte, int sampleId, int windowType,
                                               long presentationTimeDelta, int sequenceNumber,
                                               boolean partialFirstFrame,
                                               boolean incomplete);

    /**
     * Sums clear and encrypted bytes over numSubSamples: clear {16, 0} and encrypted {1024, 512}
     * with two subsamples give 1552, and zero subsamples give 0.
     */
    public static int totalSampleBytes(MediaCodec.CryptoInfo info) {
        int result = 0;

        for (int i = 0; i < info.numSubSamples; i++) {
            result += info.numBytesOfClearData[i];
            result += info.numBytesOfEncryptedData[i];
        }

        return result;
    }


    public static byte[] uuidTag = new byte[]{0x75, 0x75, 0x69, 0x64};

    /**
     * Unprotected content gives 0; protected content takes the first DRM header's native pointer,
     * so it needs at least one header.
     */
    public static long getNativeHandle(DRMContentImpl content) {
        if (content.isProtected()) {
            return content.getDRMHeaders().get( 0).getNativeHandlePointer();
        } else {
            return 0;
        }
    }

    /* serializes the crypto info into a 'uuid' box */
    public static ByteBuffer buildCryptoInfoBuffer(MediaCodec.CryptoInfo info) {

        // Subsample entries are written only when there are subsamples and the first one has clear
        // bytes; otherwise flags stay 0 and only the IV follows the header.
        boolean hasSubsamples = (info.numSubSamples > 0 && info.numBytesOfClearData[0] > 0);
        ByteBufferObjectPool handler = ObjectPool.getByteBufferPool();

        // The fixed part written is 40 bytes (length, tag, 16-byte key id, flags, count, 8-byte
        // IV), plus 2 for the subsample count; each subsample adds 6 bytes (a short clear count
        // and an int encrypted count).
        int size = 50 + (hasSubsamples && info.numBytesOfClearData != null ? 6 * info.numBytesOfClearData.length : 0);

        ByteBuffer result = handler.acquireWithParameter(size);
        // Placeholder, overwritten with the final length once everything has been written.
        result.putInt(0); //size
        result.put(uuidTag);
        result.put(keyId);
        int flags = 0;
        // Flag value 2 marks that subsample entries follow the IV.
        flags += (hasSubsamples ? 2 : 0);
        result.putInt(flags);
        result.putInt(1); //sample count

        // Only the first 8 bytes of the IV are written.
        result.put(info.iv, 0, 8); //64 bit

        if (hasSubsamples) {
            result.putShort((short) info.numSubSamples);

            for (int i = 0; i < info.numSubSamples; i++) {
                // Clear byte counts are stored as 16-bit values.
                result.putShort((short) info.numBytesOfClearData[i]);
                result.putInt(info.numBytesOfEncryptedData[i]);
            }
        }

        // The final position is the box length: two subsamples give 40 + 2 + 12 = 54. The buffer
        // is then rewound and limited to that length for the reader.
        int resultingSize = result.position();
        result.putInt(0, resultingSize);
        result.rewind();
        result.limit(resultingSize);
        return result;
    }

}
