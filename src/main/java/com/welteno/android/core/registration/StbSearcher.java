package com.welteno.android.core.registration;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.ilite.amc.AmcException;
import com.welteno.ilite.amc.AmcView;
import com.welteno.ilite.amc.BrowseCommand;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A utility to asynchronously search for ADB STBs in the network.
 *
 */
public class StbSearcher {
    /**
     * Non-null while the 15 s timeout is pending; StbSearchTimeoutTask sets it to null.
     */
    static Future<?> searchFuture;
    private static ArrayList<UpnpDevice> stbsInNetwork = new ArrayList<UpnpDevice>();
    private static CopyOnWriteArraySet<StbSearcherListener> searchListeners = new CopyOnWriteArraySet<StbSearcherListener>();
    /**
     * Set only after the view started and the timeout was scheduled. A failed start leaves it
     * false, so a later call tries again.
     */
    private static boolean initialized = false;

    /**
     * Returns the list of discovered STBs. While the search timeout is pending,
     * waits for it to elapse first.
     *
     * @return the list of discovered stbs
     * @throws IllegalStateException if search not initialized using {@link #initializeSearch()}
     * @throws InterruptedException if the current thread was interrupted while waiting
     * @throws ExecutionException if the timeout task threw an exception
     */
    public static ArrayList<UpnpDevice> getStbsInNetwork()
            throws InterruptedException, ExecutionException {
        if (!initialized) {
            throw new IllegalStateException("getStbsInNetwork() invoked on uninitialized StbSearcher!");
        }

        Future<?> future = searchFuture;
        if (future != null) {
            // Blocks until the timeout task has run, about 15 s after initializeSearch. The
            // returned list is the latest one delivered by the searcher view and may be empty.
            future.get();
        }

        return stbsInNetwork;
    }

    /**
     * Triggers the asynchronous search, if not triggered by a previous call, and
     * schedules a 15 second timeout that {@link #getStbsInNetwork()} waits for.
     * Refreshing the list of STBs found in the network leads to all
     * listeners (added by {@link #addListener(StbSearcherListener)}) being notified.
     */
    public static void initializeSearch() {
        if (!initialized) {
            // Browses devices that have a MAC number attribute, at most 15 objects starting at
            // index 0.
            BrowseCommand command = new BrowseCommand("X_ADB_macNumber exists true",
                "", UpnpDevice.attributeNamesCsv, 0, 15);
            try {
                new AmcView(new StbSearcherAmcViewListener()).execute("0", command);
                searchFuture = ThreadUtils.getScheduledExecutor().schedule(new StbSearchTimeoutTask(), 15, TimeUnit.SECONDS);
                initialized = true;
            } catch (AmcException e) {
                AppLog.w("StbSearcher", "initializeSearch(): " + e.getMessage());
            }
        }
    }

    public static void addListener(StbSearcherListener listener) {
        searchListeners.add(listener);
    }

    public static void removeListener(StbSearcherListener listener) {
        searchListeners.remove(listener);
    }

    static void updateStbsAndNotify(ArrayList<UpnpDevice> upnpDevices) {
        // Replaces the whole list. Each view update notifies all listeners again.
        StbSearcher.stbsInNetwork = upnpDevices;
        for (StbSearcherListener listener : searchListeners) {
            listener.onSearchComplete();
        }
    }
}
