/*
 * Supplies SmoothStreaming media chunks for one stream element of a manifest, choosing a track for
 * each request through a FormatEvaluator and building a fragmented MP4 chunk for it. The
 * constructor turns each selected track into a TrackFormat and a FragmentedMp4Extractor keyed by
 * the track index. When the manifest is protected, it also derives a key id and an encryption box
 * shared by every track. getChunkOperation maps the queue's last chunk, or the seek position, to a
 * chunk index adjusted by chunkOffset, which continueBuffering grows as live manifests drop old
 * chunks. A held error stops chunk production until enable clears it.
 */
package com.obmelia.drmagent.v2.internal.exoplayer.source;

import android.os.SystemClock;
import android.util.Base64;
import android.util.SparseArray;

import com.obmelia.android.exoplayer.BehindLiveWindowException;
import com.obmelia.android.exoplayer.MediaFormat;
import com.obmelia.android.exoplayer.TrackInfo;
import com.obmelia.android.exoplayer.chunk.Chunk;
import com.obmelia.android.exoplayer.chunk.ChunkOperationHolder;
import com.obmelia.android.exoplayer.chunk.ChunkSource;
import com.obmelia.android.exoplayer.chunk.ContainerMediaChunk;
import com.obmelia.android.exoplayer.chunk.Format;
import com.obmelia.android.exoplayer.chunk.FormatEvaluator;
import com.obmelia.android.exoplayer.chunk.MediaChunk;
import com.obmelia.android.exoplayer.chunk.parser.mp4.FragmentedMp4Extractor;
import com.obmelia.android.exoplayer.chunk.parser.mp4.TrackEncryptionBox;
import com.obmelia.android.exoplayer.mp4.Track;
import com.obmelia.android.exoplayer.smoothstreaming.SmoothStreamingManifest;
import com.obmelia.android.exoplayer.smoothstreaming.SmoothStreamingManifest.ProtectionElement;
import com.obmelia.android.exoplayer.smoothstreaming.SmoothStreamingManifest.StreamElement;
import com.obmelia.android.exoplayer.smoothstreaming.SmoothStreamingManifest.TrackElement;
import com.obmelia.android.exoplayer.upstream.DataSource;
import com.obmelia.android.exoplayer.upstream.DataSpec;
import com.obmelia.android.exoplayer.util.CodecSpecificDataUtil;
import com.obmelia.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * An {@link ChunkSource} for SmoothStreaming.
 */
public final class DrmSmoothStreamingChunkSource implements ChunkSource {

    private final TrackInfo trackInfo;
    private final DataSource dataSource;
    private final FormatEvaluator formatEvaluator;
    private final FormatEvaluator.Evaluation evaluation;
    private final ManifestFetcher<SmoothStreamingManifest> manifestFetcher;
    private final TrackFormat[] formats;
    private final SparseArray<FragmentedMp4Extractor> extractors;
    private final long liveOffsetUs;
    private final int streamIndex;
    private final int maxWidth;
    private final int maxHeight;

    /**
     * Maps the protection system UUID to its raw data and is passed to every chunk; it is null
     * when the manifest has no protection element.
     */
    private final Map<UUID, byte[]> protectionKeys;

    private SmoothStreamingManifest manifest;
    /**
     * Set when the current manifest has no next chunk to load; continueBuffering then asks the
     * fetcher for a refresh.
     */
    private boolean needsRefresh;
    /**
     * Number of chunks earlier manifests had before the current manifest's first chunk. Chunk
     * nextChunkIndex values are absolute, so subtracting this gives an index into the current
     * manifest.
     */
    private int chunkOffset;
    /**
     * Once set, getChunkOperation produces no chunks and getError reports it; only enable clears
     * it.
     */
    private IOException error;

