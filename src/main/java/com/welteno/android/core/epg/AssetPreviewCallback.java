package com.welteno.android.core.epg;

import com.welteno.android.core.activities.RegistrationCallback;
import com.welteno.android.core.playback.session.PlaybackSession;

/**
 * Holds the activity strongly rather than through a weak reference, so a pending registration
 * keeps it reachable until a callback runs.
 */
class AssetPreviewCallback implements RegistrationCallback {
    final AServiceAssetPreviewActivity activity;
    final boolean autoPlay;
    final PlaybackSession request;

    AssetPreviewCallback(AServiceAssetPreviewActivity activity, PlaybackSession request, boolean autoPlay) {
        this.activity = activity;
        this.request = request;
        this.autoPlay = autoPlay;
    }

    @Override // com.welteno.android.core.activities.RegistrationCallback
    public void onRegistrationFailed() {
        // Failure only clears the flag; nothing is prepared, stopped or shown.
        this.activity.registered = false;
    }

    @Override // com.welteno.android.core.activities.RegistrationCallback
    public void onRegistrationSuccess() {
        this.activity.registered = true;
        // The session is prepared before the visibility check, so it is prepared even on the
        // branch that then stops the preview.
        this.activity.preparePreview(this.request);
        if (this.activity.isContainerVisible()) {
            this.activity.stopPreview();
        } else {
            this.activity.showPreview(this.request, this.autoPlay);
        }
    }
}
