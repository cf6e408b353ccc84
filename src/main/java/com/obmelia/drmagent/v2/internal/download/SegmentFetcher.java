/*
 * Caches one segment part through the helper's cachedItem and retries at once after any failure
 * that is not an interruption. Retries are bounded by a counter shared through the helper. Each
 * failure increments it, a success that follows a failure decrements it once, and reaching
 * waitInterval aborts caching and throws.
 */
package com.obmelia.drmagent.v2.internal.download;

import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.cache.CachedPartTarget;
import com.obmelia.drmagent.v2.qos.QOSInfo;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.Callable;

final class SegmentFetcher implements Callable
{
    final DownloadAndPlayHelper owner;
    private CachedPartTarget segment;
    private DRMContentImpl content;
    private QOSInfo.MediaFragment fragment;

    // Creates an instance
    public SegmentFetcher(DownloadAndPlayHelper helper,
                          DRMContentImpl content,
                          CachedPartTarget target,
                          QOSInfo.MediaFragment info)
    {
        this.owner = helper;
        this.segment = target;
        this.content = content;
        this.fragment = info;
    }

    private CachedPartTarget fetchWithRetry() throws IOException
    {
        boolean retry = false;
        retryCache: while (true)
        {
            try
            {
                // retry is set only after this part has failed, so only a success that follows a
                // failure lowers the shared counter.
                DownloadAndPlayHelper.checkForInterruption(this.owner);

                // Cache the segment described
                this.owner.cachedItem.cacheSegment(this.segment,
                                                   this.fragment);

                // If we got that far it is ok
                if (retry)
                    this.owner.counter.decrementAndGet();
            }
            catch (InterruptedException i)
            {
                // Interruption ends the attempt without retrying
                Thread.currentThread().interrupt();
                // Restores the interrupt flag and converts to InterruptedIOException, an
                // IOException subclass that fits the throws clause; interruptions are never
                // retried.
                throw new InterruptedIOException("Interrupted while caching");
            }
            catch (Exception e)
            {
                // Log issue
                DRMUtilities.logError(DownloadAndPlayHelper.logTag,
                                      "Error occurred while caching: " + e.getMessage(), e);

                // Determine if aborting operations is necessary
                int counter = this.owner.counter.incrementAndGet();

                // With waitInterval 3 and the counter at 0, two failures anywhere raise it to 2
                // with retries in between, and a third reaches 3 and aborts. A part that failed
                // twice and then succeeded lowers the counter by one only.
                if (counter >= this.owner.waitInterval)
                {
                    // e can only be an IOException from cacheSegment or an unchecked exception, so
                    // rethrowing it fits the throws clause, and JobRunner receives it as an
                    // ExecutionException cause.
                    DRMUtilities.logError(DownloadAndPlayHelper.logTag,
                                          "Max retries reached, will abort cache retrieval");

                    // Flag downloads for interruption
                    DownloadAndPlayHelper.abortCaching(this.owner);

                    // Create error
                    throw e;
                }

                // Log repeat
                DRMUtilities.logError(DownloadAndPlayHelper.logTag,
                                      "Max retries not reached (" + counter + "/" + this.owner.waitInterval + "), will re-attempt cache retrieval", new Object[0]);

                // There is no delay between attempts; each pass begins with a fresh interruption
                // check.
                retry = true;
                continue retryCache;
            }

            // This is reached only once the part has been cached.
            return this.segment;
        }
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.Callable#call()
     */
    public final Object call() throws IOException
    {
        // Attempt to fetch with retries
        return this.fetchWithRetry();
    }
}
