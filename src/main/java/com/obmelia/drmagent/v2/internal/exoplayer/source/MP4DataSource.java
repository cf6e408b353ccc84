/*
 * Serves each requested fragment as a byte stream: open asks the native bridge for the fragment at
 * the URI's path and keeps the pooled buffer with its size. read then copies bytes from that
 * buffer in order until the size is reached. For download-and-play content, HTTP caching is
 * switched on for the calling thread only while the fragment is retrieved. close returns the
 * buffer to the pool.
 */
package com.obmelia.drmagent.v2.internal.exoplayer.source;

import android.util.Pair;

import com.obmelia.android.exoplayer.upstream.DataSource;
import com.obmelia.android.exoplayer.upstream.DataSpec;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.pool.ObjectPool;
import com.obmelia.drmagent.v2.internal.nativeplayer.mp4.MP4Manifest;
import com.obmelia.drmagent.v2.internal.nativeplayer.mp4.MP4NativeBridge;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * MP4 data source that reads fragments through the native bridge.
 */
public final class MP4DataSource implements DataSource {

    /************************************************************************
    * PRIVATE VARIABLES
    */
    private String logTag = "MP4DataSource";
    private String path;
    /**
     * Bytes already handed out by read, compared with the fragment size to detect the end.
     */
    private int readOffset = 0;

    private DRMContentImpl content;
    /**
     * The pooled fragment buffer paired with the number of valid bytes in it.
     */
    private Pair<ByteBuffer, Integer> sampleBuffer;
    private MP4Manifest manifest;

    /************************************************************************
    * LIFECYCLE METHODS
    */
    public MP4DataSource(DRMContentImpl content) {
        this.content = content;
        manifest = content.getMP4Manifest();
    }

    @Override
    public void close() {
        if (sampleBuffer != null && sampleBuffer.first != null )
            ObjectPool.getByteBufferPool().release(sampleBuffer.first);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // Each open starts over at the beginning of a new fragment.
        sampleBuffer = null;
        readOffset = 0;

        path = dataSpec.uri.getPath();

        // enable caching if we need to
        if (content.isDownloadAndPlay()) {
            DRMAgentNativeBridge.enableHTTPCachingForThread();
        }

        // The finally block turns caching off even when retrieval fails, so the thread does not
        // stay in caching mode.
        try {
            // Retrieve fragment data for given path
            sampleBuffer = MP4NativeBridge.retrieveFragment(manifest, path, true);
            // Rewinding moves the buffer position to its start so read copies from the first byte;
            // the fragment size is returned as the length.
            sampleBuffer.first.rewind();
            return sampleBuffer.second;
        } catch (final DRMAgentException e) {
            DRMUtilities.logError(logTag, "Error while retrieving fragment: " + e.getMessage() + " (" + e.getDRMError() + ")", e);
            throw new IOException("Error while retrieving fragment: " + e.getMessage(), e);
        } catch (final IOException e) {
            throw e;
        } catch (final Exception e) {
            DRMUtilities.logError(logTag, "Error while retrieving fragment: " + e.getMessage(), e);
            throw new IOException("Error while retrieving fragment: " + e.getMessage(), e);
        } finally {
            // disable caching again
            if (content.isDownloadAndPlay()) {
                DRMAgentNativeBridge.disableHTTPCachingForThread();
            }
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) {
        int readCount = -1;
        // Requires a successful open; returns -1 once all bytes of the fragment size have been
        // read.
        if (readOffset >= sampleBuffer.second)
            return readCount;

        // For a 1000-byte fragment with 900 bytes already read, a request for 512 copies 100
        // bytes, and the next call returns -1.
        int newReadLen = Math.min(readLength, sampleBuffer.second - readOffset);
        sampleBuffer.first.get(buffer, offset, newReadLen);
        readOffset += newReadLen;

        return newReadLen;
    }

}
