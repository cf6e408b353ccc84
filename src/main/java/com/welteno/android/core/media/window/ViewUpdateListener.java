/*
 * Receives update callbacks from a media view and reads its total count, items and window bounds
 * on the calling thread. It then posts them as message 0 to the watcher's main-looper handler,
 * where WindowWatcherHandlerCallback applies them. The watcher is held weakly, so updates that
 * arrive after it has been collected are dropped.
 */
package com.welteno.android.core.media.window;

import android.os.Bundle;
import android.os.Message;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.ResultListener;
import com.welteno.android.core.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeoutException;

class ViewUpdateListener<T extends Identifiable> implements ResultListener {
    /**
     * Weak, so that the view's listener does not keep the watcher reachable.
     */
    private final WeakReference<WindowWatcher<T>> owner;

    public ViewUpdateListener(WindowWatcher<T> parent) {
        owner = new WeakReference<WindowWatcher<T>>(parent);
    }

    @Override
    public void onResult(AsyncResult<? extends Identifiable> result) {
        WindowWatcher<T> watcher = owner.get();
        if (watcher != null) {
            try {
                int count = result.getTotalCount();
                // Only results with a non-zero total count are forwarded.
                if (count != 0) {
                    // Forward the media view data to UI thread for processing.
                    List<? extends Identifiable> items = result.getItems();
                    int start = result.getWindowStart();
                    int length = result.getWindowLength();

                    Bundle data = new Bundle();
                    data.putInt(WindowWatcherHandlerCallback.VIEW_SIZE_KEY, count);
                    data.putInt(WindowWatcherHandlerCallback.VIEW_START_KEY, start);
                    data.putInt(WindowWatcherHandlerCallback.VIEW_LENGTH_KEY, length);
                    // Message 0 is the window update. Items travel in obj and the three numbers in
                    // the Bundle, read back under the same keys.
                    Message msg = watcher.handler.obtainMessage(0, items);
                    msg.setData(data);
                    watcher.handler.sendMessage(msg);
                }
            } catch (TimeoutException e) {
                // A timeout from any getter is logged and that update is dropped.
                AppLog.wtf("MediaViewWindowWatcher", "This should not happen in " + "notifyViewUpdated!", e);
            }
        }
    }
}
