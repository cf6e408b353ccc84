/*
 * Wraps one native scheduled-recording context: the constructor creates it and attaches a
 * callback, delete forwards to the native delete, and close detaches and destroys it. SRM reports
 * results to this object through srmCallback, which shares one lock with setCallback and passes
 * each result on to the current ScheduledRecordingCallback. Every native status goes through
 * ScheduledRecordingChecks, so failures surface as ScheduledRecordingException.
 */
package com.welteno.ilite.schedrec;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.jni.IntPtr;
import com.welteno.ilite.jni.SRM;
import com.welteno.ilite.jni.SRMActionResultT;
import com.welteno.ilite.jni.SRMCallback;

public class ScheduledRecording implements SRMCallback {

    private final int contextId ;
    private ScheduledRecordingCallback callback;
    private final Object lock = new Object();
    /**
     * Becomes true only after the context is destroyed without error, so a failed close can be
     * retried.
     */
    private boolean closed;

    public ScheduledRecording(ScheduledRecordingCallback callback) throws ScheduledRecordingException {
        IntPtr contextIdHolder = new IntPtr();
        // If creation fails this throws before contextId is set, so there is no context to
        // release.
        ScheduledRecordingChecks.checkStatus(SRM.createContext(contextIdHolder));
        contextId = contextIdHolder.value;
        closed = false;

        // A failed registration destroys the newly created context before the exception
        // propagates.
        try {
            setCallback(callback);
        } catch (ScheduledRecordingException e) {
            SRM.destroyContext(contextId);
            throw e;
        }
    }
    
    private void deleteOrStop(String recordingId, boolean delete, int propertiesContextId)
            throws ScheduledRecordingException {
        if (recordingId == null) {
            throw new NullPointerException();
        }

        if (delete) {
            ScheduledRecordingChecks.checkStatus(SRM.nativeDelete(contextId, recordingId, propertiesContextId));
        } else {
            ScheduledRecordingChecks.checkStatus(SRM.nativeStop(contextId, recordingId, propertiesContextId));
        }
    }

    /**
     * Closes this ScheduledRecording object.
     */
    public void close() throws ScheduledRecordingException {
        // The callback is detached before the context is destroyed; if either step throws, closed
        // stays false.
        if (!closed) {
            setCallback(null);
            ScheduledRecordingChecks.checkStatus(SRM.destroyContext(contextId));
            closed = true;
        }
    }

    /**
     * Sets a callback to be used for asynchronous notifications of mutations.
     *
     * @param newCallback the callback; if <code>null</code>, no notifications are sent
     */
    public void setCallback(ScheduledRecordingCallback newCallback) throws ScheduledRecordingException {
        // Shared with srmCallback, so a notification never sees the callback half-swapped.
        synchronized (lock) {
            if (newCallback != null) {
                // SRM holds this object, so it registers only on a null to non-null change; for
                // example, setting A then B registers once, and null then unregisters.
                if (callback == null) {
                    ScheduledRecordingChecks.checkStatus(SRM.registerActionResultCallback(contextId, this));
                }
            } else {
                if (callback != null) {
                    ScheduledRecordingChecks.checkStatus(SRM.unregisterActionResultCallback(contextId, this));
                }
            }

            // Reached only when the status check passed, so a failed call keeps the previous
            // callback.
            callback = newCallback;
        }
    }

    /**
     * Deletes one scheduled recording.
     *
     * @param recordingId Schedule to delete
     * @param propertiesContextId ID of the properties context to include in results
     */
    public void delete(String recordingId, int propertiesContextId)
            throws ScheduledRecordingException, InterruptedException {
        deleteOrStop(recordingId, true, propertiesContextId);
    }

    @Override
    public void srmCallback(int contextId, int actionId, SRMActionResultT result) {
        // The user callback runs while the lock is held, so setCallback on another thread waits
        // until it returns.
        synchronized (lock) {
            if (callback != null) {
                AppLog.i("SCHEDREC","Async callback in ScheduledRecording: " +
                        result.toString()+ "\n actionId:" + actionId);

                ScheduledRecordingStatus status = ScheduledRecordingStatus.fromValue(result.getStatus());

                switch(status) {
                    case SRM_STATUS_OK: {
                        // Every OK result is reported as a creation, with the create value used as
                        // the new recording ID.
                        SRMActionResultT.ActionResultDataT actionResultDataT = (SRMActionResultT.ActionResultDataT) result.getData();
                        callback.onCreated(actionId, actionResultDataT.getCreate());
                        break;
                    }
                    default: {
                        ScheduledRecordingException exception = new ScheduledRecordingException(status, result.toString());
                        callback.onError(actionId, exception);
                        break;
                    }
                }
            }
        }
    }
}
