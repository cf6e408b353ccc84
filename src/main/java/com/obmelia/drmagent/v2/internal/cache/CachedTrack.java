/*
 * Base of the cached track kinds, holding the track type, the version read and the list of
 * segments, and owning the shared stream layout. read takes the type ordinal and version, creates
 * the matching subclass, reads the segment list through CachedSegment.readSegment and then calls
 * the subclass readBody; write emits the same header, the segments and their parts inline, then
 * writeBody. Subclass bodies therefore always follow the segment list in the stream.
 */
package com.obmelia.drmagent.v2.internal.cache;

import com.obmelia.drmagent.v2.DRMAgentException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public abstract class CachedTrack {

    private TrackType type;
    /**
     * Null after reading a track with no segments, and created lazily by getSegments or
     * addSegment.
     */
    private List<CachedSegment> segments;
    /**
     * Protected so subclass readBody methods can choose their layout from it.
     */
    protected int version;

    public CachedTrack(final TrackType type, final int version) {
        this.version = version;
        this.type = type;
    }

    static CachedTrack read(final DataInputStream in) throws IOException {

        final CachedTrack cachedTrack;

        // Stored by ordinal, so reordering TrackType changes the meaning of stored data and an
        // out-of-range value throws.
        final TrackType trackType = TrackType.values()
                                             [in.readInt()];
        final int version = in.readInt();

        switch (trackType) {
            case AUDIO:
                cachedTrack = new CachedAudioTrack(version);
                break;
            case VIDEO:
                cachedTrack = new CachedVideoTrack(version);
                break;
            case SUBTITLE:
                cachedTrack = new CachedSubtitleTrack(version);
                break;
            default:
                throw new DRMAgentException("Unhandled cached media info track type: " + trackType);
        }

        int segmentCount = in.readInt();
        List<CachedSegment> segments = null;

        // A count of 0 or less leaves the list null rather than empty.
        if (segmentCount > 0) {

            segments = new LinkedList<CachedSegment>();

            for (int i = 0; i < segmentCount; i++) {
                segments.add(CachedSegment.readSegment(cachedTrack, in));
            }
        }

        cachedTrack.segments = segments;

        // Must run after the segments, because write emits the body after them.
        cachedTrack.readBody(in);

        return cachedTrack;
    }

    public final TrackType getType() {
        return this.type;
    }

    public final List<CachedSegment> getSegments() {
        // Creating the list here changes a null field to an empty one, which equals treats as
        // different.
        if (this.segments == null) {
            this.segments = new LinkedList<CachedSegment>();
        }

        return this.segments;
    }

    public final void addSegment(final CachedSegment segment) {
        if (this.segments == null) {
            this.segments = new LinkedList<CachedSegment>();
        }

        this.segments.add(segment);
    }

    protected abstract void readBody(DataInputStream in) throws IOException;

    protected abstract void writeBody(final DataOutputStream out) throws IOException;

    final void write(final DataOutputStream out) throws IOException {

        out.writeInt(this.type.ordinal());
        // Always 8, so every written track is read back with the newest subclass layout.
        out.writeInt(8);

        if (this.segments != null) {
            out.writeInt(this.segments.size());

            // write all segments
            for (final CachedSegment cachedSegment : this.segments) {
                // reserved bytes, skipped when reading
                out.writeInt(0);
                // These two ints are the reserved bytes that CachedSegment.readSegment skips.
                out.writeInt(8);
                out.writeUTF(cachedSegment.name);
                out.writeFloat(cachedSegment.duration);
                out.writeInt(cachedSegment.index);
                out.writeBoolean(cachedSegment.complete);

                out.writeInt(cachedSegment.parts.size());

                // write all parts
                for (final CachedPartTarget part : cachedSegment.parts) {
                    // Each part writes its own type, version and body, which readPart reads back.
                    part.write(out);
                }
            }
        } else {
            // no segments
            out.writeInt(0);
        }

        writeBody(out);
    }

    @Override
    public boolean equals(final Object o) {

        if (this == o) {
            return true;
        }

        if (!(o instanceof CachedTrack)) {
            return false;
        }

        final CachedTrack that = (CachedTrack) o;

        if (version != that.version) {
            return false;
        }

        // Segment lists are compared element by element through CachedSegment.equals.
        if (segments != null ? !segments.equals(that.segments) : that.segments != null) {
            return false;
        }

        return type == that.type;
    }

    @Override
    public int hashCode() {

        int result = version;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (segments != null ? segments.hashCode() : 0);

        return result;
    }
}
