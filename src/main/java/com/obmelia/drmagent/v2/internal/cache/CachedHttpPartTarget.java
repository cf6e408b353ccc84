package com.obmelia.drmagent.v2.internal.cache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A part fetched over HTTP, optionally limited to a byte range given by index and length.
 */
public final class CachedHttpPartTarget extends CachedPartTarget {

    public int index;
    public int length;

    public CachedHttpPartTarget() {
        super(PartTargetType.HTTP, 8);
    }

    public CachedHttpPartTarget(int version) {
        super(PartTargetType.HTTP, version);
    }

    @Override protected final void readBody(DataInputStream in) throws IOException {
        if (getVersion() < 6) {
            // versions before 6 always store the range
            this.index = in.readInt();
            this.length = in.readInt();
        } else {
            // the range is only present when flagged
            if (in.readBoolean()) {
                this.index = in.readInt();
                this.length = in.readInt();
            }
        }
    }

    /**
     * @return {@code true} if the length of the range is set; the index may be zero.
     */
    public final boolean hasRange() {
        // A zero length means no range. Such a part writes only the false flag and reads
        // back with index and length 0.
        return this.length != 0;
    }

    @Override
    protected final void writeBody(final DataOutputStream out) throws IOException {
        boolean hasRange = hasRange();
        // This flag layout matches the version 6+ branch of readBody.
        out.writeBoolean(hasRange);
        if (hasRange) {
            out.writeInt(this.index);
            out.writeInt(this.length);
        }
    }

    @Override
    public final boolean equals(final Object o) {

        if (this == o) {
            return true;
        }

        if (!(o instanceof CachedHttpPartTarget)) {
            return false;
        }

        final CachedHttpPartTarget that = (CachedHttpPartTarget) o;

        if (this.index != that.index) {
            return false;
        }
        return this.length == that.length;
    }

    @Override
    public final int hashCode() {

        int result = this.index;
        result = 31 * result + length;
        return result;
    }

    @Override
    public final String toString() {
        return "CachedMediaInfoPartTargetHttp{" + "mIndex=" + this.index + ", mLength=" + this.length + "} " +
               super.toString();
    }
}
