/*
 * Applies a quality picked in the player's popup as the app-wide video quality through
 * VideoQualityManager, records the matching label on the activity and reloads the current asset.
 */
package com.welteno.android.module.vod;

import com.welteno.android.core.data.Program;
import com.welteno.android.core.util.video.VideoQuality;
import com.welteno.android.core.util.video.VideoQualityManager;
import com.welteno.android.core.widgets.popup.filter.QualitySelectListener;

class QualityPreferenceListener implements QualitySelectListener {
    private Program asset;
    final VodPlayerActivity activity;

    public QualityPreferenceListener(VodPlayerActivity activity, Program asset) {
        this.activity = activity;
        this.asset = asset;
    }

    @Override
    public void onQualitySelected(String label) {
        // High is matched exactly, while medium and low ignore case. A label matching none changes
        // neither the manager nor selectedQuality, yet the asset is still reloaded.
        if (activity.highQualityLabel.equals(label)) {

            VideoQualityManager.getInstance().setVideoQuality(VideoQuality.HIGH, activity.getApplicationContext());
            activity.selectedQuality = activity.highQualityLabel;

        } else if (activity.mediumQualityLabel.equalsIgnoreCase(label)) {

            VideoQualityManager.getInstance().setVideoQuality(VideoQuality.MEDIUM, activity.getApplicationContext());
            activity.selectedQuality = activity.mediumQualityLabel;

        } else if (activity.lowQualityLabel.equalsIgnoreCase(label)) {

            VideoQualityManager.getInstance().setVideoQuality(VideoQuality.LOW, activity.getApplicationContext());
            activity.selectedQuality = activity.lowQualityLabel;

        }
        activity.reloadAsset(asset);
    }
}
