/*
 * Holds what is needed to build one transport-stream segment: start timestamps, fragment lists for
 * each media type, codec private data, bitrate, target path and DRM headers. The segmentator's
 * createSegmentInfo fills these package-private fields, and downloadSegment turns them into
 * download chunks and a mux request.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import com.obmelia.drmagent.v2.internal.DRMHeaderInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents the info required to produce a segment.
 */
public final class SegmentInfo
{

    /**
     * Taken from the target's start time, except that for video targets the audio start comes from
     * the first overlapping audio chunk.
     */
    long videoStartTimestamp;

    long audioStartTimestamp;

    /**
     * Index of the first video chunk; audio-only segments leave it at 0.
     */
    int index;

    boolean audioOnly;

    List<DRMHeaderInfo> headers;

    List<SegmentPart> videoParts = new ArrayList<SegmentPart>();

    List<SegmentPart> audioParts = new ArrayList<SegmentPart>();

    List<SegmentPart> textParts = new ArrayList<SegmentPart>();

    byte[] videoPrivateData;

    byte[] audioPrivateData;

    /**
     * Holds the target's stream index for video targets and 0 for audio-only ones.
     */
    int videoBitRate;

    URL url;
    
    String target;
    
    String subtitleStreamId;

    /**
     * Every download task of the segment receives this value: the first header's native pointer,
     * or 0 when the list is null or empty.
     */
    public final long getNativeHandle()
    {
        if( null != this.headers && this.headers.size() > 0 )
        {
            return this.headers.get( 0 ).getNativeHandlePointer();
        }
        return 0L;
    }
    
    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder(256);
        builder.append("SegmentInfo{");
        builder.append("audioOnly=").append(this.audioOnly);
        builder.append("audioPrivateData=").append( this.audioPrivateData );
        builder.append(", handles=").append( this.headers );
        builder.append(", videoSegmentInfoParts=").append(this.videoParts);
        builder.append(", audioSegmentInfoParts=").append(this.audioParts);
        builder.append(", textSegmentInfoParts=").append(this.textParts);
        builder.append(", videoStartTimeStamp=").append(this.videoStartTimestamp);
        builder.append(", audioStartTimeStamp=").append(this.audioStartTimestamp);
        builder.append(", index=").append(this.index);
        builder.append(", videoPrivateData=").append(this.videoPrivateData);
        builder.append( ", url=" ).append( this.url );
        builder.append( ", videoBitRate=").append( this.videoBitRate );
        builder.append("}");
        return builder.toString();
    }

}
