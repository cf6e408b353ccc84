package com.welteno.android.module.live;

import com.welteno.android.core.data.RecordingItem;

import java.util.List;

/**
 * Listener for the update in list of services.
 */
interface ServiceListLoadedListener
{
    /**
     *  Occurs in the end of list load procedure.
     * @param loadedList the list of loaded items.
     */
    void onServicesLoaded(List<RecordingItem> loadedList);
}
