/*
 * Handles the messages of a RecordingsSchedulerManager's handler and keeps that scheduler's
 * pending-request table, database and cache in step. Code 0 installs the loaded pending
 * recordings, cleans the database and rebuilds the cache. Code 1 is a self-repeating sweep that
 * expires pending requests older than 60 s and re-sends itself every 30 s. Codes 2 and 3 apply a
 * server success or failure to the database, rebuild the cache, and then inform the request's own
 * listener before the scheduler-wide callbacks. Only the scan of pendingCallbacks runs under
 * RecordingsSchedulerManager.LOCK.
 */
package com.welteno.android.core.scheduler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welteno.android.core.data.RecordingInfo;
import com.welteno.android.core.data.RecordingState;
import com.welteno.android.core.util.AppLog;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Class representing handler for specific RecordingsSchedulerManager object.
 */
class RecordingsSchedulerHandler implements Handler.Callback {
    /**
     * Scheduler that uses this handler.
     */
    final RecordingsSchedulerManager scheduler;

    /**
     * Constructs handler.
     *
     * @param s Scheduler that this handler will be used for.
     */
    RecordingsSchedulerHandler(RecordingsSchedulerManager s) {
        super();

        scheduler = s;
    }

    /**
     * Synchronized on this handler instance. It returns true for the four known codes and after
     * any caught throwable; only an unknown code returns false, which lets the owning Handler
     * process the message itself.
     */
    @Override
    public synchronized boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                /**
                 * Handle pending recordings load.
                 */
                case 0: {
                    // A null payload keeps the current pendingRecordings list, but cleaning and
                    // the cache rebuild still run.
                    if (msg.obj != null) {
                        scheduler.pendingRecordings = (List<RecordingInfo>) msg.obj;
                    }

                    // Passes true here, while the periodic sweep passes false and uses the result
                    // to decide on a rebuild.
                    scheduler.cleanDatabase(true);
                    scheduler.rebuildCache();

                    return true;
                }

                /**
                 * Check for pending callbacks that has been timeouted.
                 */
                case 1: {
                    // Requests stamped before now minus 60000 ms expire. For example, with now =
                    // 1,000,000 ms the threshold is 940,000, so a request stamped 939,999 times
                    // out and one stamped 940,000 does not.
                    final long timeoutThreshold = (new Date()).getTime() - 60000L;

                    // The result is kept so the cache is rebuilt even when no request timed out.
                    boolean cleaned = scheduler.cleanDatabase(false);

                    final List<PendingRequest> timeoutList = new LinkedList<PendingRequest>();

                    synchronized (RecordingsSchedulerManager.LOCK) {
                        for (int i = 0, s = scheduler.pendingCallbacks.size(); i < s; i++) {
                            final int key = scheduler.pendingCallbacks.keyAt(i);
                            final PendingRequest pendingRequest = scheduler.pendingCallbacks.get(key);

                            if (pendingRequest.request.getTimestamp().getTime() < timeoutThreshold) {
                                timeoutList.add(pendingRequest);

                                // Action 1 means schedule and 2 means unschedule. Any other value
                                // leaves the state unchanged, but the entry is still removed.
                                if (pendingRequest.action == 1) {
                                    pendingRequest.request.setState(RecordingState.RECORDING_SCHEDULE_ERROR);
                                }
                                else if (pendingRequest.action == 2) {
                                    pendingRequest.request.setState(RecordingState.RECORDING_UNSCHEDULE_ERROR);
                                }

                                // Removing an entry shifts the later ones down by one index. So s
                                // and i step back to revisit the same index: with size 3 and a
                                // removal at i = 1, s becomes 2 and the next pass reads index 1
                                // again.
                                scheduler.pendingCallbacks.remove(key);

                                --s;
                                --i;
                            }
                        }
                    }

                    final int timeoutAmount = timeoutList.size();

                    // A single rebuild covers both database cleaning and timeouts.
                    if (cleaned || timeoutAmount > 0) {
                        // Rebuild cache.
                        scheduler.rebuildCache();
                    }

                    if (timeoutAmount > 0) {
                        // One TimeoutException instance is shared by all requests expired in this
                        // sweep.
                        final Exception ex = new TimeoutException();

                        // Inform callbacks that timeout.
                        for (final PendingRequest timeoutRequest : timeoutList) {
                            // The try is per request, so a throwing listener does not stop the
                            // others from being notified.
                            try {
                                if (timeoutRequest.listener != null) {
                                    timeoutRequest.listener.onError(timeoutRequest.request, ex);
                                }

                                // Scheduler callbacks are told even when the request has no
                                // listener.
                                scheduler.dispatchFailure(timeoutRequest, ex);
                            }
                            catch (final Throwable t) {
                                AppLog.e("RecordingsSchedulerManager", "Error while remove pending request! " + t + " " + Log
                                    .getStackTraceString(t));
                            }
                        }
                    }

                    // Re-sending code 1 keeps the sweep running. If a throwable escapes earlier in
                    // this case, the outer catch returns and the sweep is not re-sent.
                    scheduler.handler.sendEmptyMessageDelayed(1, 30000L);

                    return true;
                }

