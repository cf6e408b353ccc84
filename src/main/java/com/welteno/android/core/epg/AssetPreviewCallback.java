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
        // Now registered, the request takes the preview's own path: the title and session are
        // stored, then an open panel restarts playback and a closed one slides in.
        this.activity.showPreview(this.request, this.autoPlay);
    }
}
