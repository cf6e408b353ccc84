/*
 * Holds the cached description of one content item (a root URL, one video track, audio tracks and
 * subtitle tracks) and persists it through readBody and writeBody for the CacheItem base. From
 * version 5 on, each track is read by CachedTrack.read; older versions store a flat layout that is
 * migrated in place into one video track of complete segments and one audio track, and only fully
 * downloaded legacy content is accepted. Duration, completeness and segment counts are all
 * delegated to the video track, so those accessors need it to be set first.
 */
package com.obmelia.drmagent.v2.internal.cache;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.nativeplayer.PlayerSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.CacheSettings;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cached media info of a single content, composed of: one video track, multiple audio
 * tracks and multiple subtitle tracks.
 */
public final class CachedMediaInfo extends CacheItem {

    /**
     * Written as its string form and parsed back with the URL constructor, so it must be non-null
     * when writing.
     */
    public URL rootUrl;
    /**
     * Keyed by the wrapped DRMContent track, so two cached tracks with equal descriptions collapse
     * into one entry when read.
     */
    private Map<DRMContent.AudioTrack, CachedAudioTrack> audioTracks = new HashMap<DRMContent.AudioTrack, CachedAudioTrack>();
    private Map<DRMContent.SubtitleTrack, CachedSubtitleTrack> subtitleTracks = new HashMap<DRMContent.SubtitleTrack, CachedSubtitleTrack>();
    private CachedVideoTrack videoTrack;

    public CachedMediaInfo() {
        this(8);
    }

    protected CachedMediaInfo(final int version) {
        super(CacheItemType.CACHED_MEDIA_INFO, version);

        // Set for every instance, including those built by the default constructor.
        this.allowOverwrite = true;
    }

    public float getCachedDuration() {
        // Throws NullPointerException if no video track has been set or read.
        return this.videoTrack.getCachedDuration();
    }

    /**
     * Retrieves the video track.
     *
     * @return the {@link CachedVideoTrack}.
     */
    public CachedVideoTrack getVideoTrack() {
        return this.videoTrack;
    }

    /**
     * Retrieves the audio tracks.
     *
     * @return a {@link java.util.Map} which keys are the audio tracks and values the {@link CachedAudioTrack}.
     */
    public Map<DRMContent.AudioTrack, CachedAudioTrack> getAudioTracks() {
        return this.audioTracks;
    }

    /**
     * Defines the audio track.
     * <p>
     * This operation <tt>clear</tt> the audio tracks and switch to the given one.
     *
     * @param track the audio track to use. It is encapsulated in its internal version {@link CachedAudioTrack}.
     */
    public void setAudioTrack(final CachedAudioTrack track) {
        // Clearing first leaves exactly one audio track, keyed by its wrapped description.
        this.audioTracks.clear();
        this.audioTracks.put(track.getTrack(), track);
    }

    /**
     * Defines the video track.
     *
     * @param videoTrack the video track to use.
     */
    public void setVideoTrack(final CachedVideoTrack videoTrack) {
        this.videoTrack = videoTrack;
    }

    @Override
    protected final void readBody(final DataInputStream in) throws IOException {
        // The version is the one read from the stream, which selects between the legacy layout and
        // the track-based layout below.
        final int version = getVersion();
        if (version < 5) {
            // The legacy cache name sits before the URL only in versions before 5; later versions
            // start directly with the URL.
            this.cacheName = in.readUTF();
        }
        this.rootUrl = new URL(in.readUTF());

        if (version < 5) {
            setCreated(in.readLong());
            setLastRead(in.readLong());
            setLastWrite(in.readLong());

            // Legacy order after the timestamps: playable count, total count, one int duration per
            // segment, then optional quality, language and audio quality fields added in versions
            // 2, 3 and 4.
            final int playableSegmentCount = in.readInt();
            final int segmentCount = in.readInt();
            final List<Integer> durations = new CopyOnWriteArrayList<Integer>();

            for (int i = 0; i < segmentCount; i++) {
                durations.add(in.readInt());
            }

            // Versions before 2 have no stored quality and use 0; language and audio quality fall
            // back to the cache default key and 0 the same way.
            final int quality = (version < 2) ? 0 : in.readInt();
            String language = CacheManager.defaultKey;
            if (version >= 3) {
                language = in.readUTF();
            }
            int audioQuality = 0;
            if (version >= 4) {
                audioQuality = in.readInt();
            }
            // only fully downloaded legacy content can be migrated
            if (playableSegmentCount != durations.size()) {
                // For example, 3 playable of 5 stored segments throws here, while 5 of 5 proceeds
                // to migration.
                throw new DRMAgentException(
                        "Can only migrate fully downloaded content, not partial",
                        DRMError.CACHE_CONSISTENCY_ERROR
                );
            }

            // legacy layout: build a single video track from the stored segment durations
            this.videoTrack = new CachedVideoTrack(new DRMContent.VideoQualityLevel(
                    DRMContent.VideoProfile.UNKNOWN, DRMContent.VideoProfileLevel.UNKNOWN,
                    quality, 0, 0, Collections.<String, String>emptyMap()
            ), audioQuality);

            // Each legacy duration becomes a complete segment whose index and name are its
            // position, e.g. the third duration gives index 2 and name "2", with no part targets.
            int i = 0;
            for (int duration : durations) {
                final CachedSegment cachedSegment = new CachedSegment(videoTrack);
                cachedSegment.index = i;
                cachedSegment.name = String.valueOf(i);
                cachedSegment.duration = duration;
                cachedSegment.parts = Collections.<CachedPartTarget>emptyList();
                cachedSegment.complete = true;

                this.videoTrack.addSegment(cachedSegment);
                ++i;
            }

            // The single legacy audio track replaces any existing entries through setAudioTrack.
            final CachedAudioTrack legacyAudioTrack = new CachedAudioTrack(new DRMContent.AudioTrack("UNKNOWN", language, Collections.<DRMContent.AudioQualityLevel>emptyList(), Collections.<String, String>emptyMap()));
            setAudioTrack(legacyAudioTrack);
        } else {
            // Track-based layout: one video track, then a count and that many audio tracks, then a
            // count and that many subtitle tracks; the casts rely on the stored track types being
            // in this order.
            this.videoTrack = (CachedVideoTrack) CachedTrack.read(in);

            final int audioTrackCount = in.readInt();
            for (int i = 0; i < audioTrackCount; i++) {
                final CachedAudioTrack cachedAudioTrack = (CachedAudioTrack) CachedTrack.read(in);
                this.audioTracks.put(cachedAudioTrack.getTrack(), cachedAudioTrack);
            }

            final int subtitleTrackCount = in.readInt();
            for (int i = 0; i < subtitleTrackCount; i++) {
                final CachedSubtitleTrack cachedSubtitleTrack = (CachedSubtitleTrack) CachedTrack.read(in);
                this.subtitleTracks.put(cachedSubtitleTrack.getTrack(), cachedSubtitleTrack);
            }
        }
    }

