/*
 * Holds the segment list of one DASH representation, along with its codec, size and bitrate
 * attributes, and keeps a playback cursor into that list. The constructor may take over the
 * segments and initialization chunk of an earlier index for the same representation id. addChunk
 * then reuses matching earlier Segment objects as segments arrive in ascending offset order, and
 * puts contiguous earlier segments that are still cached in front of the first one. seekTo moves
 * the cursor forward and releases the stored data of skipped segments. getVideoQualityLevel turns
 * the AVC codec string plus width, height and bitrate into a quality level.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.dash;

import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContent.VideoProfile;
import com.obmelia.drmagent.v2.DRMContent.VideoProfileLevel;
import com.obmelia.drmagent.v2.DRMContent.VideoQualityLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Container for a dash segment index.
 */
final class SegmentIndex {

    /**
     * Matches a whole AVC codec string such as avc1.4D401F: group 1 is the first pair of hex
     * digits after the dot and group 2 the last pair; the middle pair is matched but not captured.
     */
    private static final Pattern avcCodecPattern = Pattern
            .compile("avc[12]\\.(\\p{XDigit}{2})\\p{XDigit}{2}(\\p{XDigit}{2})");

    int bitrate;

    /** Segments taken over from a previously built index for the same representation. */
    private List<Segment> cachedChunks;

    /**
     * Segments in playback order; seekTo's cursor and addChunk's sequence numbering both index
     * into this list.
     */
    List<Segment> chunks = new ArrayList<Segment>();

    String codecs;

    Chunk initialization;

    boolean isIndexed;

    boolean isProtected;

    String language;

    String mimeType;

    String representationId;

    RangedUrl source;

    /**
     * Units per second for segment offsets and lengths; it has to be set before addChunk, since
     * each new Segment divides by it, and a zero value gives infinite or NaN seconds.
     */
    int timescale;

    /**
     * Cursor for seekTo: the first segment whose data a forward seek has not released.
     */
    private int currentIndex;

    /**
     * Position in cachedChunks where addChunk's scan resumes; it never moves back, so cache
     * matching relies on chunks arriving in ascending offset order.
     */
    private int searchIndex;

    int width;

    int height;

    /**
     * @param representationId
     *            id of the representation this index belongs to
     * @param cachedIndex
     *            previously built indexes by representation id, may be null
     */
    SegmentIndex(final String representationId,
            final Map<String, SegmentIndex> cachedIndex) {
        this.representationId = representationId;
        if (cachedIndex != null) {
            final SegmentIndex index = cachedIndex.get(this.representationId);
            if (index != null) {
                // The earlier index's list object itself is kept, not a copy; an empty list
                // becomes null so addChunk skips all cache handling.
                this.cachedChunks = index.chunks.isEmpty() ? null : index.chunks;
                this.initialization = index.initialization;
            }
        }
    }

