/*
 * Cancels the unfinished futures in the given list, interrupting them, and waits up to 10 seconds
 * for each before moving on, so one run can block for that long per unfinished future. A timeout
 * is logged under SectionLoader's tag as a possible deadlock. Every entry, done or not, is removed
 * through the iterator, so the list must support removal and is emptied.
 */
package com.welteno.android.module.dashboard;

import com.welteno.android.core.util.AppLog;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class FutureCanceller implements Runnable
    {
        final SectionLoader loader;

        final List futures;

        FutureCanceller(SectionLoader loader, List futures)
        {
            this.loader = loader;
            this.futures = futures;
        }

        @Override
        public void run()
        {
            for (final Iterator it = futures.iterator(); it.hasNext();)
            {
                final Future future = (Future) it.next();
                if (!future.isDone())
                {
                    future.cancel(true);
                    try
                    {
                        // Wait for the cancelled task to finish.
                        future.get(10000L, TimeUnit.MILLISECONDS);
                    }
                    catch (final CancellationException ex)
                    {
                        // ok
                    }
                    catch (final InterruptedException ex)
                    {
                        // ok
                    }
                    catch (final ExecutionException ex) {
                        // ok
                    }
                    catch (final TimeoutException ex) {
                        AppLog.e(SectionLoader.TAG, "Cancallation timeout of " + future + " exceeded; possible deadlock!!!");
                    }
                }
                // Reached for every entry, so a future that has already finished is simply dropped
                // without being cancelled.
                it.remove();
            }
        }
    }
