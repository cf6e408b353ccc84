package com.welteno.android.core.playback.session;

import com.welteno.android.core.data.SourceProvider;

/**
 * Interface definition for a callbacks to be invoked when a PlaybackSession's state changes.
 *
 */
public interface PlaybackSessionEventListener<T extends SourceProvider> {
    
    /**
     * Invoked when a PlaybackSession's state changes.
     * 
     * @param session
     *            the associated {@link PlaybackSession} instance
     * @param event
     *            the event object
     */
    void onSessionEvent(PlaybackSession<T> session, Object event);
}
