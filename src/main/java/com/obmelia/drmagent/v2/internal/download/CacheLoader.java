/*
 * Runs one content download on its own thread. It finds or opens the cache record for the helper's
 * request and releases the ready latch. If everything is already cached, it fires the final
 * callbacks and returns. Otherwise it builds three pools in one thread group and starts a
 * JobSubmitter, which walks the video segments and pushes each started job's future into a bounded
 * queue. This thread drains that queue, counting segments and duration, reporting to the listener
 * and persisting the record at intervals. Failures go to the helper's handleError, the pools are
 * shut down, and completion callbacks fire only when the loop ended normally or by interruption.
 */
package com.obmelia.drmagent.v2.internal.download;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.cache.CachedMediaInfo;
import com.obmelia.drmagent.v2.internal.cache.CachedAudioTrack;
import com.obmelia.drmagent.v2.internal.cache.CachedSegment;
import com.obmelia.drmagent.v2.internal.cache.CachedSubtitleTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

final class CacheLoader implements Runnable
{
    final DownloadAndPlayHelper owner;
    /**
     * Counted down once the cache record exists so a waiting caller can proceed, and again by the
     * outer handler on any failure so that caller is not left blocked.
     */
    final CountDownLatch readyLatch;

    // Creates an instance
    CacheLoader(DownloadAndPlayHelper helper, CountDownLatch latch)
    {
        this.owner = helper;
        this.readyLatch = latch;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run()
    {
        CachedMediaInfo media = null;
        CountDownLatch jobLatch = null;
        // Running totals seeded from the record and grown by each consumed job; every listener
        // call below reads them.
        float cachedDuration = 0f;
        int cachedSegments = 0;
        Future<?> scheduler = null;
        ExecutorService download = null;
        ExecutorService submit = null;
        ExecutorService schedule = null;
        // Raw queue of Future<DownloadJob>, created below with a capacity of 15; the submitter
        // fills it and the loop below drains it.
        BlockingQueue futures = null;
        // Set when the loop ends normally or by interruption, and gates the completion callbacks
        // after the pools are shut down.
        boolean complete = false;

        try
        {
            // Create cache structure for this object
            media = owner.source.lookup(owner.request);
            // A null lookup means no record exists yet, so one is opened for the same request.
            if (media == null)
                media = owner.source.openHandle(owner.request);

            // Latch downloader
            this.readyLatch.countDown();

            DRMUtilities.logDebug(DownloadAndPlayHelper.logTag,
                "Active download initializing for: " + media.rootUrl);

            // Check if content is already in cache
            if (media.isComplete())
            {
                // Done
                DRMUtilities.logInfo(DownloadAndPlayHelper.logTag,
                    "Content is completely cached, no download started.");
                DownloadAndPlayHelper.updateStatus(this.owner);

                // Fully cached path: both callbacks get the total count, and the duration is
                // rounded, so 59.6 s becomes 60.
                int totalSegments = media.getTotalSegmentCount();
                int playableDuration = Math.round(media.getCachedDuration());

                if (owner.errorHandler != null)
                    owner.errorHandler.onDownloadProgress(totalSegments,
                                                          playableDuration);

                if (owner.errorHandler != null)
                    owner.errorHandler.onStateChanged(totalSegments,
                                                      totalSegments,
                                                      playableDuration);

                DRMUtilities.logDebug(DownloadAndPlayHelper.logTag, "Download thread completed");
                return;
            }

            // Preload cached information
            cachedDuration = media.getCachedDuration();
            // Progress starts from what is already playable, so a resumed download with 4 playable
            // segments and 24.0 s reports those before any new job finishes.
            cachedSegments = media.getPlayableSegmentCount();

            // Report progress to listener
            if (owner.errorHandler != null)
                owner.errorHandler.onSegmentComplete(cachedSegments,
                                                 media.getTotalSegmentCount(),
                                                 (int) cachedDuration);

            // Video segments drive scheduling; each audio and subtitle track contributes a list
            // iterator that the submitter advances alongside them.
            List<CachedSegment> fragments = media.getVideoTrack().getSegments();
            List firstIterators = new ArrayList();

            // Add audio tracks
            if (!media.getAudioTracks().isEmpty())
            {
                for (CachedAudioTrack track : media.getAudioTracks().values())
                {
                    // Tracks without segments are skipped, so the iterator lists hold only tracks
                    // that have something to fetch.
                    ListIterator<CachedSegment> iter = track.getSegments().listIterator();

                    if (iter.hasNext())
                        firstIterators.add(iter);
                }
            }

            List secondIterators = new ArrayList();

            // Add subtitles
            if (!media.getSubtitleTracks().isEmpty())
            {
                for (CachedSubtitleTrack track : media.getSubtitleTracks().values())
                {
                    ListIterator<CachedSegment> iter = track.getSegments().listIterator();

                    if (iter.hasNext())
                        secondIterators.add(iter);
                }
            }

            // Create thread pool to download media files
            ThreadGroup groupContext = new ThreadGroup("INSIDE");
            // Sized by prefetchCount; this pool is handed to the submitter's jobPool slot and so
            // runs the per-part SegmentFetchers.
            download = Executors.newFixedThreadPool(owner.prefetchCount,
                                                    new DownloadsThreadFactory(this, groupContext));
            // Create thread pool to submit media downloads
            submit = Executors.newFixedThreadPool(owner.maxAttempts,
                                                  new DownloadJobsThreadFactory(this, groupContext));
            // Set up bounded future queue
            futures = new ArrayBlockingQueue(15);
            // One scheduler thread runs the JobSubmitter; all three pools share the INSIDE thread
            // group.
            schedule = Executors.newSingleThreadExecutor(new DownloadSchedulerThreadFactory(this, groupContext));

            // Enter processing loop
            try
            {
                // Launch schedule
                jobLatch = new CountDownLatch(1);
                // The submit pool, sized by maxAttempts, fills the submitter's downloadPool slot
                // and runs the JobRunners. jobLatch starts at one and is counted down after each
                // consumed job, so only the submitter's first wait on it actually blocks.
                scheduler = schedule.submit(new JobSubmitter(this,
                                                             fragments,
                                                             firstIterators,
                                                             secondIterators,
                                                             submit,
                                                             download,
                                                             futures,
                                                             jobLatch));

                DRMUtilities.logDebug(DownloadAndPlayHelper.logTag,
                    "All jobs submitted, will await completion");

                // Countdown to the next CacheManager.storeItem; with a mode of 3 the record is
                // stored after the 3rd, 6th, 9th consumed job and so on.
                int persistentCounter = owner.mode;
                for (;;)
                {
                    // Check either scheduler is done or we still have jobs to process
                    if (scheduler.isDone() && futures.isEmpty())
                        break;

                    // Wait up to a second for any job to become available
                    Future<DownloadJob> job;
                    DownloadAndPlayHelper.checkForInterruption(this.owner);
                    // The one-second timeout makes the exit condition be rechecked even when no
                    // job arrives.
                    if ((job = (Future<DownloadJob>) futures.poll(1000L, TimeUnit.MILLISECONDS)) == null)
                        continue;

                    try
                    {
                        // The inner finally counts jobLatch down even when get throws, and it runs
                        // before the ExecutionException handler, so the submitter is not left
                        // waiting on a failed job.
                        try
                        {
                            // Attempt to retrieve download job
                            DownloadJob task = job.get();

                            DRMUtilities.logDebug(DownloadAndPlayHelper.logTag,
                                "Completed download of segment: " + task.segment.index);

                            // Update state information
                            cachedSegments++;
                            // With 4 segments and 24.0 s, a finished 6.0 s segment gives 5 and
                            // 30.0, which onSegmentError receives together with the total count.
                            cachedDuration += task.segment.duration;

                            // Report progress to listener
                            if (owner.errorHandler != null)
                                owner.errorHandler.onSegmentError(task.segment.index,
                                                              cachedSegments,
                                                              media.getTotalSegmentCount(),
                                                              (int) cachedDuration);

                            if (--persistentCounter == 0)
                            {
                                // Store item every persistent counter rounds.
                                CacheManager.storeItem(media);

                                persistentCounter = owner.mode;
                            }
                        }
                        finally
                        {
                            // Signal the scheduler to continue
                            jobLatch.countDown();
                        }
                    }
                    catch (ExecutionException e)
                    {
                        // On a failed job, the scheduler task and every queued future are
                        // cancelled, then the cause is thrown. A DRMAgentException keeps its own
                        // error code below; anything else maps to CACHE_CONTENT_RETRIEVAL_ERROR.
                        DRMUtilities.logError(DownloadAndPlayHelper.logTag,
                            "Error while evaluating download jobs: " + e.getCause().getMessage());

                        // Cancel all pending jobs
                        scheduler.cancel(true);

                        for (Future<DownloadJob> cancel : (BlockingQueue<Future<DownloadJob>>) futures)
                            cancel.cancel(true);

                        throw e.getCause();
                    }
                }

                // Mark as completed
                complete = true;
            }
            catch (InterruptedException i)
            {
                // handleError gets no exception or error code here, and complete is still set, so
                // the completion callbacks fire after an interruption.
                DRMUtilities.logDebug(DownloadAndPlayHelper.logTag,
                    "Received interruption while scheduling download jobs");

                DownloadAndPlayHelper.handleError(this.owner,
                                                 futures,
                                                 scheduler,
                                                 null,
                                                 null);

                // Complete also on interruptions
                complete = true;
            }
            catch (DRMAgentException d)
            {
                // complete stays false on this path and the next, so no completion callbacks fire
                // afterwards.
                DownloadAndPlayHelper.handleError(this.owner,
                                                 futures,
                                                 scheduler,
                                                 d,
                                                 d.getDRMError());
            }
            catch (Throwable t)
            {
                DownloadAndPlayHelper.handleError(this.owner,
                                                 futures,
                                                 scheduler,
                                                 t,
                                                 DRMError.CACHE_CONTENT_RETRIEVAL_ERROR);
            }
            finally
            {
                // Once done, shutdown threads
                download.shutdown();
                // shutdown refuses new tasks but lets running ones finish; it runs on every exit
                // from the loop.
                submit.shutdown();
                schedule.shutdown();
            }

            DownloadAndPlayHelper.updateStatus(this.owner);

            if (complete)
            {
                // onDownloadProgress fires only if the record now reports complete. The two
                // durations differ: 12.6 s is rounded to 13 there but truncated to 12 for
                // onStateChanged.
                int totalSegments = media.getTotalSegmentCount();
                int playableDuration = Math.round(cachedDuration);

                // Check if we completed full download
                if (media.isComplete() && owner.errorHandler != null)
                    owner.errorHandler.onDownloadProgress(totalSegments,
                                                          playableDuration);

                if (owner.errorHandler != null)
                    owner.errorHandler.onStateChanged(cachedSegments,
                                                      media.getTotalSegmentCount(),
                                                      (int) cachedDuration);
            }
        }
        catch (Throwable t)
        {
            // Handles failures outside the inner handlers, such as a failed lookup, a record that
            // is still null, or pool creation. This countDown releases the waiter if the earlier
            // one was never reached, and the listener gets CACHE_CONSISTENCY_ERROR.
            this.readyLatch.countDown();
            DownloadAndPlayHelper.updateStatus(this.owner);

            DRMUtilities.logError(DownloadAndPlayHelper.logTag,
                                  "Error loading cache information: " + t.getMessage(), t);

            if (owner.errorHandler != null)
                owner.errorHandler.onError(DRMError.CACHE_CONSISTENCY_ERROR);
        }

        DRMUtilities.logDebug(DownloadAndPlayHelper.logTag, "Download thread completed");
    }
}
