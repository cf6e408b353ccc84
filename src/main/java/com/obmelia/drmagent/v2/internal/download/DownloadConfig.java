package com.obmelia.drmagent.v2.internal.download;

import com.obmelia.drmagent.v2.DRMContent.AudioTrack;
import com.obmelia.drmagent.v2.DRMContent.SubtitleTrack;
import com.obmelia.drmagent.v2.DRMContent.VideoQualityLevel;

import java.util.List;

/**
 * Base for the per-format download contexts, which are assigned to this type when a download is
 * prepared.
 */
public class DownloadConfig
{

    /**
     * The requested video {@link VideoQualityLevel}.
     */
    public VideoQualityLevel videoQuality;

    /**
     * The audio tracks to download
     */
    public List<AudioTrack> audioTracks;

    /**
     * The subtitle tracks to download
     */
    public List<SubtitleTrack> subtitleTracks;

    /**
     * C'tor: Copy over from specified
     *
     * @param other The other config to copy over
     */
    public DownloadConfig(final DownloadConfig other)
    {
        // Shallow copy: the track lists are shared with the source config, so changing a list
        // through one config is visible in the other.
        this.videoQuality = other.videoQuality;
        this.audioTracks = other.audioTracks;
        this.subtitleTracks = other.subtitleTracks;
    }

    /**
     * C'tor: Leave all empty
     */
    public DownloadConfig()
    {
    }
}
