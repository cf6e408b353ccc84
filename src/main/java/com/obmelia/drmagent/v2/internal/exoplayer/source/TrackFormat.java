/*
 * Chunk format that also keeps the index of its track in the manifest's stream element, which the
 * chunk source uses to build each chunk's request URI.
 */
package com.obmelia.drmagent.v2.internal.exoplayer.source;

import com.obmelia.android.exoplayer.chunk.Format;

/**
 * Internal track format class
 */
final class TrackFormat extends Format {

    public final int trackIndex;

    public TrackFormat(String id, String mimeType, int width, int height, int numChannels, int sampleRate,
                       int bitrate, int trackIndex) {
        super(id, mimeType, width, height, numChannels, sampleRate, bitrate);
        this.trackIndex = trackIndex;
    }
}
