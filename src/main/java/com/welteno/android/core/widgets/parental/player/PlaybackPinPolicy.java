/*
 * Policy that prompts for a PIN when RatingLockChecker locks the session's asset, but never
 * reports content as protected and never asks on an item change. Under PlaybackPinController's
 * ordinary path this means a new asset is marked as needing no prompt.
 */
package com.welteno.android.core.widgets.parental.player;

import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.pin.PinSettings;
import com.welteno.android.core.playback.session.PlaybackSession;

public class PlaybackPinPolicy implements PinPolicy {

    private PinSettings settings;

    public PlaybackPinPolicy(PinSettings settings){
        this.settings = settings;

    }
    @Override
    public boolean isPinRequired(PlaybackSession<?> request) {
        return RatingLockChecker.isLocked(settings, request.getAsset());
    }

    @Override
    public boolean isPinRequiredForChange(PlaybackSession<?> request,
            SourceProvider oldItem, SourceProvider newItem) {
        return false;
    }

    @Override
    public boolean isProtectedContent(PlaybackSession<?> request) {
        return false;
    }


}
