/*
 * Decides, per playback session, whether a PIN is needed at start or when switching items, and
 * whether the content counts as protected.
 */
package com.welteno.android.core.widgets.parental.player;

import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.playback.session.PlaybackSession;

public interface PinPolicy {
    public boolean isPinRequired(PlaybackSession<?> request);
    public boolean isPinRequiredForChange(PlaybackSession<?> request, SourceProvider oldItem, SourceProvider newItem);
    public boolean isProtectedContent(PlaybackSession<?> request);
}
