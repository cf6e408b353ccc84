package com.obmelia.drmagent.v2.internal.exoplayer;

import com.obmelia.drmagent.v2.subtitles.Subtitle;

/**
 * Receives the subtitles to display.
 */
public interface SubtitleListener {

    /**
     * Receives Subtitle.NO_SUBTITLE when the text renderer reports null text.
     */
    void onSubtitle(Subtitle subtitleToDisplay);
}
