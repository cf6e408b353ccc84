/*
 * Adapts a DRMContentImpl to the subtitle manager's PlaybackListener: the current time comes from
 * the content's playback position, and each subtitle is handed to the media player and to the
 * content listener.
 */
package com.obmelia.drmagent.v2.internal;

import com.obmelia.drmagent.v2.internal.media.SubtitleManager.PlaybackListener;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

final class PlayerEventAdapter implements PlaybackListener {
    final DRMContentImpl outer;

    /* package-local */ PlayerEventAdapter(DRMContentImpl outer) {
        this.outer = outer;
    }

    @Override
    public final long getCurrentTime() {
        return outer.currentPlaybackPosition();
    }

    @Override
    public final void showSubtitle(final Subtitle subtitle) {
        if (outer.mediaPlayer != null) {
            outer.mediaPlayer.subtitleAvailable(subtitle);
        }

        // Only the listener call is posted to mainHandler; the media player call runs on the
        // calling thread.
        if (outer.contentListener != null) {
            outer.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    outer.contentListener.subtitleAvailable(subtitle);
                }
            });
        }
    }
}
