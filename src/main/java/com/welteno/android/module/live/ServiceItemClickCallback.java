package com.welteno.android.module.live;

import com.welteno.android.core.data.RecordingItem;

/**
 * Callback for click in list.
 */
interface ServiceItemClickCallback
{
    /**
     * Occurs,when the specific item is clicked.
     * @param serviceItem reference to the clicked service item.
     * @param pos position of the clicked item
     */
    void onServiceClicked(RecordingItem serviceItem, int pos);
}
