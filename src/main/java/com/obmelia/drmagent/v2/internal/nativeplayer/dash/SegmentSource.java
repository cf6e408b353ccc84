/*
 * Presents DASH representations as HLS playlists and muxes requested segments natively. configure
 * must run first: it sets the representation map and picks the audio track that the other methods
 * read. Variant playlists advertise segment paths of the form "/index/representationId".
 * getSegmentForPath parses such a path and loads the video segment, its overlapping audio segments
 * and any initialization chunks in parallel through a ChunkLoader. It passes them to muxSegment
 * with layout data kept in _state, then moves both tracks with seekTo.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.dash;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.HTTPConnectionHelper;
import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.media.MediaSegment;
import com.obmelia.drmagent.v2.internal.playlist.HlsMediaDescriptor;
import com.obmelia.drmagent.v2.internal.playlist.PlaylistCallback;
import com.obmelia.drmagent.v2.internal.nativeplayer.TSSegmentInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SegmentSource {

    public SegmentSource(long muxerHandle, URL _baseUrl) {
        _handle = muxerHandle;
        _state = new SegmentState();
        baseUrl = _baseUrl;
    }

    /**
     * Return information on a segment.
     *
     * We always mux the corresponding audio segment along with the
     * requested video segment.
     *
     * @param path the requested path
     * @return a SegmentInfo object describing the segment
     */
    public final TSSegmentInfo getSegmentForPath(String path) {
        long startTime = System.currentTimeMillis();

        // The path must be "/<digits>/<id>", as createVariantPlaylist builds it: "/12/v1" gives
        // seq 12 and track id "v1". Digit strings beyond the int range make parseInt throw
        // NumberFormatException.
        Matcher m = segmentPathPattern.matcher(path);
        if (!m.matches()) {
            DRMUtilities.logError("dash.SegmentSource", "[getSegmentForPath] bad path format");
            return null;
        }

        int seq = Integer.parseInt(m.group(1));
        SegmentIndex t = this.tracks.get(m.group(2));
        if (t == null) {
            DRMUtilities.logError("dash.SegmentSource", "[getSegmentForPath] unknown video track id");
            return null;
        }

        // seq is a position in the track's chunk list, the loop index written by
        // createVariantPlaylist, not the chunk's _sequence.
        Segment seg = t.chunks.get(seq);

		// this is a new segment to fetch.
        if (_state.loader != null &&
           (_state.audioTrack != audioTrack ||
            _state.videoTrack != t ||
            seg.offsetInSeconds != _state.startTime)) {
            _state.loader.cancel();
            _state.loader = null;
        }

        // Builds the chunk list in a fixed order: video initialization, video segment, audio
        // initialization, then audio segments. The counts and offsets set below describe where
        // each part sits in that list.
        if (_state.loader == null) {
            // Reset the state of either track we haven't used to read a specific segment
            if (_state.audioTrack != null && _state.audioTrack != audioTrack) {
                _state.audioTrack.seekTo(-1);
            }
            if (_state.videoTrack != null && _state.videoTrack != t) {
                _state.videoTrack.seekTo(-1);
            }

            _state.audioTrack = audioTrack;
            _state.videoTrack = t;
            Segment firstSegment = _state.videoTrack.chunks.get(seq);
            // firstSegment is the same element as seg, so trackOffset and startTime come from the
            // requested video segment.
            _state.trackOffset = firstSegment.offset;
            _state.startTime = firstSegment.offsetInSeconds;
            _state.chunks = new ArrayList<Chunk>();
            
            if(_state.videoTrack.initialization != null) {
                _state.chunks.add(_state.videoTrack.initialization);                
            }
            
            _state.chunks.add(firstSegment);
            _state.startChunk = 0;
            // videoChunkCount is 1, or 2 when the video track has an initialization chunk.
            _state.videoChunkCount = _state.chunks.size();
            
            _state.totalChunks = _state.chunks.size();
            
            _state.audioChunkCount = 0;
            _state.audioOffset = 0;
            
            // Keeps the audio segments that overlap the video interval. For video 10–14 s it skips
            // audio 8–10 (it ends at 10), keeps 10–12 and 12–14, and stops at 14–16. The early
            // break requires audio chunks to be in time order.
            for (Segment chunk : _state.audioTrack.chunks) {
                if (chunk.offsetInSeconds + chunk.lengthInSeconds <= firstSegment.offsetInSeconds) continue;
                if (chunk.offsetInSeconds >= firstSegment.offsetInSeconds + firstSegment.lengthInSeconds) break;
                // The audio initialization chunk is added once, just before the first overlapping
                // segment, and counts toward audioChunkCount. It also sets audioOffset to that
                // segment's offset; without an initialization chunk, audioOffset stays 0.
                if (_state.audioChunkCount == 0 && _state.audioTrack.initialization != null) {
                    _state.chunks.add(_state.audioTrack.initialization);
                    ++_state.audioChunkCount;
                    _state.audioOffset = chunk.offset;
                }
                _state.chunks.add(chunk);
                ++_state.audioChunkCount;
            }
            // No exception is raised here, so muxing proceeds with video chunks only.
            if(_state.audioChunkCount == 0) {
                DRMUtilities.logError("dash.SegmentSource","no audio chunks found for video fragment, expect mux problems");
                int i = 0;
                for (Segment  chunk : _state.audioTrack.chunks) {
                    ++i;
                }                
            }

            final HTTPConnectionHelper httpHelper = DRMUtilities.httpHelper;
            // A fresh loader is made on each call; its threads fetch all chunks while this thread
            // goes on to waitFor.
            _state.loader = new ChunkLoader();
            _state.loader.loadChunks(_state.chunks);
        }

        ChunkLoader loader = _state.loader;
        // Clearing the field makes the next call build a new batch at the check above.
        _state.loader = null;

        // this is potentially blocking
        int elapsedTime = loader.waitFor();

        // The array keeps the list order that the counts describe.
        Chunk[] chunks = new Chunk[_state.chunks.size()];
        _state.chunks.toArray(chunks);
        
        TSSegmentInfo segmentInfo = new TSSegmentInfo();
        int result = muxSegment(_handle, segmentInfo, chunks, 
                _state.startChunk,
                _state.videoChunkCount,
                _state.trackOffset,
                _state.totalChunks,
                _state.audioChunkCount,
                _state.audioOffset,
                seq);
        // The bitrate is taken from the video track's width field, the same field
        // buildMasterPlaylist uses for BANDWIDTH.
        segmentInfo._videoBitRate = t.width;
        
        // -22 and -7 become policy and rights exceptions without the native callback. Any other
        // nonzero code is reported through nativeErrorCallback with baseUrl before throwing.
        if (result != 0) {
            DRMUtilities.logDebug("dash.SegmentSource", "segment mux failed, err=%d", result);
            switch (result) {
                case -22:
                    throw new DRMAgentException("Policy check failed", DRMError.POLICY_CHECK_FAILURE);
                    
                case -7:
                    throw new DRMAgentException("No rights", DRMError.NO_RIGHTS);

                default:
                    DRMAgentNativeBridge.nativeErrorCallback(DRMError.SEGMENT_MUX_ERROR, baseUrl);
                    throw new DRMAgentException("Segment mux failed");
            }
        }

        // Calculate segment mux throughput
        final long now = System.currentTimeMillis();
        // Throughput is in bytes per second over the whole call, fetching included: 3,000,000
        // bytes in 1,500 ms gives 2,000,000. The long cast keeps size * 1000 from overflowing int,
        // and a zero duration yields 0 instead of a division by zero.
        final long migTime = now - startTime;
        if(migTime == 0)
            segmentInfo._throughPut = 0;
        else
            segmentInfo._throughPut =  (int)(((long)segmentInfo._segmentSize * 1000) / migTime );
        
        
        // The ratio only feeds the log line below.
        double ratio = ((double)segmentInfo._segmentSize) / loader.getBytesLoaded();
        DRMUtilities.logInfo("dash.SegmentSource","MP4 mux ratio: " + ratio + " , throughput = " + segmentInfo._throughPut + " bytes/sec, bitrate = " + segmentInfo._videoBitRate + " bps");
        
        // Both tracks are moved to the served segment's start time, or to -1 exactly once after
        // switchPending has been set.
        double timeHint = seg.offsetInSeconds;
        if (this.switchPending) {
            this.switchPending = false;
            timeHint = -1;
        }
        _state.videoTrack.seekTo(timeHint);
        _state.audioTrack.seekTo(timeHint);

        return segmentInfo;
    }

    /**
     * With an empty limit list, every entry in tracks becomes a variant, audio representations
     * included. Otherwise, for each requested level in order, the first video/mp4 track whose
     * width equals its mBitRate is listed, and a level with no match adds nothing. BANDWIDTH is
     * (video width + audio width) * 1.1, truncated: 1,000,000 + 128,000 gives 1,240,800.
     * audioTrack must be non-null.
     */
    public final String buildMasterPlaylist(List<DRMContent.VideoQualityLevel> limitBitrates) {
        StringBuilder playlist = new StringBuilder();

        playlist.append("#EXTM3U\n");

        if(limitBitrates.size() == 0) {
            for (Map.Entry<String, SegmentIndex> entry : tracks.entrySet()) {
                playlist.append(String.format("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=%d\n", (int)((entry.getValue().width + audioTrack.width) * 1.1)));
                // The URI is "/" plus the map key, and createVariantPlaylist strips that first
                // character back off.
                playlist.append(String.format("/%s\n", entry.getKey()));
            }
        }
        else {
            for(int i=0;i<limitBitrates.size();i++)
            {
                for (Map.Entry<String, SegmentIndex> entry : tracks.entrySet()) {
                    SegmentIndex si = entry.getValue();
                    if(si.mimeType.compareTo("video/mp4") == 0 && limitBitrates.get(i).mBitRate == si.width)
                    {
                        playlist.append(String.format("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=%d\n", (int)((si.width + audioTrack.width) * 1.1)));
                        playlist.append(String.format("/%s\n", entry.getKey()));
                        break;
                    }
                }
            }
        }
        return playlist.toString();
    }

    /**
     * Replaces the track map. complete takes the manifest's dynamic flag, and targetDuration takes
     * its minimumUpdatePeriod, which may be null.
     */
    public final void configure(DashManifestParser manifest) {
        this.tracks = manifest.representations;
        this.complete = manifest.dynamic;
        this.targetDuration = manifest.minimumUpdatePeriod;

        if (this.audioTrack != null) {
            // reuse the audio track the user picked to try honoring it across
            // different manifests
            this.audioTrack = this.tracks.get(this.audioTrack.representationId);
        }

        // Otherwise the first audio/mp4 entry in the map's iteration order is used. If there is
        // none, audioTrack stays null and later reads of its fields fail.
        if (this.audioTrack == null) {
            for (Map.Entry<String, SegmentIndex> entry : this.tracks.entrySet()) {
                SegmentIndex si = entry.getValue();
                if ("audio/mp4".equals(si.mimeType)) {
                    this.audioTrack = si;
                    break;
                }
            }
        }
    }

    /**
     * An unknown id leaves the current track in place.
     */
    public final void selectAudioTrack(String id) {
        SegmentIndex track = this.tracks.get(id);
        if (track != null) {
            this.audioTrack = track;
        }
    }

    
    
    /**
     * path is "/" plus a representation id, such as "/v1". The callback receives, in order: the
     * start, the target duration, an optional media sequence, one entry per advertised video
     * segment with discontinuity markers, an optional end marker and the end.
     */
    public final void createVariantPlaylist(String path, PlaylistCallback cb) {
        SegmentIndex track = this.tracks.get(path.substring(1, path.length()));
        if (track == null) {
            DRMUtilities.logError("dash.SegmentSource", "[createVariantPlaylist] unknown path id");
            return;
        }

        cb.onPlaylistStart(baseUrl, 20000);

        // Target duration is the larger of minimumUpdatePeriod (0 if null) and the longest
        // segment, rounded up: segments of 3.84 s and 4.2 s with no period give 5.
        double maxDuration = this.targetDuration == null ? 0 : this.targetDuration;
        for (Segment chunk : track.chunks) {
            double d = chunk.lengthInSeconds * 1.0;
            if (d > maxDuration)
                maxDuration = d;
        }
        int targetd = (int)Math.ceil(maxDuration);
        cb.setTargetDuration(targetd);

        {
            // The audio bounds run from the first audio start to the last audio end; an empty
            // audio chunk list makes get throw.
            Segment audioChunk = audioTrack.chunks.get(audioTrack.chunks.size()-1);
            double audioEnd = audioChunk.offsetInSeconds + audioChunk.lengthInSeconds;
            double audioStart = audioTrack.chunks.get(0).offsetInSeconds;             
            
            boolean isNewSeq = true;
            MediaSegment mediaSegment = new MediaSegment(baseUrl);
            for (int i = 0; i < track.chunks.size(); ++i) {
                Segment chunk = track.chunks.get(i);

                double videoEnd = chunk.offsetInSeconds + chunk.lengthInSeconds;
                // detect end of broadcast
    
                // only advertise video chunks that end before the last audio chunk
    
                if (this.complete) {
                    // add a little bit of leeway
                    if (videoEnd - audioEnd > 0.001) {
                        break;
                    }
                }
    
                // A skipped video segment still uses up its index i, so the advertised paths keep
                // matching list positions.
                if (audioStart > videoEnd) {
                    continue;
                }
    
                // Output #EXT-X-MEDIA-SEQUENCE in the playlist
                if (isNewSeq && this.complete) {
                    isNewSeq = false;
                    // The sequence comes from the first emitted segment and is written only when
                    // complete is set.
                    cb.setMediaSequence(chunk._sequence);
                }
    
                // detect discontinuities (holes)
                if ((this.lastSegmentEnd != 0) && ((chunk.offsetInSeconds - this.lastSegmentEnd) > 0.001)) {
                    // lastSegmentEnd is a field, so the gap check also spans calls. If the
                    // previous playlist ended at 100 s, a new one starting at 110 s opens with a
                    // discontinuity, while one starting at 90 s does not. A value of 0 means
                    // nothing has been emitted yet.
                    cb.onDiscontinuity();
                }
    
                this.lastSegmentEnd = videoEnd;
    
                // EXTINF is the length rounded to the nearest whole second, so 3.5 gives 4.
                int dl = (int) Math.round(chunk.lengthInSeconds);
    
                // getSegmentForPath resolves this path back to track.chunks.get(i).
                String location = "/" + Integer.toString(i) + "/" + track.representationId;
    
                // The same MediaSegment instance is refilled and passed for every segment.
                mediaSegment.setTotalDuration(dl);
                mediaSegment.setTag("#EXTINF:" + dl + ",");
                try {
                    mediaSegment.setUrl(new URL(baseUrl, location));
                } catch (MalformedURLException e) {
                }
                mediaSegment.setLocation(location);
                mediaSegment.setSegmentNumber(i);
                cb.onMediaSegment(mediaSegment);
            }
            // Output #EXT-X-ENDLIST
            if (!this.complete ) {
                // The end marker is written only when complete is false.
                cb.onListEnd(true, "#EXT-X-ENDLIST");
            }

            cb.onPlaylistEnd((HlsMediaDescriptor) null);
        }
    }

    /**
     * If a loader is still held, its pool is shut down when this object is finalized.
     */
    @Override
    protected void finalize() throws Throwable {
        if (_state.loader != null) {
            _state.loader.cancel();
        }

        super.finalize();
    }

    /**
     * The native muxer receives the chunk array in _state order with its layout counts and
     * offsets, and fills segmentInfo. It returns 0 on success or a nonzero code, which
     * getSegmentForPath handles.
     */
    private static native int muxSegment(
            long handle,
            TSSegmentInfo segmentInfo,
            Chunk[] chunks,
            int startChunk,
            int videoChunkCount,
            long trackOffset,
            int totalChunks,
            int audioChunkCount,
            long audioOffset,
            int seq);

    private static final Pattern segmentPathPattern = Pattern.compile("/(\\d+)/(.+)");
    private long _handle; // native muxer handle
    private SegmentState _state;
    
    /**
     * Null when the manifest gives no minimumUpdatePeriod.
     */
    private Double targetDuration;
    private double lastSegmentEnd;
    private SegmentIndex audioTrack;
    private Map<String, SegmentIndex> tracks;
    private boolean complete;
    /**
     * Set from outside; getSegmentForPath consumes it once by seeking both tracks to -1.
     */
    public boolean switchPending;
    private URL baseUrl;
}
