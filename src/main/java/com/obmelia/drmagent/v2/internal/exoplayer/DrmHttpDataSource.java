/*
 * An HTTP data source that serves a request from the content's local cache and goes to the network
 * only when the item is missing and offline mode is off. open picks the path by leaving
 * cachedStream set or null, and read and close follow the same choice. A cached open is therefore
 * ended by close, which clears cachedStream again.
 */
package com.obmelia.drmagent.v2.internal.exoplayer;

import com.obmelia.android.exoplayer.upstream.DataSpec;
import com.obmelia.android.exoplayer.upstream.DefaultHttpDataSource;
import com.obmelia.android.exoplayer.upstream.TransferListener;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.cache.CachedMediaContent;

import java.io.IOException;
import java.io.InputStream;

public final class DrmHttpDataSource extends DefaultHttpDataSource {

    /**
     * The original content URI, which is the first part of every cache key built in open.
     */
    private String contentUrl;

    /**
     * Non-null while the current request is served from the cache; read and close then use it
     * instead of the network connection.
     */
    private InputStream cachedStream;

    /**
     * Spec of the current open, attached to the exceptions thrown by cached reads.
     */
    private DataSpec spec;

    private DRMContentImpl content;

    public DrmHttpDataSource(DRMContentImpl drmContent, String userAgent, TransferListener listener, int connectTimeoutMillis, int readTimeoutMillis) {
        super(userAgent, null, listener, connectTimeoutMillis, readTimeoutMillis);
        content = drmContent;
        contentUrl = content.getOriginalContentURI().toString();
    }

    @Override public final void close() throws HttpDataSourceException {
        // Closes the cached stream and clears it, so the next open and read start from the network
        // path; without a cached stream the network connection is closed.
        if (cachedStream != null) {
            try {
                cachedStream.close();
                cachedStream = null;
            } catch (IOException e) {
                throw new DRMAgentException("Exception occurred while closing: " + e.getMessage(), DRMError.IO_HTTP_READ_ERROR, e);
            }
        } else {
            super.close();
        }
    }

    @Override public final long open(DataSpec dataSpec) {
        spec = dataSpec;

        String key;

        // HLS requests use the URI alone as the key, while other formats prefix it with "GET: ",
        // so a URI u becomes "GET: " + u before being combined with contentUrl.
        switch (content.getDRMContentFormat()) {
            case HTTP_LIVE_STREAMING:
                key = dataSpec.uri.toString();
                break;
            default:
                key = "GET: " + dataSpec.uri.toString();
        }

        key = CacheManager.buildKey(contentUrl, key, null);

        long resultSize;
        // On a cache hit the cached body size is returned as the length, and later reads come from
        // the cached stream.
        if (CacheManager.containsItem(key)) {
            CachedMediaContent internalContent = CacheManager.loadMediaContent(key);
            cachedStream = internalContent.getInputStream();
            resultSize = internalContent.getBodySize();
        } else {
            // In offline mode a missing item fails here instead of reaching the network.
            if (DRMUtilities.offlineMode) {
                DRMUtilities.logWarning("DownloadAndPlayAwareHttpDataSource",
                        "In offline mode, will not download required data");
                throw new DRMAgentException("In offline mode, can not download data", DRMError.IO_HTTP_OFFLINE_MODE_ERROR);
            } else {
                try {
                    // Any failure from the network open is rethrown as a DRMAgentException with
                    // IO_HTTP_ERROR.
                    resultSize = super.open(dataSpec);
                } catch (Exception e) {
                    throw new DRMAgentException("Exception occurred while opening: " + e.getMessage(), DRMError.IO_HTTP_ERROR, e.getCause());
                }
            }
        }

        return resultSize;
    }

    @Override
    public final int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        int result;

        if (cachedStream != null) {
            // The interrupt check runs only for cached reads; a cached read returns -1 at end of
            // stream, as InputStream does.
            if (Thread.currentThread().isInterrupted()) {
                throw new HttpDataSourceException("Interrupted while waiting for read", spec);
            }

            try {
                result = cachedStream.read(buffer, offset, readLength);
            } catch (IOException e) {
                throw new HttpDataSourceException(e, spec);
            }
        } else {
            try {
                result = super.read(buffer, offset, readLength);
            } catch (Exception e) {
                // Network read failures are rethrown as a DRMAgentException with
                // IO_HTTP_READ_ERROR.
                throw new DRMAgentException("Exception occurred while opening: " + e.getMessage(), DRMError.IO_HTTP_READ_ERROR, e.getCause());
            }
        }

        return result;
    }
}