    /**
     * Constructor to use for selecting specific track indices from the manifest's stream element.
     *
     * @param manifest       The smooth streaming manifest.
     * @param streamIndex    The index of the stream element in the manifest to which this source
     *                       corresponds.
     * @param elementIndices The track indices in the element to use.
     * @param dataSource     A {@link DataSource} suitable for loading the media data.
     **/
    public DrmSmoothStreamingChunkSource(SmoothStreamingManifest manifest, int streamIndex, int[] elementIndices,
                                       DataSource dataSource, FormatEvaluator formatEvaluator) {
        this.streamIndex = streamIndex;
        this.manifest = manifest;
        this.dataSource = dataSource;
        this.formatEvaluator = formatEvaluator;
        this.liveOffsetUs = 0;
        this.manifestFetcher = null;

        StreamElement element = getElement(manifest);
        // Track info takes the MIME type of the element's first track, not necessarily a selected
        // one, and getMaxVideoDimensions checks that type.
        trackInfo = new TrackInfo(element.tracks[0].mimeType, manifest.durationUs);
        evaluation = new FormatEvaluator.Evaluation();

        TrackEncryptionBox[] trackEncryptionBoxes = null;

        ProtectionElement protectionElement = manifest.protectionElement;
        // Every track gets the same encryption box: encrypted, with 8-byte initialization vectors
        // and the key id read from the protection data.
        if (protectionElement != null) {
            byte[] keyId = extractKeyId(protectionElement.data);
            trackEncryptionBoxes = new TrackEncryptionBox[1];
            trackEncryptionBoxes[0] = new TrackEncryptionBox(true, 8, keyId);
            protectionKeys = Collections.singletonMap(protectionElement.uuid, protectionElement.data);
        } else {
            protectionKeys = null;
        }

        // A null elementIndices selects every track of the element, in order.
        int elementTrackCount = elementIndices != null ? elementIndices.length : element.tracks.length;
        formats = new TrackFormat[elementTrackCount];
        extractors = new SparseArray<FragmentedMp4Extractor>();
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < elementTrackCount; i++) {
            int trackIndex = elementIndices != null ? elementIndices[i] : i;
            TrackElement trackElement = element.tracks[trackIndex];
            // The format id is the track index as text, which getChunkOperation parses back to
            // find the extractor; for indices {2, 0} the ids are "2" and "0", and the extractors
            // are stored under keys 2 and 0.
            formats[i] = new TrackFormat(String.valueOf(trackIndex), trackElement.mimeType, trackElement.maxWidth,
                    trackElement.maxHeight, trackElement.numChannels, trackElement.sampleRate, trackElement.bitrate, trackIndex);
            // The maximum width and height cover only the selected tracks, unlike the video format
            // below, which is capped by the element's own maximum.
            maxWidth = Math.max(maxWidth, trackElement.maxWidth);
            maxHeight = Math.max(maxHeight, trackElement.maxHeight);

            TrackElement trackElementFotRef = element.tracks[trackIndex];
            String mimeType = trackElementFotRef.mimeType;

            MediaFormat format = null;
            if (element.type == StreamElement.TYPE_VIDEO) {
                format = MediaFormat.createVideoFormat(mimeType, MediaFormat.NO_VALUE, trackElementFotRef.maxWidth,
                        trackElementFotRef.maxHeight, Arrays.asList(trackElementFotRef.csd));
                format.setMaxVideoDimensions(element.maxWidth, element.maxHeight);
            } else if (element.type == StreamElement.TYPE_AUDIO) {
                List<byte[]> csd;

                if (trackElementFotRef.csd != null) {
                    csd = Arrays.asList(trackElementFotRef.csd);
                } else {
                    // Without codec data in the manifest, an audio config is built from the
                    // track's sample rate and channel count.
                    byte[] specificConfig = CodecSpecificDataUtil.buildAudioSpecificConfig(trackElementFotRef.sampleRate, trackElementFotRef.numChannels);
                    csd = Collections.singletonList(specificConfig);
                }

                format = MediaFormat.createAudioFormat(mimeType, MediaFormat.NO_VALUE, trackElementFotRef.numChannels, trackElementFotRef.sampleRate, csd);
            } else if (element.type == StreamElement.TYPE_TEXT) {
                format = MediaFormat.createFormatForMimeType(element.tracks[trackIndex].mimeType);
            }

            // Any element that is not video, text included, is given the audio track type.
            int trackType = element.type == StreamElement.TYPE_VIDEO ? Track.TYPE_VIDEO : Track.TYPE_AUDIO;

            // Each track gets its own extractor, so a chunk for that track is parsed with that
            // track's format and encryption box.
            FragmentedMp4Extractor extractor = new FragmentedMp4Extractor(1);
            extractor.setTrack(new Track(trackIndex, trackType, element.timescale,
                    manifest.durationUs, format, trackEncryptionBoxes));
            extractors.put(trackIndex, extractor);
        }

        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
        // Sorting by decreasing bandwidth reorders formats after they are built; the id, not the
        // array position, links each format to its extractor.
        Arrays.sort(formats, new Format.DecreasingBandwidthComparator());
    }

    @Override
    public void getMaxVideoDimensions(MediaFormat out) {
        if (trackInfo.mimeType.startsWith("video")) {
            out.setMaxVideoDimensions(maxWidth, maxHeight);
        }
    }

    @Override
    public TrackInfo getTrackInfo() {
        return trackInfo;
    }

    @Override
    public void enable() {
        error = null;
        if (manifestFetcher != null) {
            manifestFetcher.enable();
        }
    }

    @Override
    public void continueBuffering(long positionUs) {
        // Manifest updates are handled only when there is a fetcher, the manifest is live and no
        // error is held.
        if (manifestFetcher == null || !manifest.isLive || error != null) {
            return;
        }

        SmoothStreamingManifest newManifest = manifestFetcher.getManifest();
        // A different, non-null manifest from the fetcher replaces the current one only after
        // chunkOffset has been advanced, which keeps absolute chunk indices stable.
        if (manifest != newManifest && newManifest != null) {
            StreamElement currentElement = getElement(manifest);
            StreamElement newElement = getElement(newManifest);
            if (newElement.chunkCount == 0) {
                // There's no new data in the manifest.
                chunkOffset += currentElement.chunkCount;
            } else if (currentElement.chunkCount > 0) {
                // Count the old chunks that come before the new manifest's first chunk.
                long nextStartTimeUs = newElement.getStartTimeUs(0);
                // If the old element has 10 chunks and the new first chunk starts where old chunk
                // 3 started, chunkOffset grows by 3, so a queued chunk with nextChunkIndex 7 maps
                // to index 4 in the new manifest.
                chunkOffset += currentElement.getChunkIndex(nextStartTimeUs);
            }
            manifest = newManifest;
            needsRefresh = false;
        }

        // While a refresh is needed, one is requested only once the last manifest load is more
        // than 5000 ms old.
        if (needsRefresh && SystemClock.elapsedRealtime() > manifestFetcher.getManifestLoadTimestamp() + 5000) {
            manifestFetcher.requestRefresh();
        }
    }

    @Override
    public void disable(List<? extends MediaChunk> queue) {
        if (manifestFetcher != null) {
            manifestFetcher.disable();
        }
    }

    @Override
    public void getChunkOperation(List<? extends MediaChunk> queue, long seekPositionUs,
                                  long playbackPositionUs, ChunkOperationHolder out) {
        if (error != null) {
            out.chunk = null;
            return;
        }

        // The evaluator may lower queueSize below the queue length; the result is copied to out so
        // the caller can drop the chunks beyond it.
        evaluation.queueSize = queue.size();
        formatEvaluator.evaluate(queue, playbackPositionUs, formats, evaluation);
        TrackFormat selectedFormat = (TrackFormat) evaluation.format;
        out.queueSize = evaluation.queueSize;

        if (selectedFormat == null) {
            out.chunk = null;
            return;
        } else if (out.queueSize == queue.size() && out.chunk != null
                && out.chunk.format.id.equals(evaluation.format.id)) {
            // We already have a chunk, and the evaluation hasn't changed either the format or the size
            // of the queue. Do nothing.
            return;
        }

        // The queue size or the format has changed, so a new chunk is needed.
        out.chunk = null;
        StreamElement element = getElement(manifest);

        if (element.chunkCount == 0) {
            // There aren't any chunks for us to load.
            needsRefresh = true;
            return;
        }

        // Find the next chunk, accounting for the offset between the manifests.
        int chunkIndex;
        if (queue.isEmpty()) {
            if (manifest.isLive) {
                seekPositionUs = getLiveSeekPosition();
            }
            // With an empty queue, the chunk comes from the seek position, or from the live edge
            // when the manifest is live.
            chunkIndex = element.getChunkIndex(seekPositionUs);
        } else {
            MediaChunk previous = queue.get(out.queueSize - 1);
            // Otherwise the next chunk follows the last kept chunk, at out.queueSize - 1, whose
            // absolute nextChunkIndex becomes an index into the current manifest once chunkOffset
            // is subtracted.
            chunkIndex = previous.nextChunkIndex - chunkOffset;
        }

        // For live streams, an index before the window is held as a BehindLiveWindowException, an
        // index past the window waits for a refresh, and the window's last chunk is still loaded
        // while a refresh is flagged.
        if (manifest.isLive) {
            if (chunkIndex < 0) {
                // This is before the first chunk in the current manifest.
                error = new BehindLiveWindowException();
                return;
            } else if (chunkIndex >= element.chunkCount) {
                // This is after the last chunk in the current manifest. Request it to be refreshed.
                needsRefresh = true;
                return;
            } else if (chunkIndex == element.chunkCount - 1) {
                // This is the last chunk in the current manifest. Mark the manifest as being finished,
                // but continue to return the final chunk.
                needsRefresh = true;
            }
        } else if (chunkIndex == -1) {
            // This chunk is before the start of the period.
            return;
        }

        // Only a non-live stream has a final chunk; it gets an end time of -1 and a next index of
        // -1, so nothing follows it.
        boolean lastChunk = !manifest.isLive && chunkIndex == (element.chunkCount - 1);
        long chunkStartTimeUs = element.getStartTimeUs(chunkIndex);
        long chunkEndTimeUs = lastChunk ? -1 : chunkStartTimeUs + element.getChunkDurationUs(chunkIndex);


        // The next chunk index is made absolute again by adding chunkOffset: for chunkIndex 4 with
        // an offset of 3, it is 8. The extractor is found by parsing the format id back into a
        // track index.
        Chunk chunk = new ContainerMediaChunk(dataSource,
                new DataSpec(element.buildRequestUri(selectedFormat.trackIndex, chunkIndex), 0, -1, null),
                selectedFormat, 0, chunkStartTimeUs, chunkEndTimeUs, lastChunk ? -1 : chunkIndex + chunkOffset + 1,
                extractors.get(Integer.parseInt(selectedFormat.id)), protectionKeys, false,
                -chunkStartTimeUs);

        out.chunk = chunk;
    }

    @Override
    public void onChunkLoadError(Chunk chunk, Exception e) {
        // Do nothing.
    }

    @Override
    public IOException getError() {
        // The source's own error takes precedence over any error from the fetcher.
        if (error != null) {
            return error;
        } else if (manifestFetcher != null) {
            return manifestFetcher.getError();
        } else {
            return null;
        }
    }

    private long getLiveSeekPosition() {
        // The live edge is the latest end of a last chunk across all stream elements that have
        // chunks. With video ending at 102 s and audio at 101.5 s it is 102 s, and liveOffsetUs is
        // then subtracted.
        long liveEdgeTimestampUs = Long.MIN_VALUE;
        for (int i = 0; i < manifest.streamElements.length; i++) {
            StreamElement element = manifest.streamElements[i];
            if (element.chunkCount > 0) {
                long elementLiveEdgeTimestampUs = element.getStartTimeUs(element.chunkCount - 1)
                        + element.getChunkDurationUs(element.chunkCount - 1);
                liveEdgeTimestampUs = Math.max(liveEdgeTimestampUs, elementLiveEdgeTimestampUs);
            }
        }

        return liveEdgeTimestampUs - liveOffsetUs;
    }

    private StreamElement getElement(SmoothStreamingManifest manifest) {
        return manifest.streamElements[streamIndex];
    }

    private static void swap(byte[] data, int firstPosition, int secondPosition) {
        byte temp = data[firstPosition];
        data[firstPosition] = data[secondPosition];
        data[secondPosition] = temp;
    }

    /**
     * Keeps only the bytes at even positions, which turns UTF-16LE text of ASCII characters into a
     * string, then decodes the Base64 text between <KID> and </KID>.
     */
    private static byte[] extractKeyId(byte[] initData) {
        StringBuilder psshInfo = new StringBuilder();
        for (int i = 0; i < initData.length; i += 2) {
            psshInfo.append((char) initData[i]);
        }
        String xml = psshInfo.toString();

        int start = xml.indexOf("<KID>") + "<KID>".length();
        int end = xml.indexOf("</KID>");
        String keyIdString = xml.substring(start, end);

        // The decoded id needs at least 8 bytes for the swaps that follow.
        byte[] keyId = Base64.decode(keyIdString, Base64.DEFAULT);

        // Reverse the byte order of the first three fields of the key id.
        swap(keyId, 0, 3);
        swap(keyId, 1, 2);
        swap(keyId, 4, 5);
        swap(keyId, 6, 7);
        return keyId;
    }

}
