/*
 * Receives the playback state, video size and player error notifications sent by
 * ExoplayerDelegate.
 */
package com.obmelia.drmagent.v2.internal.exoplayer;

public interface PlayerEventListener {

    void onPlaybackStateChanged(boolean playWhenReady, int playbackState);

    void onVideoSizeChanged(int width, int height);

    void onPlayerError(Exception ex);

}
