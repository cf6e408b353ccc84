/*
 * On click, has the event asset activity show a preview with a newly created service asset loader,
 * passing true as the second argument.
 */
package com.welteno.android.module.epg;

import android.view.View;

class EventAssetRecordClickListener implements View.OnClickListener {
    final EpgEventAssetActivity activity;

    EventAssetRecordClickListener(EpgEventAssetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showPreview(activity.createServiceAssetLoader(), true);
    }
}
