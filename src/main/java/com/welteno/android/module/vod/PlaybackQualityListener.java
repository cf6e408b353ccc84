/*
 * Turns a label picked in the player's quality popup into the activity's selected quality, reloads
 * the current asset, and records the label in the activity intent under a PlaybackQuality extra;
 * no app-wide preference is changed.
 */
package com.welteno.android.module.vod;

import com.welteno.android.core.data.Program;
import com.welteno.android.core.widgets.popup.filter.QualitySelectListener;

class PlaybackQualityListener implements QualitySelectListener {
    private Program asset;
    final VodPlayerActivity activity;

    public PlaybackQualityListener(VodPlayerActivity activity, Program asset) {
        this.activity = activity;
        this.asset = asset;
    }

    @Override
    public void onQualitySelected(String label) {
        // The high label must match exactly, while medium and low ignore case; a label matching
        // none leaves selectedQuality as it was, yet the asset is still reloaded.
        if (activity.highQualityLabel.equals(label)) {
            activity.selectedQuality = activity.highQualityLabel;
        } else if (activity.mediumQualityLabel.equalsIgnoreCase(label)) {
            activity.selectedQuality = activity.mediumQualityLabel;
        } else if (activity.lowQualityLabel.equalsIgnoreCase(label)) {
            activity.selectedQuality = activity.lowQualityLabel;
        }

        activity.reloadAsset(asset);
        activity.getIntent().putExtra("com.welteno.android.module.vod.PlaybackQuality", activity.selectedQuality);
    }
}