    @Override
    protected final void writeBody(final DataOutputStream out) throws IOException {
        // the legacy cacheName field is only read, never written
        out.writeUTF(this.rootUrl.toString());

        // Always written in the track-based layout, never the legacy one, so a rewritten legacy
        // entry is read back through the else branch.
        this.videoTrack.write(out);
        out.writeInt(this.audioTracks.size());
        // Map iteration order decides the write order; reading re-keys every track, so order is
        // not needed to rebuild the map.
        for (final CachedAudioTrack cachedAudioTrack : this.audioTracks.values()) {
            cachedAudioTrack.write(out);
        }
        out.writeInt(this.subtitleTracks.size());
        for (final CachedSubtitleTrack cachedSubtitleTrack : this.subtitleTracks.values()) {
            cachedSubtitleTrack.write(out);
        }
    }

    public void setAudioTracks(Map<DRMContent.AudioTrack, CachedAudioTrack> audioTracks) {
        // Stores the given map itself; later changes to it by the caller show up here.
        this.audioTracks = audioTracks;
    }

    @Override
    public boolean isIndexed() {
        return true;
    }

    public float getTotalDuration() {
        // May compute and cache the sum of segment durations on the video track when its stored
        // total is 0.
        return videoTrack.getTotalDuration();
    }

    public Map<DRMContent.SubtitleTrack, CachedSubtitleTrack> getSubtitleTracks() {
        return subtitleTracks;
    }

    public void setSubtitleTracks(final Map<DRMContent.SubtitleTrack, CachedSubtitleTrack> subtitleTracks) {
        this.subtitleTracks = subtitleTracks;
    }

    public int getPlayableSegmentCount() {
        return this.videoTrack.getPlayableSegmentCount();
    }

    @Override
    public boolean isPinned() {
        // taken from the player settings
        return (boolean) PlayerSettings.getProperty(CacheSettings.compressCachedItems);
    }

    public int getTotalSegmentCount() {
        // Counts every stored segment, complete or not, unlike getPlayableSegmentCount.
        return this.videoTrack.getSegments().size();
    }

    public boolean isComplete() {
        return this.videoTrack.isComplete();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof CachedMediaInfo)) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        final CachedMediaInfo that = (CachedMediaInfo) o;

        // Track maps, video track and root URL are compared after the base class check; each may
        // be null on both sides.
        if (audioTracks != null ? !audioTracks.equals(that.audioTracks) : that.audioTracks != null) {
            return false;
        }
        if (subtitleTracks != null ? !subtitleTracks.equals(that.subtitleTracks) : that.subtitleTracks != null) {
            return false;
        }
        if (videoTrack != null ? !videoTrack.equals(that.videoTrack) : that.videoTrack != null) {
            return false;
        }
        return !(rootUrl != null ? !rootUrl.equals(that.rootUrl) : that.rootUrl != null);
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals so equal objects hash alike.
        int result = super.hashCode();
        result = 31 * result + (rootUrl != null ? rootUrl.hashCode() : 0);
        result = 31 * result + (audioTracks != null ? audioTracks.hashCode() : 0);
        result = 31 * result + (subtitleTracks != null ? subtitleTracks.hashCode() : 0);
        result = 31 * result + (videoTrack != null ? videoTrack.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CachedMediaInfo{" +
                "mRootURL=" + rootUrl +
                ", mCachedAudioTracks=" + audioTracks +
                ", mCachedSubtitleTracks=" + subtitleTracks +
                ", mCachedVideoTrack=" + videoTrack +
                "} " + super.toString();
    }

}
