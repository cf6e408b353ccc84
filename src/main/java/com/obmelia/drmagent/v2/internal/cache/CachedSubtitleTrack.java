/*
 * Serializes one subtitle track's description into the cache stream and rebuilds it from there.
 * CachedTrack.read creates the instance with the stored version and calls readBody, which reads
 * the name, a language flag with an optional language, the type ordinal from version 7 on and
 * metadata from version 8 on. writeBody always emits all four, matching the version 8 header
 * written by CachedTrack.write.
 */
package com.obmelia.drmagent.v2.internal.cache;

import com.obmelia.drmagent.v2.DRMContent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CachedSubtitleTrack extends CachedTrack {

    /**
     * Null until set by the track constructor or by readBody; equals and hashCode accept null.
     */
    DRMContent.SubtitleTrack track;

    public CachedSubtitleTrack(final int version) {
        super(TrackType.SUBTITLE, version);
    }

    public CachedSubtitleTrack(final DRMContent.SubtitleTrack track) {
        super(TrackType.SUBTITLE, 8);

        this.track = track;
    }

    public final DRMContent.SubtitleTrack getTrack() {
        return track;
    }

    @Override protected final void readBody(final DataInputStream in) throws IOException {

        // Unlike the audio layout, the name comes before the language here, so the two read orders
        // are not interchangeable.
        final String name = in.readUTF();

        String languageCode = null;
        if (in.readBoolean()) {
            languageCode = in.readUTF();
        }

        // the type is only stored from version 7 on
        DRMContent.SubtitleTrackType type = DRMContent.SubtitleTrackType.values()[0];
        if (version >= 7) {
            // Stored by ordinal; an out-of-range value throws and reordering the enum changes
            // stored meaning.
            type = DRMContent.SubtitleTrackType.values()[in.readInt()];
        }

        // metaData was not serialized in all versions, so set value accordingly
        final Map<String, String> metaData;
        if (version < 8) {
            metaData = Collections.emptyMap();
        } else {
            metaData = new HashMap<String, String>();
            // The count precedes the pairs; 0 gives an empty mutable map.
            final int size = in.readInt();
            for (int i = 0; i < size; i++) {
                metaData.put(in.readUTF(), in.readUTF());
            }
        }

        track = new DRMContent.SubtitleTrack(languageCode, name, type, metaData);
    }

    @Override protected final void writeBody(final DataOutputStream out) throws IOException {

        out.writeUTF(track.mName);

        // A null language is written as a single false flag, read back as null.
        boolean hasLanguageCode = track.mLanguage != null;
        out.writeBoolean(hasLanguageCode);
        if (hasLanguageCode) {
            out.writeUTF(track.mLanguage);
        }

        // The type is always written, so a track read from an older version gains the defaulted
        // type on its next write.
        out.writeInt(track.mType.ordinal());

        out.writeInt(track.mMetaData.size());
        for (final Map.Entry<String, String> metaDataEntry : track.getMetaData().entrySet()) {
            out.writeUTF(metaDataEntry.getKey());
            out.writeUTF(metaDataEntry.getValue());
        }
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof CachedSubtitleTrack)) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        final CachedSubtitleTrack that = (CachedSubtitleTrack) o;

        // Reached only after the base check of version, type and segments; the wrapped tracks
        // match when both are null or equal.
        return !(track != null ? !track.equals(that.track) : that.track != null);
    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (track != null ? track.hashCode() : 0);
        return result;
    }
}
