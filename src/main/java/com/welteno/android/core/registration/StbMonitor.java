/*
 * Tracks one STB's availability and HGM state in static fields shared by the monitor, its amc view
 * listener and its main-looper handler callback. Start and stop requests run directly on the main
 * thread, or are posted to the handler as messages 2 and 3. Starting opens an amc view that
 * browses for the device by MAC number or UDN. The view listener reads the result and posts it
 * back as message 1, which sets the state. A view error posts message -1, which tears the view
 * down and schedules a retry as message -2. Each state notification goes to every registered
 * listener.
 */
package com.welteno.android.core.registration;

import android.os.Handler;
import android.os.Looper;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.amc.AmcException;
import com.welteno.ilite.amc.AmcObject;
import com.welteno.ilite.amc.AmcView;
import com.welteno.ilite.amc.BrowseCommand;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Semaphore;

import junit.framework.Assert;

/**
 * Monitors a single STB and tracks its availability and HGM state.
 * Monitoring is started and stopped on the main thread; calls from other threads are
 * posted to the main looper handler.
 */
public class StbMonitor {

    /**
     * Amc view used for monitoring the STB.
     */
    static AmcView monitoringAmcView;

    /**
     * The currently monitored STB; access is synchronized on StbMonitor.class.
     */
    static UpnpDevice monitoredStbData;

    /**
     * Guards operations on the monitoring amc view.
     */
    static final Semaphore amcViewLock = new Semaphore(1, true);

    /**
     * The current STB state; access is synchronized on StbMonitor.class.
     */
    private static StbState state = StbState.NOT_AVAILABLE;

    /**
     * This is a CopyOnWriteArraySet, i.e. no need to synchronize
     * (all operations involving iterators will work on a snapshot).
     */
    private static CopyOnWriteArraySet<StbMonitorListener> listeners =
        new CopyOnWriteArraySet<StbMonitorListener>();
    /**
     * All monitor messages go through this handler, so StbMonitorHandlerCallback runs on the main
     * thread. The removeMessages(-2) calls in this class cancel a pending retry before a new start
     * or stop.
     */
    static final Handler handler = new Handler(Looper.getMainLooper(), new StbMonitorHandlerCallback());

    private StbMonitor() {
        /**
         * Avoid instantiation.
         */
    }

