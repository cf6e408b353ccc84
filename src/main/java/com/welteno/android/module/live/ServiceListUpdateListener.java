package com.welteno.android.module.live;

import com.welteno.android.core.data.RecordingItem;

import java.util.List;

/**
 * Listener for async update of the service list.
 */
interface ServiceListUpdateListener
{
    /**
     * Occurs,when service list is updated.
     * @param newList updated list.
     */
    void onServicesUpdated(List<RecordingItem> newList);
}
