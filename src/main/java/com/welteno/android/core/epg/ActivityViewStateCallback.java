/*
 * Bridges a registration result back to a preview activity. On success it marks the activity
 * registered and binds the preview to the stored view and asset; on failure it marks it
 * unregistered and replays the preview tap. If the activity has been collected, neither outcome
 * does anything.
 */
package com.welteno.android.core.epg;

import android.view.View;

import com.welteno.android.core.activities.RegistrationCallback;
import com.welteno.android.core.data.RecordingItem;

import java.lang.ref.WeakReference;

public final class ActivityViewStateCallback implements RegistrationCallback {
    public final RecordingItem asset;
    public final WeakReference<AServiceAssetPreviewActivity> activityRef;
    /**
     * Held weakly like the activity, so get() can return null here; that null is passed on
     * unchanged to bindPreview or onPreviewTapped.
     */
    public final WeakReference<View> viewRef;

    public ActivityViewStateCallback(AServiceAssetPreviewActivity activity, View previewButton, RecordingItem asset) {
        this.activityRef = new WeakReference<>(activity);
        this.viewRef = new WeakReference<>(previewButton);
        this.asset = asset;
    }

    @Override // com.welteno.android.core.activities.RegistrationCallback
    public void onRegistrationFailed() {
        AServiceAssetPreviewActivity activity = this.activityRef.get();
        if (activity != null) {
            activity.registered = false;
            activity.onPreviewTapped(this.viewRef.get(), this.asset);
        }
    }

    @Override // com.welteno.android.core.activities.RegistrationCallback
    public void onRegistrationSuccess() {
        AServiceAssetPreviewActivity activity = this.activityRef.get();
        if (activity != null) {
            activity.registered = true;
            activity.bindPreview(this.viewRef.get(), this.asset);
        }
    }
}
