package com.welteno.ilite.jni;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.jni.IntPtr;

import java.util.concurrent.Semaphore;

import junit.framework.Assert;

/**
 * JNI class that allows to manage native HGM services
 */
public class HGM {
    /**
     * Class used to represent native callback interface reference to HGM session
     */
    static final class SessionRef implements HGMCallback {
        /**
         * Swapped by setCallback without native re-registration; while null, incoming events are
         * dropped.
         */
        volatile HGMCallback callback;

        volatile int nativeGlobalRef;

        @Override
        public void hgmCallback(int sessionId, HGMSessionEvent result) {
            // Read once so a concurrent change cannot null it between check and use.
            HGMCallback localCallback = this.callback;
            if (localCallback == null) {
                return;
            }

            // Delivery is moved to the main looper; the event is rebuilt from its status so the
            // handler does not hold the native-supplied object.
            Message msg = sHandler.obtainMessage(HANDLER_MESSAGE_CALLBACK);
            SessionCallbackMessageContainer container = new SessionCallbackMessageContainer();
            container.callback = localCallback;
            container.result = result != null ? new HGMSessionEvent(result.getSessionStatus())
                    : null;
            msg.obj = container;
            // The callback is captured at posting time, so an event already queued still reaches
            // the callback that was set when it arrived.
            msg.arg1 = sessionId;
            sHandler.sendMessage(msg);
        }
    }

    /**
     * Container passed with handler message to deliver HGM callback on the main thread
     */
    static final class SessionCallbackMessageContainer {
        volatile HGMCallback callback;

        volatile HGMSessionEvent result;
    }

    /**
     * HGM status - operation was successful
     */
    private static final int HGM_STATUS_OK = 0;

    /**
     * HGM status - operation failed
     */
    private static final int HGM_STATUS_ERROR = 1;

    /**
     * HGM status - parameter passed to function was invalid
     */
    private static final int HGM_STATUS_INVALID_PARAMETER = 2;

    /**
     * Only messages with this code are handled; any other is reported as unhandled.
     */
    private static final int HANDLER_MESSAGE_CALLBACK = 0xca77;

    /**
     * Guarded by synchronizing on itself; holds only sessions opened by open and not yet closed.
     */
    private static final SparseArray<SessionRef> sSessionsMap = new SparseArray<SessionRef>();

