/*
 * Serializes one audio track's description into the cache stream and rebuilds it from there.
 * CachedTrack.read creates the instance with the stored version, then calls readBody, which reads
 * fields in the order writeBody emits them: a language flag with an optional language, the name,
 * the codec ordinal and, from version 8, a metadata map. Quality levels are not stored, so a track
 * read back always has an empty quality list.
 */
package com.obmelia.drmagent.v2.internal.cache;

import com.obmelia.drmagent.v2.DRMContent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CachedAudioTrack extends CachedTrack {

    /**
     * Null until set by the track constructor or by readBody; equals and hashCode accept null.
     */
    DRMContent.AudioTrack track;

    public CachedAudioTrack(final int version) {
        super(TrackType.AUDIO, version);
    }

    public CachedAudioTrack(final DRMContent.AudioTrack track) {
        // Version 8 is the newest body layout, the same number CachedTrack.write stamps on output.
        this(8);

        this.track = track;
    }

    public DRMContent.AudioTrack getTrack() {
        return track;
    }

    @Override protected final void readBody(final DataInputStream in) throws IOException {

        String languageCode = null;
        if (in.readBoolean()) {
            languageCode = in.readUTF();
        }
        final String name = in.readUTF();
        // The codec is stored by enum ordinal, so reordering the codec enum changes the meaning of
        // stored data, and an ordinal outside the enum throws.
        final DRMContent.AudioCodec audioCodec = DRMContent.AudioCodec.values()[in.readInt()];

        // metaData was not serialized in all versions, so set value accordingly
        final Map<String, String> metaData;
        if (version < 8) {
            metaData = Collections.emptyMap();
        } else {
            // From version 8 a count precedes the key/value pairs; a count of 0 yields an empty
            // mutable map.
            metaData = new HashMap<String, String>();
            final int size = in.readInt();
            for (int i = 0; i < size; i++) {
                metaData.put(in.readUTF(), in.readUTF());
            }
        }

        track = new DRMContent.AudioTrack(languageCode, name, Collections.<DRMContent.AudioQualityLevel>emptyList(), metaData);
        // The codec is assigned after construction because the constructor call here takes no
        // codec.
        track.mAudioCodec = audioCodec;
    }

    @Override protected final void writeBody(final DataOutputStream out) throws IOException {

        // A null language is written as a single false flag, which readBody turns back into null.
        boolean hasLanguageCode = track.mLanguage != null;
        out.writeBoolean(hasLanguageCode);
        if (hasLanguageCode) {
            out.writeUTF(track.mLanguage);
        }

        out.writeUTF(track.mName);
        out.writeInt(track.mAudioCodec.ordinal());

        // Metadata is always written, which matches the version 8 header that CachedTrack.write
        // puts in front of this body.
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

        if (!(o instanceof CachedAudioTrack)) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        final CachedAudioTrack that = (CachedAudioTrack) o;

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
