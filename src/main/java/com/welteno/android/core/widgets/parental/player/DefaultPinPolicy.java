/*
 * Policy that asks for a PIN, and treats content as protected, whenever RatingLockChecker locks
 * the session's asset: an adult item or a rating blocked by the given settings. Switching between
 * items during playback never requires a PIN.
 */
package com.welteno.android.core.widgets.parental.player;

import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.pin.PinSettings;
import com.welteno.android.core.playback.session.PlaybackSession;

public class DefaultPinPolicy implements PinPolicy {

    private PinSettings settings;

    public DefaultPinPolicy(PinSettings settings){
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
        return RatingLockChecker.isLocked(settings, request.getAsset());
    }

}
