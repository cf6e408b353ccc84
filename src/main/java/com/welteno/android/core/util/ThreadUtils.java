package com.welteno.android.core.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Holds the shared executors:
 * 1 - a parallel pool with 8 core threads
 * 2 - a serial executor that executes 1 thing at a time
 * 3 - a scheduled pool with 8 core threads
 */
@SuppressWarnings({"javadoc"})
public final class ThreadUtils {

    // The queue is unbounded, so new threads above the 8 core threads are never created. The
    // maximum of 16 and the 10-second keep-alive would only affect threads above the core size.
    private static ExecutorService parallelExecutor = new ThreadPoolExecutor(8, 16, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ParallelThreadFactory());

    // One thread runs tasks one at a time in submission order.
    private static ExecutorService serialExecutor = Executors.newSingleThreadExecutor(new SerialThreadFactory());

    private static ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(8, new ScheduledThreadFactory());

    /**
     * Attempts the best strategy to execute an {@link AsyncTask} on a thread pool.
     * 
     * @param task
     *            the task to execute
     * @param params
     *            the parameters to the task
     * @return the task itself
     */
    @SuppressLint("NewApi")
    public static <T extends AsyncTask<Params, Progress, Result>,
    Params, Progress, Result> T execute(
            final T task, final Params... params) {
        // From API 11 on, plain execute runs tasks one after another, so the thread pool is named
        // explicitly. THREAD_POOL_EXECUTOR exists only from API 11, hence the NewApi suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // we're using Honeycomb or greater, execute on optimized thread pool
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            // legacy device, use default execution mechanism
            task.execute(params);
        }

        return task;
    }

    public static final ExecutorService getParallelExecutor() {
        return parallelExecutor;
    }

    public static final ExecutorService getSerialExecutor() {
        return serialExecutor;
    }

    public static final ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }
}
