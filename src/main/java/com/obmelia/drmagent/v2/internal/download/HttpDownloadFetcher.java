/*
 * Fetches one media segment over HTTP into the cache, skipping the request when the cache already
 * holds a valid copy, and records timing for the fetch on the given media fragment. cacheSegment
 * reads the cache name, URL and optional byte range from the part target and issues a streaming
 * GET through HttpDataRetriever. It streams the body into CacheManager, then attaches a
 * DownloadedDataFragment with the measured durations. Failures inside the request and store reach
 * the caller as DRMAgentException, except interruption, which stays an InterruptedException.
 */
package com.obmelia.drmagent.v2.internal.download;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.cache.CachedHttpPartTarget;
import com.obmelia.drmagent.v2.internal.cache.CachedPartTarget;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever;
import com.obmelia.drmagent.v2.qos.QOSInfo.DownloadedDataFragment;
import com.obmelia.drmagent.v2.qos.QOSInfo.MediaFragment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads individual items
 */
public final class HttpDownloadFetcher implements SegmentCacher
{

    /**
     * {@inheritDoc}
     */
    @Override
    public void cacheSegment(final CachedPartTarget partTarget, final MediaFragment mediaFragment) throws IOException, InterruptedException
    {
        // Let's grab the values from the part target
        final CachedHttpPartTarget cachedHttpPartTarget = (CachedHttpPartTarget) partTarget;
        // The cast sits outside the try, so a part target of another kind fails with
        // ClassCastException before any request.
        final String cacheName = cachedHttpPartTarget.cacheName;
        final String target = cachedHttpPartTarget.target;
        // Check whether we have the data already
        if (CacheManager.containsItem(cacheName) && CacheManager.validateTarget(partTarget))
        {
            // We have the data already, don't reload it.
            DRMUtilities.logDebug("HttpURLMeh", "Data already retrieved for %s", target);
            // Skipping needs both an existing entry and a passing validateTarget; an entry that
            // fails validation is fetched again.
            return;
        }
        DRMUtilities.logDebug("HttpURLMeh", "Retrieving data for cache reference: %s (%s)", partTarget, cacheName);
        // Determine our preparing (requesting) time:
        final long preparingStartTime = System.currentTimeMillis();
        try
        {
            // Build our GET request:
            final HttpDataRetriever.RetrievalRequest retrievalRequest = new HttpDataRetriever.RetrievalRequest
                    (
                            HttpDataRetriever.RequestMethod.GET,
                            new URL(target),
                            0
                    );

            retrievalRequest.streaming = true;

            // Did we only want to download a range?
            if (cachedHttpPartTarget.hasRange())
            {
                // With a range, the request asks for length bytes starting at the target's index;
                // without one, only the 0 given to the constructor is set.
                retrievalRequest.length = cachedHttpPartTarget.length;
                retrievalRequest.rangeStart = cachedHttpPartTarget.index;
            }

            // Now get it:
            final InputStream downloadStream;
            final HttpDataRetriever.RetrievalResult retrievalResult = new HttpDataRetriever.RetrievalResult();

            // We'll do this in a try/finally to ensure the stream gets closed here
            InputStream downloadedStream = null;
            // downloadedStream is assigned only after the request succeeds, so the finally is
            // handed the body stream once it exists and null otherwise.
            try
            {
                HttpDataRetriever.performRequest(retrievalRequest, retrievalResult);
                // Check if we've been interrupted, bail if we have:
                if (Thread.currentThread().isInterrupted())
                {
                    DRMUtilities.logDebug("HttpURLMeh", "Have been interrupted while making HTTP request, will bail");
                    // isInterrupted leaves the flag set for the caller; the check stops a
                    // cancelled fetch before any data is stored.
                    throw new InterruptedException("Interrupted after making HTTP request");
                }

                // Determine our reading/receiving time:
                final long receivingStart = System.currentTimeMillis();

                downloadedStream = downloadStream = retrievalResult.stream;
                // responseLength goes to createMediaContent, to storeMediaContentStream and to the
                // fragment.
                final int downloadedLen = retrievalResult.responseLength;

                // Wrap it in a properly constructed cached media content and store it
                CacheManager.storeMediaContentStream
                        (
                                CacheManager.createMediaContent
                                        (
                                                cacheName,
                                                "GET",
                                                HttpURLConnection.HTTP_OK,
                                                (String) null,
                                                downloadedLen,
                                                (byte[]) null
                                        ),
                                downloadStream,
                                downloadedLen
                        );

                // Now determine our receiving end time, we're done.
                final long receivingEndTime = System.currentTimeMillis();
                // With a start of 1000 ms, performRequest returning at 1150 and storing finished
                // at 1400, durationUntilData is 150, durationInIO is 250 and the total is 400.
                final long finalDownloadTime = receivingEndTime - preparingStartTime;

                // Create our downloaded data fragment with the calculated times
                final DownloadedDataFragment downloadedDataFragment;
                // The fragment records HTTP_OK and the media fragment's index, and is attached
                // only after the body has been stored.
                downloadedDataFragment = new DownloadedDataFragment(retrievalResult.contentType, downloadedLen, finalDownloadTime, HttpURLConnection.HTTP_OK, mediaFragment.mIndex);
                downloadedDataFragment.mDurationUntilData = (receivingStart - preparingStartTime);
                downloadedDataFragment.mDurationInIO = receivingEndTime - receivingStart;
                downloadedDataFragment.mEndTime = receivingEndTime;
                downloadedDataFragment.mStartTime = preparingStartTime;
                downloadedDataFragment.setURL(new URL(target));
                mediaFragment.addDownloadedDataFragment(downloadedDataFragment);

                DRMUtilities.logDebug("HttpURLMeh", "Data retrieved for cache reference: %s (%s) in %d", partTarget, cacheName, finalDownloadTime);
            }
            finally
            {
                // Close the stream:
                DRMUtilities.closeQuietly((HttpURLConnection) null, downloadedStream);
            }
        }
        catch (InterruptedException e)
        {
            // Rethrow:
            throw e;
        }
        catch (DRMAgentException drmAgentException)
        {
            // Logged and rethrown as is so its own error code survives.
            DRMUtilities.logError("HttpURLMeh", drmAgentException.getMessage());
            throw drmAgentException;
        }
        catch (IOException e)
        {
            // A malformed target URL is also an IOException, so it ends here as IO_NETWORK_ERROR;
            // other failures below become IO_HTTP_ERROR.
            DRMUtilities.logError("HttpURLMeh", e.getMessage());
            throw new DRMAgentException("IO exception occurred while caching: " + e.getMessage(), DRMError.IO_NETWORK_ERROR, e);
        }
        catch (Exception e)
        {
            DRMUtilities.logError("HttpURLMeh", e.getMessage());
            throw new DRMAgentException("Error occurred while caching: " + e.getMessage(), DRMError.IO_HTTP_ERROR, e);
        }
    }
}
