/*
 * Adds notice of the selected week page to the list callbacks.
 */
package com.welteno.android.core.epg.event_assets;

public interface EventAssetsWeekListener extends EventAssetsListener {

    void onWeekSelected(int pos);

}
