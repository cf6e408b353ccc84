/*
 * Describes one part of a cached segment by a cache name and a target, with a type that selects
 * the subclass. readPart reads the type ordinal and the version, builds the matching class, fills
 * the shared fields and lets the subclass readBody read its own data; write emits the same layout
 * followed by writeBody. The version kept on the object is the one read, but write always stamps
 * 8.
 */
package com.obmelia.drmagent.v2.internal.cache;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CachedPartTarget {

    /**
     * Defaults to BASIC and is overwritten by readPart with the type read from the stream.
     */
    private PartTargetType type = PartTargetType.BASIC;

    private int version = 8;

    /**
     * Owning segment, set by readPart; left out of equals and hashCode.
     */
    public CachedSegment segment;
    public String cacheName;
    public String target;

    public CachedPartTarget() {
    }

    /**
     * Used by readPart for BASIC parts; the type keeps its BASIC default until readPart sets it.
     */
    private CachedPartTarget(final int version) {
        this.version = version;
    }

    private CachedPartTarget(PartTargetType type) {
        this.type = type;
    }

    public CachedPartTarget(PartTargetType type, int version) {
        this(type);
        this.version = version;
    }

    public static CachedPartTarget readPart(final CachedSegment segment, final DataInputStream in) throws IOException {

        // The type is stored by ordinal, so an out-of-range value throws and reordering
        // PartTargetType changes the meaning of stored data.
        PartTargetType type = PartTargetType.values()
                                                   [in.readInt()];
        final int version = in.readInt();

        final CachedPartTarget part;
        switch (type) {
            case HTTP:
                part = new CachedHttpPartTarget(version);
                break;
            case BASIC:
                part = new CachedPartTarget(version);
                break;
            default:
                throw new DRMAgentException("Unhandled cached media infor part type: " + type,
                        DRMError.CACHE_CONSISTENCY_ERROR
                );
        }
        part.segment = segment;
        // Set here as well so every read part carries the type found in the stream.
        part.type = type;

        // versions before 6 store cache name and target separately
        if (part.version < 6) {
            part.cacheName = in.readUTF();
            part.target = in.readUTF();
        } else {
            // cache name and target are stored as one string, the first 65 characters being the cache name
            final String cacheNameAndTarget = in.readUTF();
            // Splitting at 65 only restores the two fields if the cache name written was exactly
            // 65 characters; for example a 65-character name followed by a target is split back
            // into both, while a stored string shorter than 65 characters makes substring throw.
            part.cacheName = cacheNameAndTarget.substring(0, 65);
            part.target = cacheNameAndTarget.substring(65);
        }

        part.readBody(in);

        return part;
    }

    protected final int getVersion() {
        return this.version;
    }

    protected void readBody(DataInputStream in) throws IOException {
        // no-op
    }

    public final void write(final DataOutputStream out) throws IOException {

        out.writeInt(this.type.ordinal());
        // Because write always stamps version 8, a part it writes is read back through the
        // single-string branch of readPart.
        out.writeInt(8);
        // Concatenated without a separator, which is why readPart relies on the fixed cache name
        // length.
        out.writeUTF(this.cacheName + this.target);

        writeBody(out);
    }

    protected void writeBody(final DataOutputStream out) throws IOException {
        // no extra parameters
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (!(o instanceof CachedPartTarget)) {
            return false;
        }

        final CachedPartTarget that = (CachedPartTarget) o;

        if (version != that.version) {
            return false;
        }

        if (cacheName != null ? !cacheName.equals(that.cacheName) : that.cacheName != null) {
            return false;
        }

        if (type != that.type) {
            return false;
        }

        // the owning segment is not compared: its equals compares its parts, which would recurse endlessly

        return !(target != null ? !target.equals(that.target) : that.target != null);

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so the owning segment is also left out here.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + version;
        result = 31 * result + (cacheName != null ? cacheName.hashCode() : 0);
        result = 31 * result + (target != null ? target.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CachedMediaInfoPartTarget{" + "mCachedMediaInfoPartTargetType=" + type + ", mVersion=" + version +
               ", mCacheName='" + cacheName + '\'' + ", mTarget='" + target + '\'' + '}';
    }
}
