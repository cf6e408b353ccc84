package com.welteno.android.core.scheduler;

import com.welteno.android.core.data.RecordingInfo;

import java.util.Dictionary;
import java.util.List;

/**
 * Listener that will be informed when scheduler load all pending requests.
 */
public interface RecordingsLoadListener {
    /**
     * Called when scheduler load pending recordings and propagate it to the arguments.
     *
     * @param scheduler        Scheduler object that load pending requests.
     * @param pendingRequests  Table of pending requests, with lists of related recording objects as values.
     */
    void onPendingLoaded(RecordingsSchedulerManager scheduler, Dictionary<String, List<RecordingInfo>> pendingRequests);
}
