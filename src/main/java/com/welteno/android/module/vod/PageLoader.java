package com.welteno.android.module.vod;

import java.util.concurrent.FutureTask;

/**
 * Handle returned to page callbacks. It may be cancelled before its task exists, and that
 * cancellation is kept.
 */
public final class PageLoader {
    final VodPagerActivityBase activity;
    private boolean cancelled;
    private FutureTask<Void> task;

    final void setTask(FutureTask<Void> task) {
        this.task = task;
    }

    /**
     * Requests asynchronous loading cancellation.
     */
    public void cancel() {
        if (task != null) {
            // true lets FutureTask interrupt a load that is already running.
            task.cancel(true);
        }

        // Set even when there is no task yet, so a queued request is skipped on replay.
        cancelled = true;
        task = null;
    }

    /**
     * Returns true if loading was cancelled.
     *
     * @return true if {@link #cancel()} was called
     */
    public boolean isCancelled() {
        return cancelled;
    }

    PageLoader(VodPagerActivityBase activity, FutureTask<Void> task) {
        this.activity = activity;

        setTask(task);
    }
}
