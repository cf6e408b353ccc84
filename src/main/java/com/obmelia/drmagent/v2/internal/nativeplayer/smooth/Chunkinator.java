/*
 * Worker that claims chunk indexes from a shared counter and fills each claimed chunk with data,
 * taken from the disk cache or the shared in-memory chunk cache, or else downloaded over HTTP with
 * retries. Chunks that own their data are passed through a native decryptor; the rest keep the raw
 * pooled buffer. Several workers run in parallel as Callables, and each must receive the batch's
 * shared state through reset before call. When done, each worker waits on the shared
 * CyclicBarrier, and the caller then reads isFailed, getError, getErrorMessage and
 * getFragmentStats.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.HTTPConnectionHelper;
import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.bandwidth.BandwidthMonitorStatistics;
import com.obmelia.drmagent.v2.internal.bandwidth.MonitoredInputStream;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.cache.CachedMediaContent;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever;
import com.obmelia.drmagent.v2.internal.media.HttpException;
import com.obmelia.drmagent.v2.internal.nativeplayer.DataChunk;
import com.obmelia.drmagent.v2.internal.pool.ObjectPool;
import com.obmelia.drmagent.v2.internal.threading.StreamBufferUtils;
import com.obmelia.drmagent.v2.qos.QOSInfo;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Downloads multiple smooth streaming chunks in parallel.
 */
@SuppressWarnings({"InstanceVariableNamingConvention", "OverlyLongMethod"})
public class Chunkinator implements Callable {
    // Native session handle passed to ingestDataChunkByteBuffer; a zero handle also makes the free
    // flag false.
    private long decryptorHandle;
    private List<Chunk> chunks;
    // Shared by all workers of a batch: each getAndIncrement claims exactly one index, so no two
    // workers take the same chunk.
    private AtomicInteger nextIndex;
    // Set by any failure, including a decryption error that does not throw; downloadChunks stops
    // after the current chunk when it is set, and each retry clears it.
    private boolean failed = false;
    private DRMError error;
    private String errorMessage;
    // Every worker awaits this barrier in the finally of downloadChunks, whether it succeeded or
    // not.
    private CyclicBarrier barrier;
    private URL manifestUrl;
    private boolean cacheEnabled;
    // Number of attempts per download: with 3, a request is tried at most three times; with 0, no
    // request is made at all.
    private int maxRetries;
    private ChunkCache chunkCache;
    // Gets one entry per downloaded video chunk or zero-bit-rate chunk; audio and text chunks with
    // a bit rate are left out.
    private List<BandwidthMonitorStatistics> fragmentStats;
    // Shared byte total across workers, counted under the same rule as fragmentStats.
    private AtomicLong bytesDownloaded;

    // Only the per-source settings are set here; chunks, nextIndex, barrier and the other batch
    // state stay null until reset is called, and call fails without them.
    public Chunkinator(URL manifestUrl, boolean cacheEnabled, int maxRetries) {
        this.manifestUrl = manifestUrl;
        this.cacheEnabled = cacheEnabled;
        this.maxRetries = maxRetries;
    }

    @Override
    public Object call() {
        return downloadChunks();
    }

