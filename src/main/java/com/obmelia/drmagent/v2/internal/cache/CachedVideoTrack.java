package com.obmelia.drmagent.v2.internal.cache;

import com.obmelia.drmagent.v2.DRMContent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Video track with its quality level. The total duration is stored with it and can also be summed
 * from the segments.
 */
public final class CachedVideoTrack extends CachedTrack {

    private DRMContent.VideoQualityLevel qualityLevel;
    private float totalDuration;

    public CachedVideoTrack(final int version) {
        super(TrackType.VIDEO, version);
    }

    public CachedVideoTrack(final DRMContent.VideoQualityLevel qualityLevel, final float totalDuration) {
        this(8);

        this.qualityLevel = qualityLevel;
        this.totalDuration = totalDuration;
    }

    private static boolean isLastSegmentComplete(final List<CachedSegment> segments) {
        // An empty list has no last segment, so it counts as incomplete.
        return !segments.isEmpty() && segments.get(segments.size() - 1).complete;
    }

    public final float getTotalDuration() {
        // 0 means the total is not known yet, so the sum of segment durations is computed once and
        // kept. For example, 10, 10 and 4.5 seconds give 24.5. A track whose segments really sum
        // to 0 is summed again on every call.
        if (this.totalDuration == 0) {
            float totalDuration = 0;

            for (final CachedSegment cachedSegment : getSegments()) {
                totalDuration += cachedSegment.duration;
            }
            this.totalDuration = totalDuration;
        }

        return this.totalDuration;
    }

    /**
     * Counts segments up to and including the last complete one, dropping only trailing incomplete
     * segments. For example, complete flags T,T,F,F give 2, while T,F,T,F give 3 because a gap in
     * the middle is not examined.
     */
    public final int getPlayableSegmentCount() {
        List<CachedSegment> segments = getSegments();

        // assume total segment count is playable segment count
        int count = segments.size();

        // if last segment is complete, then there are no missing (incomplete) segments
        if (!isLastSegmentComplete(segments)) {
            if (segments.isEmpty() || !segments.get(0).complete) {
                // if first segment is not complete, there are no playable segments
                count = 0;
            } else {
                // find the last "good" segment by starting at the end and working backwards
                // we already know the last segment is incomplete
                ListIterator<CachedSegment> i = segments.listIterator(segments.size());
                // previous() in the condition also consumes the complete segment that stops the
                // loop, which is why that segment is not subtracted.
                while (i.hasPrevious() && !i.previous().complete) {
                    --count;
                }
            }
        }

        return count;
    }

    public final DRMContent.VideoQualityLevel getQualityLevel() {
        return qualityLevel;
    }

    @Override protected final void readBody(final DataInputStream in) throws IOException {

        // Codec, profile and level are stored as enum ordinals, so reordering those enums changes
        // what stored tracks decode to.
        final DRMContent.VideoCodec videoCodec = DRMContent.VideoCodec.values()[in.readInt()];
        final DRMContent.VideoProfile videoProfile = DRMContent.VideoProfile.values()[in.readInt()];
        final DRMContent.VideoProfileLevel videoProfileLevel = DRMContent.VideoProfileLevel.values()[in.readInt()];

        final int bitrate = in.readInt();
        final int width = in.readInt();
        final int height = in.readInt();
        // The stored total duration is restored as is, so getTotalDuration only sums segments when
        // it is 0.
        this.totalDuration = in.readFloat();

        // metaData was not serialized in all versions, so set value accordingly
        final Map<String, String> metaData;
        if (version < 8) {
            metaData = Collections.emptyMap();
        } else {
            metaData = new HashMap<String, String>();
            final int size = in.readInt();
            for (int i = 0; i < size; i++) {
                metaData.put(in.readUTF(), in.readUTF());
            }
        }

        this.qualityLevel = new DRMContent.VideoQualityLevel(videoCodec, videoProfile, videoProfileLevel, bitrate, width, height, metaData);
    }

    @Override
    protected final void writeBody(final DataOutputStream out) throws IOException {

        out.writeInt(this.qualityLevel.mVideoCodec.ordinal());
        out.writeInt(this.qualityLevel.mVideoProfile.ordinal());
        out.writeInt(this.qualityLevel.mVideoProfileLevel.ordinal());
        out.writeInt(this.qualityLevel.mBitRate);
        out.writeInt(this.qualityLevel.mWidth);
        out.writeInt(this.qualityLevel.mHeight);
        out.writeFloat(this.totalDuration);

        out.writeInt(this.qualityLevel.mMetaData.size());
        for (final Map.Entry<String, String> metaDataEntry : this.qualityLevel.getMetaData().entrySet()) {
            out.writeUTF(metaDataEntry.getKey());
            out.writeUTF(metaDataEntry.getValue());
        }
    }

    public final boolean isComplete() {
        return isLastSegmentComplete(getSegments());
    }

    /**
     * Same backward walk as getPlayableSegmentCount, but it subtracts the durations of trailing
     * incomplete segments. It starts from getTotalDuration, which may be the stored value rather
     * than the segment sum. For example, durations 10, 10 and 6 with only the last incomplete give
     * 26 - 6 = 20, and an incomplete first segment gives 0.
     */
    public final float getCachedDuration() {
        List<CachedSegment> segments = getSegments();

        // assume all segments are good
        float fullDuration = getTotalDuration(), goodDuration = fullDuration;

        if (!isLastSegmentComplete(segments)) {
            /* if last segment not completed, there are missing (incomplete) segments
            if first segment is not complete, there are no playable segments */
            if (!segments.isEmpty() && segments.get(0).complete) {
                // find the last "good" segment by starting at the end and working backwards
                // we already know the last segment is incomplete
                ListIterator<CachedSegment> i = segments.listIterator(segments.size());
                while (i.hasPrevious()) {
                    CachedSegment candidate = i.previous();
                    if (candidate.complete) {
                        // the first good candidate ends the search
                        break;
                    } else {
                        // subtract the length of incomplete segments from total
                        goodDuration -= candidate.duration;
                    }
                }
            } else {
                goodDuration = 0;
            }
        }

        return goodDuration;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof CachedVideoTrack)) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        final CachedVideoTrack that = (CachedVideoTrack) o;

        if (Float.compare(that.totalDuration, totalDuration) != 0) {
            return false;
        }
        return !(qualityLevel != null ? !qualityLevel.equals(that.qualityLevel) : that.qualityLevel != null);
    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (qualityLevel != null ? qualityLevel.hashCode() : 0);
        result = 31 * result + (totalDuration != +0.0f ? Float.floatToIntBits(totalDuration) : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "CachedMediaInfoVideoTrack{" + "mTotalDuration=" + this.totalDuration + ", mVideoQualityLevel=" +
               this.qualityLevel + "} " + super.toString();
    }
}
