/*
 * Runs on the main looper and turns messages from the watcher into window state and listener
 * callbacks. Message 0 carries a fresh media window. If that window starts after the watched
 * position, or at least a full window length before the watcher's own window start, the callback
 * asks the media view to recentre instead of applying it. Otherwise it stores the window and
 * reports it as opened the first time and as moving afterwards. Message 1 carries the assets
 * before and after a step and reports onWindowMoved. The watcher's lock guards the fields read
 * here.
 */
package com.welteno.android.core.media.window;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * This handler receives updates to MediaView data and generates appropriate
 * MediaViewWindowWatcher callbacks.
 */
class WindowWatcherHandlerCallback<T extends Identifiable>
    implements Handler.Callback {

    /**
     * Weak, so once the watcher is collected every message is left unhandled.
     */
    private final WeakReference<WindowWatcher<T>> owner;

    public WindowWatcherHandlerCallback(WindowWatcher<T> parent) {
        owner = new WeakReference<WindowWatcher<T>>(parent);
    }

    @Override
    public boolean handleMessage(Message msg) {
        WindowWatcher<T> watcher = owner.get();
        if (watcher != null && msg != null) {
            switch (msg.what) {
                case 0:
                    AssetWindowListener<T> listener = null;

                    // Precalculate assets for lifecycle callback
                    T absoluteAsset = null;

                    /**
                     * MediaView has been updated. Always re-calculate watched
                     * asset index!
                     */
                    Bundle resultData = msg.getData();
                    // Missing keys fall back to size 0, start 0 and length Integer.MAX_VALUE, the
                    // same values the watcher starts with.
                    int viewSize = resultData.getInt(VIEW_SIZE_KEY, 0);
                    int viewStart = resultData.getInt(VIEW_START_KEY, 0);
                    int viewLength = resultData.getInt(VIEW_LENGTH_KEY,
                            Integer.MAX_VALUE);
                    List<T> viewAssets = null;

                    boolean windowCorrection = false;
                    int validatedWindowStartIndex = -1;
                    synchronized (watcher.lock) {
                        /**
                         * The clue: check if our local window is too far ahead
                         * of the arrived media window
                         */
                        if ((viewStart > watcher.position)
                                || ((watcher.windowStart - viewStart) >= viewLength)) {

                            // Example: with position 10, local windowStart 20, arriving viewStart
                            // 5 and length 8, 20 - 5 = 15 >= 8, so the window is corrected. With
                            // position 3 and viewStart 5, the arriving window starts past the
                            // position and is corrected as well.
                            windowCorrection = true;

                            // Calculate a centered window
                            int currentCentered = watcher.position
                                    - (viewLength / 2);

                            // Clamped at zero. For example, position 2 and length 10 give 2 - 5 =
                            // -3, which becomes 0.
                            validatedWindowStartIndex = (currentCentered < 0 ? 0
                                    : currentCentered);

                        } else {
                            // If view size is bigger than 0 then read assets
                            if (viewSize > 0) {
                                // Unchecked cast of the list that ViewUpdateListener placed in
                                // obj. When viewSize is 0, no listener is chosen, and a null list
                                // is stored as empty by updateWindow.
                                viewAssets = (List<T>) msg.obj;

                                // Only a non-empty view is reported to the listener
                                listener = watcher.listener;
                            }
                        }
                    }

                    // Exceptions from the move, including timeouts, are logged, and the arrived
                    // window is not applied to the watcher.
                    if (windowCorrection) {
                        // Request the recentered window from the media view
                        try {
                            watcher.mediaView
                                    .moveWindow(validatedWindowStartIndex);
                        } catch (Throwable thr) {
                            AppLog.e("MediaViewWindowWatcher",
                                    "Window correction thrown an exception!", thr);
                        }
                    } else {
                        if (listener != null) {

                            // The first applied window sets initialized inside updateWindow before
                            // onWindowOpened runs, so the listener can already query the watcher.
                            if (!watcher.initialized) {
                                watcher.updateWindow(viewAssets, viewStart,
                                        viewLength, viewSize);

                                // Notify listener about window validation
                                listener.onWindowOpened(watcher);
                            } else {
                                // Get absolute asset from the window based on
                                // the current index
                                absoluteAsset = watcher.getCurrent();

                                // Properly update window
                                watcher.updateWindow(viewAssets, viewStart,
                                        viewLength, viewSize);

                                // The current asset is read before and after the update at the
                                // same position, so the listener sees which asset the new window
                                // places there. Either value is null when the position falls
                                // outside its window.
                                listener.onWindowMoving(watcher, absoluteAsset,
                                        watcher.getCurrent());
                            }

                        } else {
                            // Properly update window
                            watcher.updateWindow(viewAssets, viewStart,
                                    viewLength, viewSize);
                        }
                    }
                    return true;

                // Sent by WindowWatcher after moveNext or movePrevious, with the current assets
                // from before and after the step.
                case 1:
                    // Call the listener if is available
                    listener = null;
                    T preAsset = null;
                    T postAsset = null;
                    synchronized (watcher.lock) {
                        Bundle data = msg.getData();
                        preAsset = (T) data.getSerializable(PREV_ASSET_KEY);
                        postAsset = (T) data.getSerializable(POST_ASSET_KEY);
                        // The listener is read under the lock, but the callback runs after the
                        // lock is released.
                        listener = watcher.listener;
                    }
                    // Window moved, notified on the UI thread
                    if (listener != null) {
                        listener.onWindowMoved(watcher, preAsset, postAsset);
                    }
                    return true;
            }
        }
        // Returning false makes the Handler fall back to its own handleMessage, for unknown
        // message codes or a collected watcher.
        return false;
    }

    /**
     * Bundle keys shared with ViewUpdateListener and WindowWatcher.
     */
    static final String VIEW_SIZE_KEY = "WindowWatcherHandlerCallback:ViewSize";

    static final String VIEW_START_KEY = "WindowWatcherHandlerCallback:WindowIndex";

    static final String VIEW_LENGTH_KEY = "WindowWatcherHandlerCallback:WindowLength";

    static final String PREV_ASSET_KEY = "WindowWatcherHandlerCallback:PreAsset";

    static final String POST_ASSET_KEY = "WindowWatcherHandlerCallback:PostAsset";
}
