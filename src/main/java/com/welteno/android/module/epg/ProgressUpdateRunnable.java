/*
 * Sets each visible service row's progress bar to the current percentage of that service's present
 * event, using TimeProgressUtils. It then posts fragment.refreshRunnable again after five seconds,
 * but only while the activity, adapter and list view all exist.
 */
package com.welteno.android.module.epg;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.widgets.TimeProgressUtils;

class ProgressUpdateRunnable implements Runnable {
    final ServiceListFragment fragment;

    ProgressUpdateRunnable(ServiceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(fragment.getActivity() != null && fragment.adapter != null && fragment.serviceListView != null) {
            int first = fragment.serviceListView.getFirstVisiblePosition();
            int last = fragment.serviceListView.getLastVisiblePosition();
            // Example: first 3 and last 7 give 5 rows, read as child views 0 to 4 and adapter
            // items 3 to 7.
            int childCount = last - first + 1;

            for(int index = 0; index < childCount; ++index) {
                EpgServiceLayout childView = (EpgServiceLayout)fragment.serviceListView.getChildAt(index);
                RecordingItem serviceAsset = fragment.adapter.getTypedItem(first + index);
                int progress = TimeProgressUtils.getCurrentProgressPercent(serviceAsset.getPresentEvent());
                childView.progressBar.setProgress(progress);
            }

            // The repost sits inside the check, so no further post is made once the activity,
            // adapter or list view is gone.
            fragment.serviceListView.postDelayed(fragment.refreshRunnable, 5000L);
        }

    }
}