    /**
     * @return the video quality level derived from the AVC codec string, or
     *         null if it can't be determined
     */
    final DRMContent.VideoQualityLevel getVideoQualityLevel() {
        DRMContent.VideoQualityLevel videoQualityLevel = null;
        // Only video/mp4 with a codec string is examined; anything else returns null.
        if ("video/mp4".equals(this.mimeType) && (this.codecs != null)) {
            DRMContent.VideoProfile videoProfile = DRMContent.VideoProfile.UNKNOWN;
            DRMContent.VideoProfileLevel videoProfileLevel = DRMContent.VideoProfileLevel.UNKNOWN;
            final Matcher matcher = avcCodecPattern.matcher(this.codecs);
            // matches() needs the whole string to fit, so a combined list such as
            // avc1.4D401F,mp4a.40.2 gives null.
            if (matcher.matches()) {
                // Example: avc1.4D401F gives group 1 = 4D = 77, the main profile, and group 2 = 1F
                // = 31, level 3.1. Unlisted profile or level values stay UNKNOWN, and a quality
                // level is still built.
                switch (Integer.parseInt(matcher.group(1), 16)) {
                case 66:
                    videoProfile = DRMContent.VideoProfile.H264_BASE_PROFILE;
                    break;
                case 77:
                    videoProfile = DRMContent.VideoProfile.H264_MAIN_PROFILE;
                    break;
                case 88:
                    videoProfile = DRMContent.VideoProfile.H264_EXTENDED_PROFILE;
                    break;
                case 100:
                    videoProfile = DRMContent.VideoProfile.H264_HIGH_PROFILE;
                    break;
                default:
                    break;
                }
                switch (Integer.parseInt(matcher.group(2), 16)) {
                case 10:
                    videoProfileLevel = DRMContent.VideoProfileLevel.ONE;
                    break;
                case 11:
                    videoProfileLevel = DRMContent.VideoProfileLevel.ONE_DOT_ONE;
                    break;
                case 12:
                    videoProfileLevel = DRMContent.VideoProfileLevel.ONE_DOT_TWO;
                    break;
                case 13:
                    videoProfileLevel = DRMContent.VideoProfileLevel.ONE_DOT_THREE;
                    break;
                case 20:
                    videoProfileLevel = DRMContent.VideoProfileLevel.TWO;
                    break;
                case 21:
                    videoProfileLevel = DRMContent.VideoProfileLevel.TWO_DOT_ONE;
                    break;
                case 22:
                    videoProfileLevel = DRMContent.VideoProfileLevel.TWO_DOT_TWO;
                    break;
                case 30:
                    videoProfileLevel = DRMContent.VideoProfileLevel.THREE;
                    break;
                case 31:
                    videoProfileLevel = DRMContent.VideoProfileLevel.THREE_DOT_ONE;
                    break;
                case 32:
                    videoProfileLevel = DRMContent.VideoProfileLevel.THREE_DOT_TWO;
                    break;
                case 40:
                    videoProfileLevel = DRMContent.VideoProfileLevel.FOUR;
                    break;
                case 41:
                    videoProfileLevel = DRMContent.VideoProfileLevel.FOUR_DOT_ONE;
                    break;
                case 42:
                    videoProfileLevel = DRMContent.VideoProfileLevel.FOUR_DOT_TWO;
                    break;
                case 50:
                    videoProfileLevel = DRMContent.VideoProfileLevel.FIVE;
                    break;
                case 51:
                    videoProfileLevel = DRMContent.VideoProfileLevel.FIVE_DOT_ONE;
                    break;
                default:
                    break;
                }
                videoQualityLevel = new DRMContent.VideoQualityLevel(
                        videoProfile, videoProfileLevel, this.width,
                        this.height, this.bitrate,
                        Collections.<String, String> emptyMap());
            }
        }
        return videoQualityLevel;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * @param targetTime
     *            target seek time (in seconds).
     */
    public final void seekTo(final double targetTime) {
        // A negative target means reset: the cursor starts at zero, so the loop below releases
        // every segment.
        if (targetTime < 0) {
            this.currentIndex = 0;
        }
        final Object[] ox = new Object[4];
        ox[0] = this.representationId;
        ox[1] = targetTime;
        ox[2] = this.currentIndex;
        ox[3] = (this.currentIndex < this.chunks.size()) ? (this.chunks
                .get(this.currentIndex).offset
                / (double) this.timescale) : -1;
        // Walks forward from the cursor, releasing each segment that ends at or before the target.
        // Example with timescale 1000 and segments [0,2000) and [2000,4000): seeking to 3.0
        // releases the first (end 2.0) and stops on the second (end 4.0 > 3.0). The cursor never
        // moves back, so a non-negative target earlier than the cursor leaves it unchanged.
        while (this.currentIndex < this.chunks.size()) {
            final Segment chunk = this.chunks.get(this.currentIndex);
            if ((targetTime >= 0.d)
                    && (((chunk.offset + chunk.length) / (double) this.timescale) > targetTime)) {
                break;
            }
            // release the data of segments before the target time
            chunk.storeData(null);
            ++this.currentIndex;
        }

        // After a reset the initialization chunk's data is released too and the cursor returns to
        // zero.
        if (targetTime < 0.d) {
            if (this.initialization != null) {
                this.initialization.storeData(null);
            }
            this.currentIndex = 0;
        }
    }

    /**
     * Adds a segment to the index, reusing a matching cached segment if one
     * exists.
     *
     * @param offset
     *            segment start (in timescale units)
     * @param length
     *            segment length (in timescale units)
     * @param r
     *            url the segment is fetched from
     */
    public final void addChunk(final long offset, final long length,
            final RangedUrl r) {
        Segment chunk = null;

        // Scans cached segments from searchIndex, remembering one with the same offset and length,
        // and stops at the first with an offset at or past the new one, so a match stops the scan
        // on itself.
        if (this.cachedChunks != null) {
            for (; this.searchIndex < this.cachedChunks.size(); ++this.searchIndex) {
                final Segment cachedChunk = this.cachedChunks
                        .get(this.searchIndex);
                if ((cachedChunk.offset == offset) && (cachedChunk.length == length)) {
                    chunk = cachedChunk;
                }

                if (cachedChunk.offset >= offset) {
                    break;
                }
            }
        }

        // Without a match a new Segment is made; its _sequence follows the last added segment, or,
        // for the first segment, the last cached one.
        if (chunk == null) {
            chunk = new Segment(r, offset, length, this.timescale);
            if (!this.chunks.isEmpty()) {
                chunk._sequence = this.chunks.get(this.chunks.size() - 1)._sequence + 1;
            } else if (this.cachedChunks != null) {
                chunk._sequence = this.cachedChunks.get(this.cachedChunks
                        .size() - 1)._sequence + 1;
            }
        }

        if (this.cachedChunks != null) {
            // Example: cached segments at 0, 100 and 200, each 100 long. The first call
            // addChunk(200, 100, r) matches index 2, then walks back and puts 100 and 0 in front,
            // since each ends where the next begins and is still cached, giving [0, 100, 200].
            if (this.chunks.isEmpty()) {
                // prepend the contiguous, still cached segments preceding this one
                long nextOffset = chunk.offset;
                for (int i = this.searchIndex - 1; i >= 0; --i) {
                    final Segment cachedChunk = this.cachedChunks.get(i);
                    if (((cachedChunk.offset + cachedChunk.length) != nextOffset)
                            || !cachedChunk.isCached()) {
                        break;
                    }

                    final Object[] ox = new Object[3];
                    ox[0] = this.representationId;
                    ox[1] = cachedChunk._sequence;
                    ox[2] = cachedChunk.offset;
                    this.chunks.add(0, cachedChunk);
                    nextOffset = cachedChunk.offset;
                }
            }

            // Once the new offset reaches the last cached offset nothing further can match, so
            // cache handling is switched off for later calls.
            if ((this.cachedChunks.get(this.cachedChunks.size() - 1).offset) <= offset) {
                this.cachedChunks = null;
            }
        }

        this.chunks.add(chunk);
    }
}
