/*
 * Carries the video and audio chunk buffers, the codec data and the start timestamps of one
 * segment. setMuxSegmentRequest overwrites every field at once, so an instance holds only the last
 * values it was given.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import com.obmelia.drmagent.v2.internal.nativeplayer.DataChunk;

/**
 * The chunks and codec data of one segment, read by the native muxer.
 */
public final class MuxSegmentRequest {
    public boolean _audioOnly;
    public long _videoStartTimestamp;
    public long _audioStartTimestamp;
    public int _index;
    public DataChunk[] _videoChunks;
    public byte[] _videoCodecData;
    public DataChunk[] _audioChunks;
    public byte[] _audioCodecData;

    /**
     * The arrays are stored as given, not copied, so these DataChunks stay shared with the Chunks
     * that own them.
     */
    void setMuxSegmentRequest(boolean audioOnly, long videoStartTimestamp, long audioStartTimestamp, int index,
            DataChunk[] videoChunks, byte[] videoCodecData, DataChunk[] audioChunks, byte[] audioCodecData) {
        _audioOnly = audioOnly;
        _videoStartTimestamp = videoStartTimestamp;
        _audioStartTimestamp = audioStartTimestamp;
        _index = index;
        _videoChunks = videoChunks;
        _videoCodecData = videoCodecData;
        _audioChunks = audioChunks;
        _audioCodecData = audioCodecData;
    }
}
