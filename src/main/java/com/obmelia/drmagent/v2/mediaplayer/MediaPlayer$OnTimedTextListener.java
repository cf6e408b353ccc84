package com.obmelia.drmagent.v2.mediaplayer;

import com.obmelia.drmagent.v2.subtitles.Subtitle;

/**
 * Interface definition for a callback to be invoked when a timed text is available for display.
 */
public interface MediaPlayer$OnTimedTextListener {

    /**
     * Called to indicate an available timed text
     * @param mp the MediaPlayer associated with this callback
     * @param text the timed text sample which contains the text
     *             needed to be rendered and a duration argument.
     */
    public void onSubtitle(MediaPlayer mp, Subtitle text);

}