    /**
     * Runs on the main thread; every session callback is delivered while holding the single
     * HGM_SEMAPHORE permit.
     */
    static final Handler sHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null && msg.what == HANDLER_MESSAGE_CALLBACK) {
                boolean acquired = false;
                try {
                    // Blocks the main thread until the permit is free; an interrupt is logged and
                    // the message reported unhandled.
                    HGM_SEMAPHORE.acquire();
                    acquired = true;

                    try {
                        SessionCallbackMessageContainer container = (SessionCallbackMessageContainer) msg.obj;
                        container.callback.hgmCallback(msg.arg1, container.result);
                    } catch (Throwable e) {
                        AppLog.e("HGM_Session", "Exception while informing listener!", e);
                    }
                    HGM_SEMAPHORE.release();

                    return true;
                } catch (InterruptedException e) {
                    AppLog.e("HGM_Session", "Timeout while trying to inform listener!", e);
                }

                // Reached only after an interrupt during acquire, so this is always false.
                return acquired;
            }
            return false;
        }
    });

    /**
     * Semaphore guarding delivery of HGM session callbacks on the main thread
     */
    static final Semaphore HGM_SEMAPHORE = new Semaphore(1, true);

    // Native methods declarations
    /**
     * Opens HGM session using native API
     */
    private static native int nativeOpen(String service, IntPtr session);

    /**
     * Closes HGM session using native API
     */
    private static native int nativeClose(int session);

    /**
     * Registers HGM callback using native API
     */
    private static native int nativeRegisterCallback(int session, HGMCallback callback);

    /**
     * Unregisters HGM callback using native API
     */
    private static native int nativeUnregisterCallback(int session, HGMCallback callback);

    // Exposed Java methods
    /**
     * Opens HGM session
     * @param service Name of service used to open HGM session
     * @param session Native interface reference to created session
     * @throws IllegalArgumentException In case one of given argument values is illegal for function
     * call
     * @throws HGMSessionException In case HGM session could not be open
     */
    private static void open(String service, IntPtr session) throws HGMSessionException {
        // On OK the native id is in session.value.
        int result = nativeOpen(service, session);

        if (result == HGM_STATUS_OK) {
            int sessionId = session.value;

            SessionRef sessionRef = new SessionRef();

            // Native code gets the SessionRef; the session's own callback is placed into it later
            // by setCallback.
            int callbackResult = nativeRegisterCallback(sessionId, sessionRef);

            if (callbackResult != HGM_STATUS_OK) {
                // Close session if callback registration has failed
                nativeClose(sessionId);

                // The session was already closed, so a failed registration leaves nothing open;
                // the map gains an entry only after registration succeeds.
                if (callbackResult == HGM_STATUS_ERROR) {
                    throw new HGMSessionException("HGM native callback register failed!");
                } else if (callbackResult == HGM_STATUS_INVALID_PARAMETER) {
                    throw new IllegalArgumentException(
                            "HGM native callback register failed due to invalid parameter!");
                } else {
                    // Any status other than 0, 1 or 2 becomes UnknownError.
                    throw new UnknownError(
                            "Error undefined in HGM session API (" + callbackResult
                                    + ") has happend!");
                }
            }

            synchronized (sSessionsMap) {
                sSessionsMap.put(sessionId, sessionRef);
            }
        } else if (result == HGM_STATUS_ERROR) {
            throw new HGMSessionException("HGM session open failed!");
        } else if (result == HGM_STATUS_INVALID_PARAMETER) {
            throw new IllegalArgumentException(
                    "HGM session open failed due to invalid parameter!");
        } else {
            throw new UnknownError("Error undefined in HGM session API (" + result
                    + ") has happend!");
        }
    }

    /**
     * Sets new HGM callback for specified HGM session ID
     * @param sessionId HGM session ID for which new callback should be set
     * @param callback Callback to be set
     * @throws IllegalArgumentException In case one of given argument values is illegal for function
     */
    private static void setCallback(int sessionId, HGMCallback callback) {
        SessionRef ref;

        synchronized (sSessionsMap) {
            ref = sSessionsMap.get(sessionId);
        }

        // Only sessions currently in the map can take a callback; null is allowed and stops
        // delivery.
        if (ref == null)
            throw new IllegalArgumentException("No session is open for given id!");

        ref.callback = callback;
    }

    /**
     * Closes HGM session that can be identified by given reference
     * @param session Native reference to session that should be closed
     * @throws IllegalArgumentException In case one of given argument values is illegal for function
     * call
     * @throws HGMSessionException In case HGM session could not be closed or callback unregistered
     * (thrown without being declared)
     */
    private static void close(int session) {
        // The entry leaves the map before the native calls and is put back on every failure, so
        // close can be retried.
        try {
            SessionRef ref;
            synchronized (sSessionsMap) {
                ref = sSessionsMap.get(session);
                if (ref == null) {
                    throw new IllegalArgumentException("No session was registred for given id!");
                }

                sSessionsMap.remove(session);
            }

            int unregisterResult = nativeUnregisterCallback(session, ref);

            // Native close runs only after unregister succeeds, so no native callback still points
            // at ref.
            if (unregisterResult == HGM_STATUS_OK) {
                int closeResult = nativeClose(session);

                if (closeResult == HGM_STATUS_OK) {
                    return;
                }

                // Registered again and restored so a failed close leaves the session registered for
                // a retry.
                if (nativeRegisterCallback(session, ref) == HGM_STATUS_OK) {
                    synchronized (sSessionsMap) {
                        sSessionsMap.put(session, ref);
                    }
                }

                if (closeResult == HGM_STATUS_ERROR) {
                    throw new HGMSessionException("HGM session close failed!");
                } else if (closeResult == HGM_STATUS_INVALID_PARAMETER) {
                    throw new IllegalArgumentException(
                            "HGM session close failed due to invalid parameter!");
                } else {
                    throw new UnknownError("Error undefined in HGM session API (" + closeResult
                            + ") has happend!");
                }
            }

            synchronized (sSessionsMap) {
                sSessionsMap.put(session, ref);
            }

            if (unregisterResult == HGM_STATUS_ERROR) {
                throw new HGMSessionException("HGM session unregister native callback failed!");
            } else if (unregisterResult == HGM_STATUS_INVALID_PARAMETER) {
                throw new IllegalArgumentException(
                        "HGM session unregister native callback failed due to invalid parameter!");
            } else {
                throw new UnknownError("Error undefined in HGM session API (" + unregisterResult
                        + ") has happend!");
            }
        } catch (HGMSessionException e) {
            // Rethrown unchecked so close needs no throws clause; IllegalArgumentException and
            // UnknownError pass through unchanged.
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows given throwable without requiring it to be declared
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast is erased, so the throwable is thrown as is; the return type lets callers write
        // throw sneakyThrow(e).
        throw (T) throwable;
    }

    /**
     * Open HGMSession for given service name
     * @param service String identifying service for which session should be opened
     * @param listener Listener that should be registered for given session
     * @return Reference to new HGMSession for given service
     * @throws IllegalArgumentException In case one of given argument values is illegal for function
     * call
     * @throws HGMSessionException In case HGM session could not be open
     */
    public static HGMSession openSession(String service, HGMSessionListener listener)
            throws HGMSessionException {
        IntPtr session = new IntPtr();

        // The callback is installed only after the session object exists, so events arriving
        // before setCallback find a null callback and are dropped.
        open(service, session);

        HGMSession ret = new HGMSession(session.value, listener);

        setCallback(session.value, ret.getCallback());

        return ret;
    }

    /**
     * Closes HGMSession
     * @param session Reference to session that should be closed
     * @throws AssertionError In case session reference is null
     * @throws IllegalArgumentException In case one of given argument values is illegal for function
     * call
     * @throws HGMSessionException In case HGM session could not be closed or callback unregistered
     * (thrown without being declared)
     */
    public static void closeSession(HGMSession session) {
        // A null session fails the assertion before any native call.
        Assert.assertNotNull("HGMSession cannot be null!", session);

        // Closing an already destroyed session does nothing, so repeated calls are harmless.
        if (session.getSessionId() != HGMSession.HGS_SESSION_DESTROYED) {
            // The callback is cleared first so no event reaches the listener during close; if
            // close throws, the id is not marked destroyed but the callback stays null.
            setCallback(session.getSessionId(), null);
            close(session.getSessionId());
            session.setSessionId(HGMSession.HGS_SESSION_DESTROYED);
        }
    }

    private HGM() {

    }
}
