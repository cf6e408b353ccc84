package com.welteno.ilite.jni;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.jni.HGMSessionEvent.HGMSessionStatus;

/**
 * Java side of one native session; its id becomes HGS_SESSION_DESTROYED once closeSession
 * succeeds.
 */
public class HGMSession {
    /**
     * Value of session ID used to describe HGM session that has been destroyed
     */
    static final int HGS_SESSION_DESTROYED = -1;

    private static final String TAG = "HGMSession";

    /**
     * HGM session ID
     */
    int mSessionId;

    /**
     * Last received session status
     */
    HGMSessionEvent.HGMSessionStatus mLastRecivedSessionStatus;

    /**
     * Registered session listener
     */
    HGMSessionListener mSessionListener;

    /**
     * HGM callback implementation that dispatches session events to the registered listener
     */
    private HGMCallback mHGMCallback;

    /**
     * Creates new HGM session for given session ID
     * @param sessionId Native HGM session ID
     */
    HGMSession(int sessionId, HGMSessionListener listener) {
        mSessionId = sessionId;
        // Runs before any status is received, so no replay happens from the constructor.
        setSessionListener(listener);

        mHGMCallback = new HGMCallback() {
            @Override
            public void hgmCallback(int sessionId, HGMSessionEvent result) {
                HGMSessionListener localListener;
                int localSessionId;

                synchronized (HGMSession.this) {
                    localListener = mSessionListener;
                    localSessionId = mSessionId;
                }

                // Events for another id are logged and dropped; after close the id is -1, so late
                // events are ignored.
                boolean responsible = (localSessionId == sessionId);

                if (responsible) {
                    HGMSessionStatus sessionStatus = result.getSessionStatus();
                    boolean statusChanged;
                    synchronized (HGMSession.this) {
                        localListener = mSessionListener;
                        statusChanged = sessionStatus != mLastRecivedSessionStatus;
                        mLastRecivedSessionStatus = sessionStatus;
                    }
                    AppLog.d(TAG, "HGMSession.hgmCallback(int, HGMSessionEvent) recieved "
                            + "HGMSessionStatus: " + sessionStatus + " for session id " + sessionId
                            + " and will dispatch it to listener: " + localListener);

                    // The listener hears only status changes; a repeated status is suppressed but
                    // still recorded. The first event always differs from null and is delivered.
                    if (localListener != null && statusChanged) {
                        try {
                            localListener.onHGMSessionEvent(HGMSession.this, result);
                        } catch (Throwable t) {
                            AppLog.e(TAG, "Exception has been thrown by the listener!", t);
                        }
                    }
                } else {
                    AppLog.e(
                            TAG,
                            "HGMSession of id = " + localSessionId + " have recived callback"
                                    + " for session with id = " + sessionId + "!"
                                    + " Event has been ignored!");
                }
            }
        };
    }

    synchronized HGMCallback getCallback() {
        return mHGMCallback;
    }

    /**
     * Retrieves HGM session ID
     * @return HGM session ID
     */
    public synchronized int getSessionId() {
        return mSessionId;
    }

    /**
     * Sets HGM session ID
     * @param sessionId HGM session ID
     */
    synchronized void setSessionId(int sessionId) {
        mSessionId = sessionId;
    }

    /**
     * Registers session listener
     * @param sessionListener New listener to be registered
     */
    public synchronized void setSessionListener(HGMSessionListener sessionListener) {
        // Setting a listener replays the last status at once on the caller's thread while holding
        // this lock; listener exceptions propagate to the caller here, unlike in hgmCallback.
        mSessionListener = sessionListener;

        HGMSessionEvent event;

        HGMSessionStatus sessionStatus = mLastRecivedSessionStatus;

        if (sessionStatus != null && mSessionListener != null) {
            event = new HGMSessionEvent(mLastRecivedSessionStatus);

            mSessionListener.onHGMSessionEvent(this, event);
        }
    }
}
