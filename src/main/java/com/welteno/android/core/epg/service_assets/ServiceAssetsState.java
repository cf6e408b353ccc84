package com.welteno.android.core.epg.service_assets;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.RecordingItem;

/**
 * <p>
 * Represents the state of ServiceAssetsListFragment at any given time.
 * </p>
 *
 */
public interface ServiceAssetsState {
    /**
     * Only getters are declared; nothing here lets a caller change the fragment's state.
     */
    int getFragmentLayoutId();
    int getListItemLayoutId();
    int getListViewId();
    int getEmptyViewId();
    SourceType getSourceType();
    String getCurrentPacketName();
    SourceType getCurrentSourceType();
    RecordingItem getCurrentAsset();
}
