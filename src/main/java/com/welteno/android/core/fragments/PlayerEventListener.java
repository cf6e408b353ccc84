package com.welteno.android.core.fragments;

import com.welteno.android.core.playback.session.PlaybackSession;

/**
 * Player lifecycle callbacks. Each one receives the fragment, so one listener can serve several
 * fragments. onAllowActivation also gets completion and failure runnables.
 */
public interface PlayerEventListener {
    void onErrorCode(BasePlayerFragment fragment, int errors);
    void onActivationStart(BasePlayerFragment fragment, PlaybackSession<?> session);
    void onAllowActivation(BasePlayerFragment fragment, PlaybackSession<?> session, Runnable completion, Runnable failure);
    void onActivationEnd(BasePlayerFragment fragment, PlaybackSession<?> session);
    void onPlaybackPrepare(BasePlayerFragment fragment, PlaybackSession<?> session);
    void onPlayerReleased(BasePlayerFragment fragment, PlaybackSession<?> session);
}
