/*
 * Lets an activity supply layout ids, service asset, source type and button strategy when a
 * fragment's arguments lack the layout keys.
 */
package com.welteno.android.core.epg.event_assets;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.RecordingItem;

public interface EventAssetsListHost {

    int getLayoutId();

    int getListItemLayoutId();

    int getListViewId();

    int getEmptyViewId();

    RecordingItem getServiceAsset();

    SourceType getSourceType();

    IEventAssetButtonsStrategy getButtonsStrategy();

}