    /**
     * Starts monitoring the given STB.
     * @param newStbData STB data.
     * @param hgm Whether the state is first set to AVAILABLE_HGM_PENDING.
     */
    static final void startMonitoringWithHgm(final UpnpDevice newStbData, final boolean hgm) {
        Assert.assertNotNull("StbData cannot be null!", newStbData);
        // Either the MAC number or the UDN is enough. internalStartMonitoring filters on the MAC
        // number when it is set and on the UDN otherwise.
        Assert.assertTrue("StbData.getMacNumber() and StbData.getUdn() cannot be null!",
                newStbData.getMacNumber() != null ||
                newStbData.getUdn() != null);

        // A retry scheduled earlier is dropped, so it cannot restart monitoring after this
        // request.
        StbMonitor.handler.removeMessages(-2);
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            internalStartMonitoringWithHgm(newStbData, hgm);
        } else {
            // Off the main thread the request is queued as message 2 with the flag in arg1 as 1 or
            // 0. The handler callback tells these apart from the -1 that startMonitoring sends.
            StbMonitor.handler.sendMessage(StbMonitor.handler.obtainMessage(2, hgm ? 1 : 0, 0, newStbData));
        }
    }

    /**
     * Starts monitoring without first setting a pending HGM state. A different STB still passes
     * through NOT_AVAILABLE, while the same STB with a live view is left as it is.
     */
    public static final void startMonitoring(final UpnpDevice newStbData) {
        Assert.assertNotNull("StbData cannot be null!", newStbData);
        Assert.assertTrue("StbData.getMacNumber() and StbData.getUdn() cannot be null!",
                newStbData.getMacNumber() != null ||
                newStbData.getUdn() != null);

        AppLog.d("StbMonitor", "> StbMonitor.internalStartMonitoring(StbData)");

        StbMonitor.handler.removeMessages(-2);
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            internalStartMonitoring(newStbData);
        } else {
            // An arg1 of -1 makes the handler call internalStartMonitoring directly, skipping the
            // HGM step.
            StbMonitor.handler.sendMessage(StbMonitor.handler.obtainMessage(2, -1, 0, newStbData));
        }

        AppLog.d("StbMonitor", "< StbMonitor.internalStartMonitoring(StbData)");
    }

    /**
     * Ends in setState(NOT_AVAILABLE, true), so listeners are notified even if the state was
     * already NOT_AVAILABLE. Off the main thread the stop is queued as message 3.
     */
    public static final void stopMonitoring() {
        StbMonitor.handler.removeMessages(-2);
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            internalStopMonitoring(false);
        } else {
            StbMonitor.handler.sendMessage(StbMonitor.handler.obtainMessage(3));
        }
    }

    /**
     * Reads the state under the class lock and falls back to NOT_AVAILABLE when the field is null,
     * so callers never get null.
     */
    public static final StbState getState() {
        StbState state = StbState.NOT_AVAILABLE;
        synchronized (StbMonitor.class) {
            if (StbMonitor.state != null) {
                state = StbMonitor.state;
            }
        }
        return state;
    }

    /**
     * Returns null until a start stores an STB.
     */
    public static UpnpDevice getMonitoredStbData() {
        AppLog.d("StbMonitor", "> StbMonitor.getMonitoredStbData()");

        UpnpDevice ret;
        synchronized (StbMonitor.class) {
            ret = StbMonitor.monitoredStbData;
        }

        AppLog.d("StbMonitor", "< StbMonitor.getMonitoredStbData()");
        return ret;
    }

    /**
     * The set ignores a duplicate add, so a listener added twice is still notified once per
     * change.
     */
    public static final void addListener(final StbMonitorListener listener) {
        StbMonitor.listeners.add(listener);
    }

    public static final void removeListener(final StbMonitorListener listener) {
        StbMonitor.listeners.remove(listener);
    }

    /**
     * With hgm true, the state becomes AVAILABLE_HGM_PENDING first. If the STB differs or no view
     * is open, internalStartMonitoring resets it at once to NOT_AVAILABLE; otherwise the pending
     * state stays until the next view update.
     */
    static final void internalStartMonitoringWithHgm(final UpnpDevice newStbData, final boolean hgm) {
        AppLog.d("StbMonitor", "> StbMonitor.internalStartMonitoring(StbData, boolean)");

        StbMonitor.handler.removeMessages(-2);
        if (hgm) {
            setState(StbState.AVAILABLE_HGM_PENDING, false);
        }
        internalStartMonitoring(newStbData);

        AppLog.d("StbMonitor", "< StbMonitor.internalStartMonitoring(StbData, boolean)");
    }

    /**
     * Runs on the main thread, either directly from the public entry points or from the handler
     * callback. If the STB equals the monitored one and a view is open, nothing happens. Otherwise
     * the old view is destroyed, the new STB stored, listeners told NOT_AVAILABLE and a new view
     * opened that reports through StbMonitorAmcViewListener.
     */
    static final void internalStartMonitoring(final UpnpDevice newStbData) {
        AppLog.d("StbMonitor", "> StbMonitor.internalStartMonitoring(StbData)");

        boolean readAmc = false;
        String whereClause;
        // The MAC number wins: a device with both MAC number and UDN set is filtered by
        // X_ADB_macNumber only.
        if (newStbData.getMacNumber() != null) {
            whereClause = "X_ADB_macNumber = \"" + newStbData.getMacNumber() + "\"";
        } else {
            whereClause = "UDN = \"" + newStbData.getUdn() + "\"";
        }

        // The check and the swap run under the class lock, which guards monitoredStbData for
        // readers on other threads.
        synchronized (StbMonitor.class) {
            readAmc = !newStbData.equals(StbMonitor.monitoredStbData) ||
                monitoringAmcView == null;
            if (readAmc) {
                // fromStart true keeps monitoredStbData and skips the NOT_AVAILABLE notification
                // inside the stop, because both are set right after.
                internalStopMonitoring(true);
                StbMonitor.monitoredStbData = newStbData;
            }
        }

        if (readAmc) {
            // update true notifies listeners even when the state is already NOT_AVAILABLE.
            setState(StbState.NOT_AVAILABLE, true);

            // Asks for at most one object matching the filter, from index 0, with no sort order.
            // The handler callback treats anything other than exactly one object as not available.
            final BrowseCommand browseStbCommand = new BrowseCommand(
                // filter
                whereClause,
                // sort order
                "",
                // requested attributes
                UpnpDevice.attributeNamesCsv,
                // start object index
                0,
                // max objects to fetch
                1
            );

            try {
                // While this semaphore is held, the listener's zero-wait tryAcquire fails. It then
                // skips reading the view and posts null objects.
                amcViewLock.acquire();
                try {
                    AppLog.d("StbMonitor", "> StbMonitor.sMonitoringAmcView()");

                    monitoringAmcView = new AmcView(new StbMonitorAmcViewListener());
                    monitoringAmcView.execute("0", browseStbCommand);

                    AppLog.d("StbMonitor", "< StbMonitor.sMonitoringAmcView()");
                } catch (Throwable t) {
                    AppLog.e("StbMonitor", " - StbMonitor.internalStartMonitoring(StbData): ", t);
                    // If creating or executing the view fails, message -2 is scheduled 10 seconds
                    // later. The handler then stops and restarts monitoring with the stored STB.
                    StbMonitor.handler.sendEmptyMessageDelayed(-2, 10000);
                }
                amcViewLock.release();
            } catch (InterruptedException e) {
                // ignore.
            }
        }

        AppLog.d("StbMonitor", "< StbMonitor.internalStartMonitoring(StbData)");
    }

    /**
     * Cancels any pending retry and destroys the open view under the semaphore. With fromStart
     * false it also clears the stored STB and notifies NOT_AVAILABLE.
     */
    static final void internalStopMonitoring(final boolean fromStart) {
        AppLog.d("StbMonitor", "> StbMonitor.internalStopMonitoring()");
        StbMonitor.handler.removeMessages(-2);
        if (monitoringAmcView != null) {
            try {
                amcViewLock.acquire();
                AppLog.d("StbMonitor", "> StbMonitor.sMonitoringAmcView.destroy()");
                monitoringAmcView.destroy();
                AppLog.d("StbMonitor", "< StbMonitor.sMonitoringAmcView.destroy()");
                amcViewLock.release();
            } catch (InterruptedException e) {
                // ignore.
            } catch (AmcException e) {
                AppLog.e("StbMonitor", " - StbMonitor.internalStopMonitoring(): Exception thrown while destroying amc view!", e);
                // The lock is given back here too, else every later start or stop waits forever.
                amcViewLock.release();
            } finally {
                // The view reference is cleared in finally, so a failed destroy leaves no stale
                // view and the next start opens a fresh one.
                monitoringAmcView = null;
                if (!fromStart) {
                    synchronized (StbMonitor.class) {
                        monitoredStbData = null;
                    }
                }
            }
        }
        if (!fromStart) {
            setState(StbState.NOT_AVAILABLE, true);
        }

        AppLog.d("StbMonitor", "< StbMonitor.internalStopMonitoring()");
    }

    /**
     * Writes the state under the class lock but calls listeners after leaving it. With update
     * false, listeners hear only real changes; with update true they are told even when the state
     * is unchanged.
     */
    private static void setState(final StbState newState, final boolean update) {
        AppLog.d("StbMonitor", "> StbMonitor.handleStbStateChanged(StbState, boolean)");

        boolean updateAndNotify = false;

        synchronized (StbMonitor.class) {
            if (StbMonitor.state != newState || update) {
                StbMonitor.state = newState;
                updateAndNotify = true;
            }
        }

        if (updateAndNotify) {
            notifyListeners();
        }

        AppLog.d("StbMonitor", "< StbMonitor.handleStbStateChanged(StbState, boolean)");
    }

    /**
     * Called from the handler callback with a device parsed from the single browsed object. A
     * device that differs from the stored one replaces it and forces a notification. A master with
     * collectingState "in progress" gives AVAILABLE_HGM_PENDING and "done" gives
     * AVAILABLE_HGM_READY. Every other case gives AVAILABLE_NO_HGM, including a non-master or a
     * null object.
     */
    static void handleStbAvailable(final UpnpDevice stbData, final AmcObject obj) {
        AppLog.d("StbMonitor", "> StbMonitor.handleStbAvailable(StbData, AmcObject)");

        boolean setState = false;
        synchronized (StbMonitor.class) {
            // An equal but separate instance does not count as a change. For example, the same STB
            // read again leaves setState false, so listeners hear only if the state value moved.
            setState = StbMonitor.monitoredStbData != stbData &&
                stbData != null && !stbData.equals(StbMonitor.monitoredStbData);
            if (setState) {
                AppLog.v("StbMonitor", "Old stb data: " + StbMonitor.monitoredStbData +
                        "\n\nNew stb data: " + stbData);
                StbMonitor.monitoredStbData = stbData;
            }
        }

        // Is stb master ?
        // ---------------
        String collStateStr;
        boolean isMaster = false;
        StbState newState = StbState.AVAILABLE_NO_HGM;
        if (obj != null) {
            // Only the exact string "true" makes the STB master; any other value, or null, counts
            // as not master.
            isMaster = Boolean.TRUE.toString().equals(
                    obj.getString("X_ADB_multiscreenMaster"));

            // Collection state
            // ----------------
            if (isMaster) {
                collStateStr = obj.getString("collectingState");
                if ("in progress".equals(collStateStr)) {
                    newState = StbState.AVAILABLE_HGM_PENDING;
                } else if ("done".equals(collStateStr)) {
                    newState = StbState.AVAILABLE_HGM_READY;
                }
            } else {
                collStateStr = "";
            }
        } else {
            collStateStr = "BaseModuleConfiguration.ENABLE_HGM_MODE = false!";
        }
        AppLog.v("StbMonitor", "Is stb master: " + isMaster
                + " Collectiong state string: " + collStateStr
                + " StbState: " + newState);

        setState(newState, setState);

        AppLog.d("StbMonitor", "< StbMonitor.handleStbAvailable(StbData, AmcObject)");
    }

    /**
     * Notifies only when the state actually changes, so repeated empty results produce a single
     * notification.
     */
    static void markNotAvailable() {
        setState(StbState.NOT_AVAILABLE, false);
    }

    /**
     * Rereads the state under the lock, so every listener in one round gets the same value. A
     * listener that throws is logged and the remaining ones are still called.
     */
    private static void notifyListeners() {
        AppLog.d("StbMonitor", "> StbMonitor.notifyStbMonitoringListeners()");

        StbState state = StbState.NOT_AVAILABLE;
        synchronized (StbMonitor.class) {
            if (StbMonitor.state != null) {
                state = StbMonitor.state;
            }
        }

        for (final StbMonitorListener listener : StbMonitor.listeners) {
            try {
                listener.onStateChanged(state);
            } catch (Throwable t) {
                AppLog.e("StbMonitor", " - StbMonitor.notifyStbMonitoringListeners(): exception thrown while informing listener!", t);
            }
        }

        AppLog.d("StbMonitor", "< StbMonitor.notifyStbMonitoringListeners()");
    }
}
