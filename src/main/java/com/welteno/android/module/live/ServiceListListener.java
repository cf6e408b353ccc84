package com.welteno.android.module.live;

import com.welteno.android.core.data.RecordingItem;

import java.util.List;

class ServiceListListener implements ServiceListUpdateListener {
    final LivePlayerActivity activity;

    ServiceListListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServicesUpdated(List<RecordingItem> events) {
        // Swaps in the refreshed object whose getChannelId() equals the current one, using the first
        // match; with no match the old object stays.
        if (activity.currentAsset != null)
            for (RecordingItem serviceAsset : events) {
                if (activity.currentAsset.getChannelId() == serviceAsset.getChannelId()) {
                    activity.currentAsset = serviceAsset;
                    return;
                }
            }
    }
}
