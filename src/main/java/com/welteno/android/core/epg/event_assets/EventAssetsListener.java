/*
 * Callbacks from a list fragment: items loaded, an item selected, and a click that returns whether
 * the selection should go ahead.
 */
package com.welteno.android.core.epg.event_assets;

import com.welteno.android.core.data.ScheduledItem;

public interface EventAssetsListener {

    void onDataLoaded(final EventAssetsListFragment list);

    void onEventAssetSelected(EventAssetsListFragment eventAssetsList, final ScheduledItem eventAsset);

    boolean onEventAssetClick(final EventAssetsListFragment eventAssetsList, final ScheduledItem eventAsset);

}