                /**
                 * Handle success operation from server side.
                 */
                case 2: {
                    // Retrieve pending request.
                    final PendingRequest pendingRequest = (PendingRequest) msg.obj;

                    // Update the database entry.
                    scheduler.database.save(pendingRequest.request);

                    // Rebuild cache.
                    scheduler.rebuildCache();

                    // The database and cache are already updated at this point. Catching listener
                    // errors ensures dispatchSuccess still runs.
                    try {
                        // Inform listener that schedule complete successfully.
                        if (pendingRequest.listener != null) {
                            pendingRequest.listener.onSuccess(pendingRequest.request);
                        }
                    }
                    catch (final Throwable t) {
                        AppLog.e("RecordingsSchedulerManager", "Error while informing listener about success!", t);
                    }

                    // Inform callbacks about schedule complete successfully.
                    scheduler.dispatchSuccess(pendingRequest);

                    return true;
                }

                /**
                 * Handle failure operation from server side.
                 */
                case 3: {
                    // Retrieve pending request.
                    final PendingRequest pendingRequest = (PendingRequest) msg.obj;

                    // Update the database entry according to the action.
                    if (pendingRequest.action == 1) {
                        // A failed schedule keeps its entry saved. A failed unschedule deletes it,
                        // and other action values leave the database untouched.
                        scheduler.database.save(pendingRequest.request);
                    }
                    else if (pendingRequest.action == 2) {
                        scheduler.database.delete(pendingRequest.request);
                    }

                    // Retrieve exception that has been appeared.
                    final Bundle b = msg.getData();

                    final Exception ex;
                    // The exception arrives in the message data under the key below.
                    // getSerializable returns null when that key is missing, so ex can be null and
                    // is passed on as-is.
                    if (b != null) {
                        ex =
                            (Exception) b.getSerializable("com.welteno.android.core.media.scheduler:exception");
                    }
                    else {
                        ex = new Exception("Unknown exception");
                    }

                    // Rebuild not scheduled cache.
                    scheduler.rebuildCache();

                    AppLog.v("RecordingsSchedulerManager", "   ***** Recordings request did not success with exception: " + ex);

                    try {
                        // Inform listener about error.
                        if (pendingRequest.listener != null) {
                            pendingRequest.listener.onError(pendingRequest.request, ex);
                        }
                    }
                    catch (final Throwable t) {
                        AppLog.e("RecordingsSchedulerManager", "Error while informing listener about failure!", t);
                    }

                    // Inform callbacks about schedule error.
                    scheduler.dispatchFailure(pendingRequest, ex);

                    return true;
                }

                default:
                    break;
            }
        }
        catch (final Throwable t) {
            // Returning true marks the message as handled even after a failure, so it is not
            // processed a second time.
            AppLog.wtf("RecordingsSchedulerManager", "Error in handler!", t);

            return true;
        }

        // Reached only for codes other than 0 to 3.
        return false;
    }
}
