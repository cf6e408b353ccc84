/*
 * Adapts EpgListCallback so that, when a list arrives, the activity's selectService is called with
 * the reload flag, service and source type captured at construction. The delivered items
 * themselves are ignored.
 */
package com.welteno.android.module.epg;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.RecordingItem;

import java.util.List;

class EpgLoadCallback implements EpgListCallback {
    final EpgActivity activity;
    final boolean forceReload;
    final RecordingItem service;
    final SourceType sourceType;

    EpgLoadCallback(EpgActivity epgActivity, boolean forceReload, RecordingItem serviceAsset, SourceType type) {
        this.activity = epgActivity;
        this.forceReload = forceReload;
        this.service = serviceAsset;
        this.sourceType = type;
    }

    @Override
    public void onListLoaded(List<RecordingItem> items) {
        this.activity.selectService(this.forceReload, this.service, this.sourceType);
    }
}
