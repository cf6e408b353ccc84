/*
 * Policy driven entirely by RatingLockChecker: a PIN is needed, and content is protected, when the
 * session's asset is locked, and an item change needs a PIN when the new item is locked.
 */
package com.welteno.android.core.widgets.parental.player;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.pin.PinSettings;
import com.welteno.android.core.playback.session.PlaybackSession;

public class RatingPinPolicy implements PinPolicy {

    private PinSettings settings;

    public RatingPinPolicy(PinSettings settings){
        this.settings = settings;
    }
    @Override
    public boolean isPinRequired(PlaybackSession<?> request) {
        // The asset's rating is checked against the parental settings.
        return RatingLockChecker.isLocked(settings, (SourceProvider) request.getAsset());
    }

    @Override
    public boolean isPinRequiredForChange(PlaybackSession<?> request,
            SourceProvider oldItem, SourceProvider newItem) {
        // Only the new item matters; the old item is not consulted, and a null new item is never
        // locked.
        return (RatingLockChecker.isLocked(settings, newItem));
    }

    @Override
    public boolean isProtectedContent(PlaybackSession<?> request) {
        return isPinRequired(request);
    }

}