    // Keeps claiming indexes until the counter passes the list end or a failure is flagged. It
    // skips chunks that already have data, and it turns each exception type into an error code and
    // message. It always returns this, so the caller reads the outcome from the flags rather than
    // from an exception.
    private Chunkinator downloadChunks() {
        Chunk chunk = null;
        String threadId = String.valueOf(Thread.currentThread().getId());

        try {
            Chunk nextChunk;
            // The first claim happens before the loop; once any worker has pushed the counter past
            // chunks.size(), every later claim ends that worker's loop.
            int nextChunkIndex = nextIndex.getAndIncrement();

            while (nextChunkIndex < chunks.size()) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }

                nextChunk = chunks.get(nextChunkIndex);
                chunk = nextChunk;

                // A chunk whose data is already set, for example from an earlier pass over the
                // same list, is not fetched again.
                if (nextChunk.getData() == null) {
                    URL requestUrl = nextChunk.url;
                    if (DRMUtilities.httpHelper != null) {
                        requestUrl = DRMUtilities.httpHelper.rewriteURL(HTTPConnectionHelper.RequestType.MEDIA_SEGMENT, requestUrl);
                    }

                    if (!Thread.currentThread().isInterrupted()) {
                        String reqUrl = requestUrl.getPath();
                        // The +5 skips ".ism/" so the log shows only the part after the manifest
                        // name; if ".ism" is absent, lastIndexOf gives -1 and the substring starts
                        // at index 4.
                        int idx = reqUrl.lastIndexOf(".ism") + 5;
                        DRMUtilities.logDebug("SmoothChunkinator", threadId + ":D/L " + nextChunk.type + " " + nextChunkIndex + " from " + reqUrl.substring(idx));
                        fetchChunk(nextChunk, requestUrl);
                    }

                    // fetchChunk can flag a failure without throwing, when decryption returns an
                    // error code, so the flag is checked after every fetch.
                    if (failed) {
                        DRMUtilities.logWarning("SmoothChunkinator", "Error occurred, will bail");
                        break;
                    }
                }

                nextChunkIndex = nextIndex.getAndIncrement();
            }
        } catch (InterruptedException ex) {
            DRMUtilities.logInfo("SmoothChunkinator", "Exiting as result of interruption");
            failed = true;
            error = DRMError.UNEXPECTED_CONTENT_ERROR;
            errorMessage = "Interrupted";

            // Drops the in-progress entry of the last claimed chunk from the shared cache, so it
            // is not left marked after this worker exits.
            if (chunk != null && chunkCache != null) {
                String chunkUrlStr = "GET: " + chunk.url.toString();
                String chunkKey = CacheManager.buildKey(manifestUrl.toString(), chunkUrlStr, null);
                chunkCache.getInProgress().remove(chunkKey);
            }
        } catch (IOException ex) {
            DRMUtilities.logError("SmoothChunkinator", "Error while retrieving and decrypting chunks: " + ex.getMessage(), ex);
            error = DRMError.IO_HTTP_ERROR;
            errorMessage = ex.getMessage();
            failed = true;
        } catch (DRMAgentException ex) {
            DRMUtilities.logError("SmoothChunkinator", "Error while retrieving and decrypting chunks: " + ex.getMessage(), ex);
            error = ex.getDRMError();
            errorMessage = ex.getMessage();
            failed = true;
        } catch (Exception ex) {
            DRMUtilities.logError("SmoothChunkinator", "Error while retrieving and decrypting chunks: " + ex.getMessage(), ex);
            error = DRMError.UNEXPECTED_CONTENT_ERROR;
            errorMessage = ex.getMessage();
            failed = true;
        } finally {
            // Exceptions from await are ignored so the worker still returns its result; a broken
            // barrier is skipped rather than awaited.
            if (!barrier.isBroken()) {
                try {
                    barrier.await();
                } catch (Exception ex) {
                    // Nothing more we can do here.
                }
            }
        }

        return this;
    }

    private Chunk findChunk(String key) {
        return chunkCache.get(key);
    }

    // Tries three sources in order. With cacheEnabled it uses the persistent CacheManager, waiting
    // up to about 10 s for another download of the same key. Otherwise, with a chunk cache, it
    // reuses or waits up to about 20 s for another worker's copy. It downloads only when those
    // give nothing. The finally always clears the in-progress entry and, if this call marked the
    // download, ends it.
    private void fetchChunk(Chunk chunk, URL requestUrl) throws InterruptedException, IOException, DRMAgentException {
        boolean downloadMarked = false;

        String chunkUrlStr = "GET: " + chunk.url.toString();
        String chunkKey = CacheManager.buildKey(manifestUrl.toString(), chunkUrlStr, null);
        String shortUrl = requestUrl.toString().substring(requestUrl.toString().lastIndexOf('/'));
        if (cacheEnabled) {
            // Keys combine the manifest URL with "GET: " and the chunk URL, so the same chunk URL
            // under another manifest is a separate entry.
            boolean contentCached = CacheManager.containsItem(chunkKey);
            // if the chunk isn't in the cache and it's in the process of downloading,
            if (!contentCached && CacheManager.isDownloading(chunkKey)) {
                // we'll wait for it to finish -- max about 10 seconds
                final int maxTimesToCheck = 100;
                // Polls every 100 ms while tries counts down from 100; the log derives the wait as
                // (100 - tries) * 100, for example 30 polls give 3000 ms.
                int tries = maxTimesToCheck;
                while (true) {
                    Thread.sleep(100);
                    contentCached = CacheManager.containsItem(chunkKey);
                    if (contentCached || tries-- <= 0) {
                        break;
                    }
                }
                DRMUtilities.logInfo("SmoothChunkinator", "Chunk is no" + (contentCached ? "w" : "t") + " cached after waiting for " + (((maxTimesToCheck - tries) * 100)) + " ms");
            }
            if (contentCached) {
                //we'll deliver the previously downloaded media content
                boolean delivered = deliverCachedChunk(chunk, chunkKey);
                // A false result means the cache entry could not be loaded; the code then falls
                // through to a fresh download with downloadMarked still false.
                if (delivered) {
                    // we are done & can terminate here
                    return;
                }
                // we'll continue with a download
                DRMUtilities.logError("SmoothChunkinator", "Error occurred while decrypting chunk!");
            } else {
                // we'll download it (for the first time)
                if (!CacheManager.startDownload(chunkKey)) {
                    // If another thread marked the key first, the download proceeds anyway but is
                    // not marked, so finishDownload is not called for it.
                    DRMUtilities.logError("SmoothChunkinator", "Attempted to mark item for download but seems to already be in progress now ...");
                } else {
                    downloadMarked = true;
                }
            }
        } else if (chunkCache != null) {
            //check if the chunk is already fetched and avoid fetching it again
            Chunk existingChunk = findChunk(chunkKey);
            // Another worker already delivered this chunk, so its data object is shared instead of
            // downloading again.
            if (existingChunk != null && existingChunk.getData() != null) {
                chunk.setData(existingChunk.getData());
                return;
            }

            // Waits only when the key is absent; when the key is present but has no data yet, the
            // code goes straight to its own download.
            if (!chunkCache.contains(chunkKey)) {
                // wait for the chunk to show up
                DRMUtilities.logDebug("SmoothChunkinator", "Waiting for chunk...");

                // 200 polls of 100 ms, about 20 seconds, before giving up and downloading.
                int max = 200;
                int sleeps = max;

                while (existingChunk == null && sleeps-- > 0) {
                    Thread.sleep(100);
                    existingChunk = findChunk(chunkKey);
                }

                if (existingChunk != null) {
                    DRMUtilities.logDebug("SmoothChunkinator", "Chunk fetched after waiting for " + ((max - sleeps) * 100) + " ms");

                    if (existingChunk.getData() != null) {
                        DRMUtilities.logDebug("SmoothChunkinator", "Setting data");
                        chunk.setData(existingChunk.getData());
                    } else {
                        DRMUtilities.logError("SmoothChunkinator", "No data available in retrieved chunk");
                    }

                    // Returns even when the found chunk has no data, leaving this chunk's data
                    // null without setting failed.
                    return;
                }

                // After the timeout the code falls through and downloads the chunk itself.
                DRMUtilities.logWarning("SmoothChunkinator", "Timed out waiting on chunk: " + chunkKey);
            }
        }

        int tryCount = 0;

        try {
            // Offline mode throws before any request, and the finally below still clears the cache
            // markers.
            if (DRMUtilities.offlineMode) {
                DRMUtilities.logWarning("SmoothChunkinator", "In offline mode, will not download required data");
                throw new DRMAgentException("In offline mode, can not download data", DRMError.IO_HTTP_OFFLINE_MODE_ERROR);
            }

            for (; ; ) {
                // If maxRetries is 0 or less, the loop exits at once and the method returns
                // normally, with no data and no failure flagged.
                if (tryCount >= maxRetries) {
                    break; // Do not retry
                }

                try {
                    DRMUtilities.logDebug("SmoothChunkinator", "Making request for: %s (index %d)", shortUrl, chunk.index);
                    long startTime = System.currentTimeMillis();
                    // The request carries the cache key, and streaming mode leaves the body in
                    // result.stream for this code to read.
                    HttpDataRetriever.RetrievalRequest request = new HttpDataRetriever.RetrievalRequest(chunkKey, HttpDataRetriever.RequestMethod.GET, requestUrl, 0, false);
                    request.streaming = true;

                    try {
                        HttpDataRetriever.RetrievalResult result = new HttpDataRetriever.RetrievalResult();
                        HttpDataRetriever.performRequest(request, result);

                        long durationUntilData = System.currentTimeMillis() - startTime;

                        if (durationUntilData > 1000L) {
                            DRMUtilities.logWarning("SmoothChunkinator", "Took more than 1 second to retrieve basic headers, not ideal conditions to work under: " + durationUntilData);
                        }

                        // The stream is closed before bailing so the connection is not left open.
                        if (Thread.currentThread().isInterrupted()) {
                            if (result.stream != null) {
                                result.stream.close();
                            }
                            throw new InterruptedException("Download has been interrupted, will bail");
                        }

                        int total = result.responseLength;
                        InputStream inputStream = result.stream;

                        MonitoredInputStream monitoredInputStream = new MonitoredInputStream(new BufferedInputStream(inputStream), chunk.url);

                        // The pooled buffer is sized from the response length, and exactly that
                        // many bytes must be read below.
                        final ByteBuffer buffer = ObjectPool.getByteBufferPool().acquireWithParameter(total);
                        boolean processed = false;

                        try {
                            try {
                                long read = StreamBufferUtils.readFullyToBuffer(monitoredInputStream, total, buffer);
                                buffer.flip();

                                // A short read becomes a DRMAgentException. The inner catch flags
                                // it, and the outer catch then counts it as one retry.
                                if (read != total) {
                                    DRMUtilities.logError("SmoothChunkinator", "Read data length does not match total length expected (" + read + " != " + total + ")");
                                    throw new DRMAgentException("Not enough data read (expected " + total + " but got " + read + ")", DRMError.IO_HTTP_READ_ERROR);
                                }
                            } finally {
                                monitoredInputStream.close();
                            }

                            long endTime = System.currentTimeMillis();

                            // Statistics are only available after the stream is closed, which the
                            // finally above has just done.
                            BandwidthMonitorStatistics stats = monitoredInputStream.lastStatistics;
                            if (stats == null) {
                                throw new DRMAgentException("No statistics available, have you closed the stream?", DRMError.INVALID_STATE);
                            }
                            if (chunk.bitRate == 0 || chunk.type == MediaType.Video) {
                                bytesDownloaded.addAndGet(total);
                                fragmentStats.add(stats);
                            }

                            if (DRMUtilities.qosManager.isQOSEnabled()) {
                                QOSInfo.DownloadedDataFragment dataFragment = new QOSInfo.DownloadedDataFragment();
                                dataFragment.setDownloadedDataFragment(result.contentType, stats.byteCount, (endTime - startTime), HttpURLConnection.HTTP_OK, chunk.index);
                                dataFragment.setURL(requestUrl);
                                dataFragment.mEndTime = endTime;
                                dataFragment.mStartTime = startTime;
                                dataFragment.mDurationUntilData = durationUntilData;
                                dataFragment.mDurationInIO = stats.operationTime / 1000000L;    // nanoseconds to ms
                                chunk.fragment.addDownloadedDataFragment(dataFragment);
                            }

                            if (cacheEnabled) {
                                // The raw, undecrypted bytes are stored; position is reset to 0
                                // because storing can move it and deliverChunk must read from the
                                // start.
                                CachedMediaContent mediaContent = CacheManager.createMediaContent(chunkKey, "GET", HttpURLConnection.HTTP_OK, null, total, buffer);
                                CacheManager.storeItem(mediaContent);
                                buffer.position(0);
                            }

                            if (Thread.currentThread().isInterrupted()) {
                                throw new InterruptedException("Have been interrupted, will bail");
                            }

                            deliverChunk(chunk, buffer, total);

                            // Publishing the chunk here is what lets workers waiting in the
                            // polling loop above pick up its data.
                            if (chunkCache != null) {
                                chunkCache.put(chunkKey, chunk);
                                chunkCache.getInProgress().remove(chunkKey);
                            }
                            processed = true;
                        } finally {
                            // On failure the buffer always goes back to the pool
                            if (!processed || chunk.ownsData) {
                                ObjectPool.getByteBufferPool().release(buffer);
                            }
                        }

                        // We have downloaded, decrypted and processed the chunk properly...
                        break;
                    } catch (HttpException ex) {
                        // The error is recorded and rethrown, but the outer catch of Exception
                        // still treats it as a retryable failure.
                        DRMUtilities.logError("SmoothChunkinator", "Media retrival error while retrieving fragment: " + ex.getMessage(), ex);
                        error = ex.getDRMError() != null ? ex.getDRMError() : DRMError.IO_HTTP_ERROR;
                        failed = true;
                        throw ex;
                    } catch (DRMAgentException ex) {
                        DRMUtilities.logError("SmoothChunkinator", "Exception while retrieving fragment: " + ex.getMessage(), ex);
                        error = ex.getDRMError() != null ? ex.getDRMError() : DRMError.IO_HTTP_ERROR;
                        failed = true;
                        throw ex;
                    }
                } catch (InterruptedException ie) {
                    // Interruption is rethrown at once and never counts as a retry.
                    throw ie;
                } catch (Exception ex) {
                    DRMUtilities.logError("SmoothChunkinator", "Error occurred while making request: " + ex.getMessage(), ex);

                    // With maxRetries 3, failures on attempts one and two lead to retries; the
                    // third makes tryCount 3 and rethrows, keeping the error set by the inner
                    // catch.
                    ++tryCount;

                    if (tryCount >= maxRetries) {
                        DRMUtilities.logError("SmoothChunkinator", "Max retries reached (" + tryCount + "), will error out");
                        throw ex;
                    }

                    DRMUtilities.logDebug("SmoothChunkinator", "Will retry the request (%d/%d tries)", tryCount, maxRetries);

                    // Reset error flags
                    errorMessage = null;
                    // Cleared so that a later successful attempt does not leave a stale failure
                    // from an earlier one.
                    failed = false;
                    error = null;
                }
            }
        } finally {
            if (chunkCache != null) {
                chunkCache.getInProgress().remove(chunkKey);
            }
            if (cacheEnabled && downloadMarked) {
                CacheManager.finishDownload(chunkKey);
            }
        }

    }

    // Without ownsData, the pooled buffer itself becomes the chunk's data. With ownsData, the
    // native ingest fills a DataChunk under the static lock, and a nonzero return code is mapped
    // to a DRMError. That case sets failed without throwing, so fetchChunk still caches the chunk
    // and marks it processed.
    private void deliverChunk(Chunk chunk, ByteBuffer buffer, int total) {
        DataChunk dataChunk = new DataChunk();

        long startTime = System.currentTimeMillis();

        if (!chunk.ownsData) {
            dataChunk._data = buffer;
            dataChunk._dataSize = total;
            chunk.setData(dataChunk);
        } else {
            int errorCode;

            // The lock is static, so only one native ingest runs at a time across all workers.
            chunkLock.lock();
            try {
                if (DRMUtilities.strictMode) {
                    // In this mode no decryption is performed and the chunk stays empty.
                    errorCode = 0;
                } else {
                    // The free flag is true exactly when a decryptor handle is present.
                    errorCode = ingestDataChunkByteBuffer(decryptorHandle, decryptorHandle != 0, buffer, total, dataChunk);
                }
            } finally {
                chunkLock.unlock();
            }

            long endTime = System.currentTimeMillis();

            if (errorCode == 0) {
                DRMUtilities.logDebug("SmoothChunkinator", "%d byte(s) decrypted into %d byte(s) @ %d in %d millisecond(s)", total, dataChunk._dataSize, dataChunk._dataReference, (endTime - startTime));
                chunk.setData(dataChunk);
            } else {
                DRMUtilities.logError("SmoothChunkinator", "Error occurred while decrypting chunk: " + errorCode + " last error: " + DRMAgentNativeBridge.getLastError());

                // Known native return codes map to specific errors; any other nonzero code becomes
                // GENERAL_DRM_ERROR.
                switch (errorCode) {
                    case -51:
                        error = DRMError.STREAM_BLACKOUT;
                        break;

                    case -7:
                        error = DRMError.NO_RIGHTS;
                        break;

                    case -6:
                        error = DRMError.UNTRUSTED_TIME;
                        break;

                    case -22:
                        error = DRMError.POLICY_CHECK_FAILURE;
                        break;

                    default:
                        error = DRMError.GENERAL_DRM_ERROR;
                        break;
                }

                failed = true;
                errorMessage = "Error occurred while decrypting chunk: " + errorCode;
            }
        }
    }

    // Reads a cached raw body into a pooled buffer and delivers it like a download. It returns
    // false only when nothing is cached under the key, and a decryption error still counts as
    // delivered, with failed set. The number of bytes actually read is not compared with the body
    // size.
    private boolean deliverCachedChunk(Chunk chunk, String chunkKey) throws InterruptedException {
        boolean delivered = false;
        CachedMediaContent cachedContent = CacheManager.loadMediaContent(chunkKey);
        if (cachedContent != null) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException("Have been interrupted, will bail");
            }

            final ByteBuffer buffer = ObjectPool.getByteBufferPool().acquireWithParameter(cachedContent.getBodySize());

            try {
                StreamBufferUtils.readFullyToBuffer(cachedContent.getInputStream(), cachedContent.getBodySize(), buffer);
                buffer.flip();
                deliverChunk(chunk, buffer, cachedContent.getBodySize());
            } finally {
                // Same ownership rule as for downloads: without ownsData the buffer now belongs to
                // the chunk and is not released.
                if (chunk.ownsData) {
                    ObjectPool.getByteBufferPool().release(buffer);
                }
            }
            delivered = true;
        } else {
            DRMUtilities.logInfo("SmoothChunkinator", "Did not find chunk in cache: " + chunkKey);
        }
        return delivered;
    }

    // Meaningful only after the barrier; stays null while no failure has been recorded since
    // reset.
    public final DRMError getError() {
        return error;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    // Each reset replaces this with a new list, so a list kept by the caller from an earlier batch
    // no longer changes.
    public final List<BandwidthMonitorStatistics> getFragmentStats() {
        return fragmentStats;
    }

    // Binds the worker to a new batch and clears its error state; it must be called before each
    // call().
    public final void reset(long decryptorHandle,
                      CyclicBarrier barrier,
                      List<Chunk> chunks,
                      AtomicInteger nextIndex,
                      AtomicLong bytesDownloaded, ChunkCache cache) {
        this.decryptorHandle = decryptorHandle;
        this.barrier = barrier;
        this.chunks = chunks;
        this.nextIndex = nextIndex;
        this.bytesDownloaded = bytesDownloaded;

        this.failed = false;
        this.errorMessage = null;
        this.error = null;
        // The capacity is the chunk count, since at most one statistics entry is added per chunk.
        this.fragmentStats = new ArrayList<BandwidthMonitorStatistics>(this.chunks.size());
        this.chunkCache = cache;
    }

    public final boolean isFailed() {
        return failed;
    }

    // Returns 0 on success, when dataChunk has been filled; deliverChunk treats any other value as
    // a DRM error code.
    private native int ingestDataChunkByteBuffer(long drmSession, boolean free, ByteBuffer data, int dataSize, DataChunk dataChunk);

    // Static, so all instances share it.
    private static Lock chunkLock = new ReentrantLock();

    /** The kind of media a chunk carries. */
    public enum MediaType {
        /**
         * fetchChunk checks only Video by name, to decide which chunks count toward the bandwidth
         * totals.
         */
        Video, Audio, Text
    }
}
