package com.welteno.android.core.fragments;

/**
 * Callbacks for the start and the stop of content playback.
 */
public interface PlaybackCallbacks {

    /**
     * Called when playback starts.
     */
    public void onPlaybackStart();

    /**
     * Called when playback has stopped.
     */
    public void onPlaybackStop();

}
