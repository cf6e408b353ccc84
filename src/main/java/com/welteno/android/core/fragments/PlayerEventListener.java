package com.welteno.android.core.fragments;

import com.welteno.android.core.playback.session.PlaybackSession;

/**
 * Player lifecycle callbacks. Each one receives the fragment, so one listener can serve several
 * fragments. onPlayerStarted also gets completion and failure runnables.
 */
public interface PlayerEventListener {
    void onErrorCode(BasePlayerFragment fragment, int errors);
    void onPlayerReady(BasePlayerFragment fragment, PlaybackSession<?> session);
    void onPlayerStarted(BasePlayerFragment fragment, PlaybackSession<?> session, Runnable completion, Runnable failure);
    void onPlayerStopped(BasePlayerFragment fragment, PlaybackSession<?> session);
    void onPlayerPaused(BasePlayerFragment fragment, PlaybackSession<?> session);
    void onPlayerReleased(BasePlayerFragment fragment, PlaybackSession<?> session);
}
