/*
 * Runs on the scheduler thread and walks the video segments in order, drawing the next audio and
 * subtitle items for each to form a job's leading and trailing lists. For each segment not yet
 * complete, it submits a JobRunner and waits until the runner has queued its parts. It then offers
 * the future to the bounded queue the loader drains, and waits on the loader's latch. An
 * interruption ends the walk and returns null; other failures are logged and thrown as
 * DRMAgentException.
 */
package com.obmelia.drmagent.v2.internal.download;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.cache.CachedSegment;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

final class JobSubmitter implements Callable<Object>
{
    final CacheLoader owner;
    /**
     * Raw lists: fragments holds CachedSegment values, and each iterator list holds one
     * ListIterator<CachedSegment> per non-empty track.
     */
    final List fragments;
    final List firstIterators;
    final List secondIterators;
    /**
     * Runs the JobRunners; the loader passes its maxAttempts-sized pool here.
     */
    final ExecutorService downloadPool;
    /**
     * Handed to each JobRunner for its part fetches; the loader passes its prefetchCount-sized
     * pool here.
     */
    final ExecutorService jobPool;
    final BlockingQueue futureQueue;
    /**
     * The loader's latch of count one, counted down per consumed job, so only the first await on
     * it blocks.
     */
    final CountDownLatch doneLatch;

    // Creates an instance
    JobSubmitter(CacheLoader loader, List fragments,
                 List firstIterators, List secondIterators,
                 ExecutorService downloadPool, ExecutorService jobPool,
                 BlockingQueue futureQueue, CountDownLatch doneLatch)
    {
        this.owner = loader;
        this.fragments = fragments;
        this.firstIterators = firstIterators;
        this.secondIterators = secondIterators;
        this.downloadPool = downloadPool;
        this.jobPool = jobPool;
        this.futureQueue = futureQueue;
        this.doneLatch = doneLatch;
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.Callable#call()
     */
    public final Object call()
    {
        try
        {
            // collectNextItems is called for every video segment before the complete check, so the
            // same calls happen whether or not the segment is then skipped. validateItems runs
            // first only when persistent is set.
            for (CachedSegment fragment : (List<CachedSegment>) fragments)
            {
                DownloadAndPlayHelper.checkForInterruption(this.owner.owner);

                // Predict the audio segments that will be needed
                if (owner.owner.persistent)
                    DownloadAndPlayHelper.validateItems(fragment, firstIterators, secondIterators);

                // Copy first iterator for re-use
                List leading = DownloadAndPlayHelper.collectNextItems(firstIterators);

                // Copy second iterator for re-use
                List trailing = DownloadAndPlayHelper.collectNextItems(secondIterators);

                // Do not schedule download jobs to retrieve completed files
                if (fragment.complete)
                    continue;

                // Create latch for new job
                CountDownLatch jobLatch = new CountDownLatch(1);

                // Schedule download
                DownloadAndPlayHelper.checkForInterruption(this.owner.owner);
                // The runner counts jobLatch down once its parts are queued or once it finds the
                // segment claimed. offer fails while 15 futures are waiting, so it is retried
                // every 150 ms until the loader takes one. An interruption in either wait cancels
                // this future, and that future is never queued.
                Future<DownloadJob> future = this.downloadPool.submit(
                    new JobRunner(this.owner.owner,
                                  new DownloadJob(fragment,
                                                  leading,
                                                  trailing),
                                  jobLatch,
                                  this.jobPool));

                // Await job to start or abort
                try
                {
                    // Await job starting
                    jobLatch.await();

                    // Await consumption
                    while (!this.futureQueue.offer(future))
                        Thread.sleep(150L);
                }
                catch (InterruptedException i)
                {
                    // Cancel job
                    future.cancel(true);
                }

                // Check for interruption
                DownloadAndPlayHelper.checkForInterruption(this.owner.owner);

                // Also wait for the latch before next iteration
                this.doneLatch.await();
            }

            // Done submitting jobs
        }
        catch (InterruptedException i)
        {
            // An interruption returns null normally; the log records whether the helper's running
            // flag was still set.
            DRMUtilities.logError(DownloadAndPlayHelper.logTag,
                                  "Download job scheduler was interrupted while running: " + (this.owner.owner.running ? "not shutdown" : "shutdown"));
        }
        catch (DRMAgentException d)
        {
            // Report error and rethrow
            DRMUtilities.logError(DownloadAndPlayHelper.logTag,
                                  "Error occurred during scheduling: " + d.getMessage(), d);
            // Rethrown unchanged; call declares no checked exceptions, so DRMAgentException must
            // be unchecked. The loader only tests this task with isDone, so a throw here ends
            // scheduling, and the loader stops once the queue is empty.
            throw d;
        }
        catch (Exception e)
        {
            // Report error and rethrow
            DRMUtilities.logError(DownloadAndPlayHelper.logTag,
                                  "Error occurred during scheduling: " + e.getMessage(), e);
            // Any other exception is wrapped with UNEXPECTED_CONTENT_ERROR.
            throw new DRMAgentException("Error occurred during scheduling: " + e.getMessage(), DRMError.UNEXPECTED_CONTENT_ERROR, e);
        }

        return null;
    }
}
