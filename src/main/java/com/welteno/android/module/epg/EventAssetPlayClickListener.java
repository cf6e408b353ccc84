/*
 * On click, has the event asset activity prepare a preview using a newly created service asset
 * loader.
 */
package com.welteno.android.module.epg;

import android.view.View;

class EventAssetPlayClickListener implements View.OnClickListener {
    final EpgEventAssetActivity activity;

    EventAssetPlayClickListener(EpgEventAssetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.preparePreview(activity.createServiceAssetLoader());
    }
}
