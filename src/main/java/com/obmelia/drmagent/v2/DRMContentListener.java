package com.obmelia.drmagent.v2;

import com.obmelia.drmagent.v2.subtitles.Subtitle;

/**
 * Receives the events of a {@link DRMContent}: bitrate switches, downloads, playback and subtitles.
 */
public interface DRMContentListener {

    void bitrateSwitch(int contentId, int bitrateKBPS);

    void complete(int contentId, int result);

    void error(DRMError error);

    void segmentDownloaded(int contentId, int downloadedSize, int bandwidth, int segmentDownloadDurationMS);

    void started(int contentId, int audioChannelCount, int audioBitrateKBPS);

    void stopped(int contentId, int errorId, int playbackDurationMS);

    void subtitleAvailable(Subtitle subtitle);
}
