/*
 * Runs one DownloadJob on a job-pool thread. It claims the video segment with
 * CacheManager.startDownload and submits one SegmentFetcher per part of that segment and of its
 * leading and trailing segments. It then counts the latch down so the submitter can queue this
 * job. Next it waits on each part in submission order, and marks the segments complete only if
 * every part succeeded. A failed part aborts caching, cancels the rest and rethrows the cause,
 * which the loader sees as the ExecutionException of this runner's future.
 */
package com.obmelia.drmagent.v2.internal.download;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.cache.CachedPartTarget;
import com.obmelia.drmagent.v2.internal.cache.CachedSegment;
import com.obmelia.drmagent.v2.internal.cache.CachedVideoTrack;
import com.obmelia.drmagent.v2.qos.QOSInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Job runner. Downloads all parts of a segment together with its
 * leading and trailing segments.
 */
public final class JobRunner implements Callable
{
    final DownloadAndPlayHelper owner;
    private DownloadJob job;
    /**
     * Counted down exactly once per run, either on the early return or after all parts have been
     * submitted.
     */
    private CountDownLatch latch;
    /**
     * Executor for the part fetches; the loader passes its prefetchCount-sized pool.
     */
    private ExecutorService executor;

    // Creates an instance
    public JobRunner(DownloadAndPlayHelper helper,
                     DownloadJob job,
                     CountDownLatch latch,
                     ExecutorService exec)
    {
        this.owner = helper;
        this.job = job;
        this.latch = latch;
        this.executor = exec;
    }

    private DownloadJob runJob()
    {
        // Check if segment is already being downloaded
        if (!CacheManager.startDownload(this.job.segment.name))
        {
            // A false return from startDownload means the claim was not granted. The job comes
            // back at once with nothing fetched or marked complete, and finishDownload is skipped
            // because the try below is never entered.
            DRMUtilities.logDebug(DownloadAndPlayHelper.logTag,
                "Completed download job for %d", this.job.segment.index);

            this.latch.countDown();
            return this.job;
        }

        try
        {
            // Raw list of Future<CachedPartTarget> in submission order: video parts first, then
            // leading, then trailing.
            List futures = new ArrayList();

            // The countDown sits in a finally so the submitter is released even when a submit
            // throws, such as RejectedExecutionException from an executor that has been shut down.
            try
            {
                // Start downloading
                QOSInfo.MediaFragment fragment = new QOSInfo.MediaFragment();
                // One fragment descriptor is shared by every fetcher of this job, audio and
                // subtitle parts included. It carries the video quality level's bitrate, and the
                // cast requires the segment to belong to a video track.
                fragment.mBitrate = ((CachedVideoTrack) this.job.segment.track).getQualityLevel().mBitRate;
                fragment.mForCache = true;
                fragment.mIndex = this.job.segment.index;

                // Download main video segment
                for (CachedPartTarget segmentPart : this.job.segment.parts)
                    futures.add(executor.submit(new SegmentFetcher(this.owner,
                                                                   this.owner.content,
                                                                   segmentPart,
                                                                   fragment)));

                // Download adjacent (and possibly already completed) audio/subtitle segments
                for (CachedSegment audio : this.job.leadingSegments)
                    for (CachedPartTarget segmentPart : audio.parts)
                        futures.add(executor.submit(new SegmentFetcher(this.owner,
                                                                       this.owner.content,
                                                                       segmentPart,
                                                                       fragment)));

                // Download adjacent audio/subtitle segments
                for (CachedSegment audio : this.job.trailingSegments)
                    for (CachedPartTarget segmentPart : audio.parts)
                        futures.add(executor.submit(new SegmentFetcher(this.owner,
                                                                       this.owner.content,
                                                                       segmentPart,
                                                                       fragment)));

                DRMUtilities.logDebug(DownloadAndPlayHelper.logTag,
                    "All downloads queued (%d in total), will allow more jobs to be added",
                    futures.size());
            }
            finally
            {
                // Inform that we started download
                this.latch.countDown();
            }

            try
            {
                // Absorb segments one by one
                DownloadAndPlayHelper.checkForInterruption(this.owner);
                // Parts are awaited in submission order, so a failure in a later part is seen only
                // after the earlier ones complete or fail.
                for (Future<CachedPartTarget> complete : (List<Future<CachedPartTarget>>) futures)
                {
                    DownloadAndPlayHelper.checkForInterruption(this.owner);
                    try
                    {
                        // Wait for part to be downloaded or abort in case of failure
                        CachedPartTarget part = complete.get();

                        // Part is fine, log progress
                        DRMUtilities.logDebug(DownloadAndPlayHelper.logTag,
                                              "Downloaded: " + part.target + "(" + part.segment.index + ")");
                    }
                    catch (ExecutionException e)
                    {
                        // The first failed part flags the helper to abort caching, and then every
                        // future is cancelled; cancel does nothing to futures already done. An
                        // Exception cause is thrown as is, and any other cause is wrapped in a
                        // DRMAgentException with UNEXPECTED_CONTENT_ERROR.
                        DownloadAndPlayHelper.abortCaching(this.owner);

                        DRMUtilities.logError(DownloadAndPlayHelper.logTag,
                                              "Got exception while downloading: " + (e.getCause() != null ? e.getCause().getMessage() : "NULL"),
                                              (e.getCause() != null ? e.getCause() : e));

                        // Cancel other/outstanding jobs
                        for (Future<CachedPartTarget> cancel : (List<Future<CachedPartTarget>>) futures)
                            cancel.cancel(true);

                        // General error
                        throw rethrow(e.getCause() instanceof Exception ? (Exception) e.getCause() : new DRMAgentException("Error occurred while retrieving target: " + e.getCause().getMessage(), DRMError.UNEXPECTED_CONTENT_ERROR, e.getCause()));
                    }
                }

                // Mark all items as complete
                this.job.segment.complete = true;

                // Mark iterators as complete
                for (CachedSegment predict : this.job.leadingSegments)
                    predict.complete = true;
                // The completion flags are set only after every part succeeded, so a failure or
                // interruption leaves all of this job's segments unmarked.
                for (CachedSegment predict : this.job.trailingSegments)
                    predict.complete = true;
            }
            catch (InterruptedException i)
            {
                // The interruption cancels outstanding parts but is not rethrown; the claim is
                // released and the job is still returned normally, with no segment marked
                // complete.
                DRMUtilities.logDebug(DownloadAndPlayHelper.logTag,
                                      "Received interruption while scheduling downloads, will return");

                // Cancel possible queued futures
                for (Future<CachedPartTarget> cancel : (List<Future<CachedPartTarget>>) futures)
                    cancel.cancel(true);
            }
        }
        finally
        {
            // Allow other users of this segment to re-attempt download
            CacheManager.finishDownload(this.job.segment.name);
        }

        DRMUtilities.logDebug(DownloadAndPlayHelper.logTag,
            "Completed download job for %d", this.job.segment.index);

        return this.job;
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.Callable#call()
     */
    public final Object call()
    {
        // Returns the DownloadJob as an Object because the class implements raw Callable; the
        // loader casts its queued futures back to Future<DownloadJob>.
        return this.runJob();
    }

    // Throws the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at the call site and the cast is erased, so any
        // Throwable, checked ones included, leaves unchanged. The RuntimeException return type
        // lets callers write throw rethrow(...) so the compiler treats the statement as ending.
        throw (T) thrown;
    }
}
