package com.welteno.android.module.live;

import com.welteno.android.core.data.RecordingItem;

/**
 * Listener for asset selection in scroll list.
 */
public interface ServiceAssetSelectionListener
{
    /**
     * Occurs,when the specific service item is selected.
     * @param serviceAsset reference to the selected service asset.
     */
    void onServiceSelected(RecordingItem serviceAsset);
}
