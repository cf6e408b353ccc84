/*
 * Listens for lazy service list deliveries. When the item count differs from the previous delivery
 * and a category listener is set, it starts a ServiceNameLoadTask to rebuild category names. When
 * a service is waiting to be selected, it hands the selection to the UI thread through
 * ServiceListRefreshRunnable.
 */
package com.welteno.android.module.epg;

import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.lazy.LazyMediaObjectAdapter;
import com.welteno.android.core.lazy.OnDataChangedListener;
import com.welteno.android.core.data.RecordingItem;

import java.util.List;

class ServiceListListener implements OnDataChangedListener<RecordingItem> {
    final ServiceListFragment fragment;
    /**
     * Starts at 0, so the first non-empty delivery always counts as a change.
     */
    int previousCount;

    ServiceListListener(ServiceListFragment fragment) {
        this.fragment = fragment;
        previousCount = 0;
    }

    @Override
    public void onItemsLoaded(LazyMediaObjectAdapter<RecordingItem> item, List<RecordingItem> list) {
        int prevCount = previousCount;
        int newCount = list.size();
        // The count is stored even when no category listener is set, so a listener set later waits
        // for the next count change.
        previousCount = newCount;
        if(fragment.categoryListener != null && prevCount != newCount) {
            (new ServiceNameLoadTask(fragment, list, fragment.categoryListener)).execute(new Void[0]);
        }

        FragmentActivity activity = fragment.getActivity();
        if(activity != null && fragment.pendingService != null) {
            // runOnUiThread runs the selection at once when already on the UI thread, otherwise it
            // queues it there.
            activity.runOnUiThread(new ServiceListRefreshRunnable(this));
        }

    }
}
