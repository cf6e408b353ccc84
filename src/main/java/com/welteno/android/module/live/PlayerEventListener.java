/*
 * Reacts to a service selection in the player by expanding the activity's service panel. The
 * selected item passed in is not used.
 */
package com.welteno.android.module.live;

import com.welteno.android.core.data.RecordingItem;

class PlayerEventListener implements ServiceAssetSelectionListener {
    final LivePlayerActivity activity;

    PlayerEventListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceSelected(RecordingItem assetId) {
        activity.expandServicePanel();
    }
}
