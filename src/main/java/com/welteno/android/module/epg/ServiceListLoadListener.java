/*
 * Routes each lazy-load delivery by the adapter that sent it. The fragment's current adapter gets
 * a UI-thread update, a delivery arriving while the fragment has no adapter is posted to the main
 * looper, and a delivery from any other adapter causes that adapter to be released. Both runnables
 * report the list to the callback when the count changed, then select a pending service.
 */
package com.welteno.android.module.epg;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.lazy.LazyMediaObjectAdapter;
import com.welteno.android.core.lazy.OnDataChangedListener;
import com.welteno.android.core.data.RecordingItem;

import java.util.List;

class ServiceListLoadListener implements OnDataChangedListener<RecordingItem> {
    final ServiceListFragment fragment;
    final EpgListCallback listener;
    int previousCount;

    ServiceListLoadListener(ServiceListFragment fragment, EpgListCallback callback) {
        this.fragment = fragment;
        listener = callback;
        previousCount = 0;
    }

    @Override
    public void onItemsLoaded(LazyMediaObjectAdapter<RecordingItem> item, List<RecordingItem> list) {
        // The count is recorded before routing, so even a delivery from a released adapter updates
        // previousCount.
        int prevCount = previousCount;
        int count = list.size();
        previousCount = count;
        // Identity comparison: only the exact adapter object currently set on the fragment counts
        // as current.
        if(fragment.adapter == item) {
            FragmentActivity activity = fragment.getActivity();
            if(activity != null) {
                activity.runOnUiThread(new ServiceListUpdateRunnable(this, prevCount, count, list));
            }
        } else if(fragment.adapter == null) {
            // Handler.post always queues the runnable on the main thread, rather than running it
            // inline.
            new Handler(Looper.getMainLooper()).post(new ServiceListPostRunnable(this, prevCount, count, list));
        } else {
            // This adapter is no longer the fragment's adapter, so it is released.
            item.release();
        }

    }
}
