/*
 * One segment of a cached track: name, duration, index, completion flag and the list of part
 * targets, plus a link to the owning track. readSegment decodes the per-segment layout that
 * CachedTrack.write emits, reading each part through CachedPartTarget.readPart with this segment
 * as its owner.
 */
package com.obmelia.drmagent.v2.internal.cache;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public final class CachedSegment {

    public boolean complete;

    public float duration;

    public int index;

    public String name;

    public List<CachedPartTarget> parts;

    public CachedTrack track;

    /**
     * Scratch buffer for the reserved bytes skipped when reading a segment.
     */
    private static byte[] scratchBuffer = new byte[8];

    public CachedSegment(final CachedTrack track) {
        this.parts = new LinkedList<CachedPartTarget>();
        // -1 marks duration and index as not yet set until the segment is read or filled in.
        this.duration = -1f;
        this.index = -1;

        this.track = track;
    }

    public static CachedSegment readSegment(CachedTrack track, DataInputStream in) throws IOException {

        //  Just read the reserved bytes and ignore
        in.readFully(scratchBuffer, 0, 8);

        final CachedSegment cachedSegment = new CachedSegment(track);
        cachedSegment.name = in.readUTF();
        cachedSegment.duration = in.readFloat();
        cachedSegment.index = in.readInt();
        cachedSegment.complete = in.readBoolean();
        final int partCount = in.readInt();
        // Parts are added in stored order, and the list keeps that order for the next write.
        for (int j = 0; j < partCount; j++) {
            final CachedPartTarget cachedPartTarget = CachedPartTarget.readPart(cachedSegment, in);
            cachedSegment.parts.add(cachedPartTarget);
        }

        return cachedSegment;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof CachedSegment)) {
            return false;
        }

        // The owning track is not compared; parts are, and they in turn leave out their segment,
        // so the comparison does not loop.
        final CachedSegment that = (CachedSegment) o;

        if (complete != that.complete) {
            return false;
        }
        if (Float.compare(that.duration, duration) != 0) {
            return false;
        }
        if (index != that.index) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        return !(parts != null ? !parts.equals(that.parts) : that.parts != null);
    }

    @Override
    public final int hashCode() {

        int result = (name != null ? name.hashCode() : 0);
        result = 31 * result + (parts != null ? parts.hashCode() : 0);
        // Zero durations hash to 0; any other value hashes by its float bits.
        result = 31 * result + (duration != +0.0f ? Float.floatToIntBits(duration) : 0);
        result = 31 * result + index;
        result = 31 * result + (complete ? 1 : 0);

        return result;
    }
}
