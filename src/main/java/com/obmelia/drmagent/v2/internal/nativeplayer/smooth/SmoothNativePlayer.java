/*
 * Plays a Smooth Streaming manifest by presenting it to a local proxy as HLS. onPrepare copies
 * player settings into a SmoothStreamingSegmentator, starts it on a separate thread, builds a
 * master playlist from the manifest's quality levels and loads it. Variant playlists are generated
 * from the manifest on request, with the bitrate parsed from the last path segment of the
 * requested URL. The proxy's request handler serves each media segment from the segmentator and
 * hands the segment's native data reference to the response. Track, subtitle, option, quality and
 * bitrate changes are forwarded to the segmentator once it exists; onStop shuts it down and
 * onShutdown drops the manifest.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMHeaderInfo;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever;
import com.obmelia.drmagent.v2.internal.playlist.HlsMediaDescriptor;
import com.obmelia.drmagent.v2.internal.playlist.PlaylistCallback;
import com.obmelia.drmagent.v2.internal.playlist.PlaylistGeneratingCallback;
import com.obmelia.drmagent.v2.internal.nativeplayer.NativePlayer;
import com.obmelia.drmagent.v2.internal.nativeplayer.HlsSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.PlayerSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.SmoothStreamingSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.TSSegmentInfo;
import com.obmelia.drmagent.v2.internal.nativeplayer.MappedEntry;
import com.obmelia.drmagent.v2.internal.nativeplayer.MappedEntryType;
import com.obmelia.drmagent.v2.internal.nativeplayer.URLMapper;
import com.obmelia.drmagent.v2.internal.nativeplayer.proxy.AbstractRequestHandler;
import com.obmelia.drmagent.v2.internal.nativeplayer.proxy.ContentResponse;
import com.obmelia.drmagent.v2.internal.nativeplayer.proxy.ContentResponseProvider;
import com.obmelia.drmagent.v2.internal.nativeplayer.proxy.ProxyClass;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;

public final class SmoothNativePlayer extends NativePlayer {
    /**
     * Set non-null by the constructor and cleared only by onShutdown.
     */
    SmoothStreamingManifestParser manifest;
    /**
     * Created in onPrepare and cleared in onStop, which is why the change handlers check it for
     * null first.
     */
    SmoothStreamingSegmentator segmentator;
    /**
     * Estimated in onPrepare from the numSecondsPerSegment setting, then used for variant
     * playlists, the segmentator's lookahead and the URL map size.
     */
    int fragmentsPerChunk;
    private float speed;

    private SmoothNativePlayer(URL url, List<DRMHeaderInfo> headers, UUID uuid, ProxyClass proxy, SmoothStreamingManifestParser smoothStreamingManifest) {
        super(url, headers, uuid, proxy, false);
        DRMUtilities.requireNonNull("smoothStreamingManifest", smoothStreamingManifest);
        this.manifest = smoothStreamingManifest;
    }

    public static NativePlayer create(DRMContentImpl drmContent, List<DRMHeaderInfo> headers, URL mediaDescriptor, UUID uuid, int port, SmoothStreamingManifestParser smoothStreamingManifest, boolean buildMasterPlaylist) {
        // A proxy exists only when buildMasterPlaylist is true; with a null proxy, onPrepare does
        // nothing.
        ProxyClass proxy = !buildMasterPlaylist ? null : new ProxyClass(drmContent.getAgent(), mediaDescriptor, uuid, port, 1, drmContent.isDownloadAndPlay());
        SmoothNativePlayer smoothNativePlayer = new SmoothNativePlayer(mediaDescriptor, headers, uuid, proxy, smoothStreamingManifest);
        // content is assigned before initialize() runs so that it is already in place during
        // initialization.
        smoothNativePlayer.content = drmContent;
        smoothNativePlayer.initialize();
        return smoothNativePlayer;
    }

    /**
     * Returns the targetLiveDuration setting when HlsMediaDescriptor.shouldSkipSegments() is true.
     * Otherwise it returns Integer.MAX_VALUE, which sets no limit.
     */
    private static int getBitRateLimit() {
        return HlsMediaDescriptor.shouldSkipSegments() ? PlayerSettings.getProperty(HlsSettings.targetLiveDuration).intValue() : Integer.MAX_VALUE;
    }

    @Override
    protected final PlaylistCallback createPlaylistSource() {
        return null;
    }

    @Override
    public final String buildPlaylistUrl(MappedEntry mapEntry, PlaylistCallback callback) throws MalformedURLException {
        String tempPath = (new URL(mapEntry.url)).getPath();
        // The last path segment must be an integer bitrate: a path ending in "/1500000" gives
        // 1500000, and anything else makes Integer.parseInt throw NumberFormatException.
        String video_rate = tempPath.substring(tempPath.lastIndexOf("/") + 1);
        String audio_rate = null;
        DRMUtilities.logDebug("SmoothNativePlayerHelper", "Prepare variant playlist: " + tempPath + " video bit-rate: " + video_rate);
        DRMContent.AudioTrack track = getAudioTrack();
        // audio_rate stays null for the default or single audio track; otherwise the selected
        // track's name is used.
        if(!track.equals(DRMContent.DEFAULT_AUDIO_TRACK) && !track.equals(DRMContent.SINGLE_AUDIO_TRACK)) {
            audio_rate = track.mName;
        }

        // If a live manifest is reparsed, the segmentator's cache thread is stopped before the new
        // variant playlist is written.
        if (manifest.isLive() && manifest.reparseIfStale()) {
            segmentator.stopCacheThread();
        }
        int bitRateLimit = getBitRateLimit();
        // The playlist is written into the callback, so the returned null is the only return
        // value.
        SmoothStreamingHelper.writeVariantPlaylist(manifest, Integer.parseInt(video_rate), fragmentsPerChunk, bitRateLimit, audio_rate, callback);

        return null;
    }

    @Override
    public final void onQualityChanged(int index) {
        // The quality index is passed to the segmentator's seek unchanged.
        this.segmentator.seek(index);
    }

    @Override
    public final void onPlaylistMapped(MappedEntry mapEntry) throws MalformedURLException {
        // Only playlist entries carry a bitrate here; it is parsed from the last path segment in
        // the same way as in buildPlaylistUrl.
        if(mapEntry.type == MappedEntryType.PLAYLIST) {
            String playlistUrl = (new URL(mapEntry.url)).getPath();
            int bitrate = Integer.parseInt(playlistUrl.substring(playlistUrl.lastIndexOf("/") + 1));
            this.segmentator.switchBitrate(bitrate);
        }

    }

    @Override
    public final int getBufferedPosition() {
        return -1;
    }

    @Override
    public final List<DRMContent.VideoQualityLevel> loadVideoQualityLevels() {
        return SmoothStreamingHelper.buildQualityLevels(this.manifest);
    }

    @Override
    protected final void onInitialize() {
        DRMUtilities.logDebug("SmoothNativePlayerHelper", "Initializing with remote URL: " + this.contentUrl);
        DRMUtilities.logDebug("SmoothNativePlayerHelper", "UUID: " + this.uuid);
        if(this.manifest == null) {
            throw new DRMAgentException("SmoothStreaming manifest still not available, even after parse", DRMError.MEDIA_DESCRIPTOR_PARSE_ERROR);
        } else {
            // When no audio track is selected yet, the first manifest track is chosen together
            // with its first quality level, so that track must have at least one level.
            if(this.getAudioTrack() == null && this.manifest.getAudioTracks().size() > 0) {
                DRMUtilities.logDebug("SmoothNativePlayerHelper", "Found " + this.manifest.getAudioTracks().size() + " audio tracks, select the 1st");
                this.setAudioSelection(this.manifest.getAudioTracks().get(0), this.manifest.getAudioTracks().get(0).getAudioQualityLevels().get(0));
            }

        }
    }

    @Override
    protected final void onAudioSelectionChanged(DRMContent.AudioTrack drmContentAudioTrack, DRMContent.AudioQualityLevel drmContentAudioQualityLevel) {
        if(this.segmentator != null) {
            this.segmentator.setAudio(drmContentAudioTrack, drmContentAudioQualityLevel);
        }

    }

    @Override
    protected final void onSubtitleTrackChanged(DRMContent.SubtitleTrack drmContentSubtitleTrack) {
        if(this.segmentator != null) {
            this.segmentator.setSubtitleTrack(drmContentSubtitleTrack);
        }
    }

    @Override
    protected final void onOptionChanged(String id, String value) {
        if(this.segmentator != null) {
            this.segmentator.setSelectors(id, value);
        }

    }

    @Override
    public final boolean supportsSeeking() {
        return this.manifest.isLive();
    }

    @Override
    protected final List<DRMContent.AudioTrack> loadAudioTracks() {
        List<DRMContent.AudioTrack> list = this.manifest.getAudioTracks();
        if(list.isEmpty()) {
            // A manifest without audio tracks still reports a single fixed-size entry,
            // SINGLE_AUDIO_TRACK.
            list = Arrays.asList(new DRMContent.AudioTrack[]{DRMContent.SINGLE_AUDIO_TRACK});
        }

        return list;
    }

    @Override
    protected final List<DRMContent.SubtitleTrack> loadSubtitleTracks() {
        return this.manifest.getSubtitleTracks();
    }

    @Override
    protected final void onStop() {
        if(this.segmentator != null) {
            this.segmentator.shutdown();
            this.segmentator = null;
        }

    }

    @Override
    protected final boolean isPlaylistBased() {
        return true;
    }

    @Override
    protected final void onShutdown() {
        this.manifest = null;
    }

    @Override
    protected final void onPrepare() {
        try {
            // Without an enabled proxy, prepare returns without creating a segmentator.
            if(this.proxyEnabled) {
                if(this.proxy != null) {
                    this.speed = PlayerSettings.getProperty(SmoothStreamingSettings.variantPlaylistBandwidthMultiplier).floatValue();
                    StreamIndex streamIndex = null;
                    // Manifests with no streams use their first audio stream in place of video for
                    // chunk counts and segment sizing.
                    if(this.manifest.hasNoStreams()) {
                        streamIndex = this.manifest.getFirstAudioStream();
                    } else {
                        streamIndex = this.manifest.getVideoStream();
                    }

                    this.fragmentsPerChunk = SmoothStreamingHelper.estimateChunkCount(streamIndex, PlayerSettings.getProperty(SmoothStreamingSettings.numSecondsPerSegment).intValue());
                    List<QualityLevel> qualityLevelList = this.manifest.getQualityLevels();
                    // The map is sized as segments per level times level count, using integer
                    // division: 300 chunks at 3 per segment with 4 quality levels gives 100 * 4 =
                    // 400 entries.
                    URLMapper.resetMap(streamIndex.getChunkCount() / this.fragmentsPerChunk * qualityLevelList.size());
                    this.segmentator = new SmoothStreamingSegmentator(this.headerInfos, this.contentUrl, this.manifest, this.content);
                    DRMContent.AudioQualityLevel audioQualityLevel = getAudioQualityLevel();
                    DRMContent.AudioTrack audioTrack = getAudioTrack();
                    this.segmentator.setAudio(audioTrack, audioQualityLevel);
                    this.segmentator.setSubtitleTrack(getSubtitleTrack());
                    // With the audio filter enabled, the segmentator is pinned to the first video
                    // quality level.
                    if(isAudioFilterEnabled()) {
                        this.segmentator.setVideoQualityLevel(getVideoQualityLevels().get(0));
                    }

                    // Bitrates are passed to the segmentator in the manifest's quality level
                    // order.
                    ArrayList<Integer> integerArrayList = new ArrayList<>();
                    ListIterator<QualityLevel> qualityLevelListIterator = qualityLevelList.listIterator();

                    while(qualityLevelListIterator.hasNext()) {
                        integerArrayList.add(qualityLevelListIterator.next().getBitrate());
                    }

                    this.segmentator.setBitrates(integerArrayList);
                    Integer downloadThreadRatio = PlayerSettings.getProperty(SmoothStreamingSettings.downloadThreadRatio);
                    this.segmentator.setDownloadThreadRatio(downloadThreadRatio.intValue());
                    Integer maxHttpRetries = PlayerSettings.getProperty(SmoothStreamingSettings.maxHttpRetries);
                    this.segmentator.setRetryCount(maxHttpRetries.intValue());
                    Float throughputMultiplier = PlayerSettings.getProperty(SmoothStreamingSettings.throughputMultiplier);
                    this.segmentator.setThroughputMultiplier(throughputMultiplier.floatValue());
                    Integer typicalInitialBandwidth = PlayerSettings.getProperty(SmoothStreamingSettings.typicalInitialBandwidth);
                    this.segmentator.setTypicalInitialBandwidth(typicalInitialBandwidth);
                    Float bandwidthReducingFactor = PlayerSettings.getProperty(SmoothStreamingSettings.bandwidthReducingFactor);
                    this.segmentator.setBandwidthReduction(bandwidthReducingFactor.floatValue());
                    Float spikeWeight = PlayerSettings.getProperty(SmoothStreamingSettings.spikeWeight);
                    this.segmentator.setWeight(spikeWeight.floatValue());
                    Integer spikesCount = PlayerSettings.getProperty(SmoothStreamingSettings.spikesCount);
                    this.segmentator.setSampleCount(spikesCount);
                    Integer spikeDeviation = PlayerSettings.getProperty(SmoothStreamingSettings.spikeDeviation);
                    this.segmentator.setSampleDeviation(spikeDeviation);
                    Integer dropsCount = PlayerSettings.getProperty(SmoothStreamingSettings.dropsCount);
                    this.segmentator.setRecentSampleCount(dropsCount);
                    Integer dropDeviation = PlayerSettings.getProperty(SmoothStreamingSettings.dropDeviation);
                    this.segmentator.setRecentDeviation(dropDeviation);
                    Integer floatingAverageNumSegments = PlayerSettings.getProperty(SmoothStreamingSettings.floatingAverageNumSegments);
                    this.segmentator.setMaxValuesCount(floatingAverageNumSegments);
                    // Lookahead is set to the same fragments-per-segment count used for the
                    // playlists.
                    this.segmentator.setLookahead(this.fragmentsPerChunk);
                    Integer maximumNumCachedSegments = PlayerSettings.getProperty(SmoothStreamingSettings.maximumNumCachedSegments);
                    this.segmentator.setCacheSize(maximumNumCachedSegments.intValue());
                    // The segmentator starts on its own thread, and its exceptions are only
                    // logged, not propagated. Meanwhile the master playlist is built and loaded,
                    // and the join below holds onPrepare until start() has returned.
                    Thread segmentatorThread = new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                SmoothNativePlayer.this.segmentator.start();
                            } catch (Exception exception) {
                                DRMUtilities.logError("SmoothNativePlayerHelper", "Error while executing initialize on segmentator: " + exception.getMessage(), exception);
                            }

                        }
                    });
                    segmentatorThread.start();
                    String masterPlaylist = SmoothStreamingHelper.buildMasterPlaylist(this.proxyEnabled, this.speed, this.manifest, this.getVideoQualityLevels());
                    HlsMediaDescriptor hlsPlaylist = new HlsMediaDescriptor(this.contentUrl, masterPlaylist);
                    // With active mapping, each variant playlist request is answered from the
                    // manifest. Unlike buildPlaylistUrl, this path always passes the current audio
                    // track's name and uses a bit rate limit computed once, at prepare time.
                    if(this.activeMapping) {
                        final int bitRateLimit = getBitRateLimit();
                        hlsPlaylist.setListener(new HttpDataRetriever.CacheLoader() {
                            @Override
                            public final byte[] load(String s, URL url) {
                                DRMUtilities.logDebug("SmoothNativePlayerHelper", "Request for variant: %s %s", s, url.toString());
                                PlaylistGeneratingCallback playlistGeneratingCallback = new PlaylistGeneratingCallback();
                                String urlPath = url.getPath();
                                String chunk_name = urlPath.substring(urlPath.lastIndexOf("/") + 1);
                                SmoothStreamingHelper.writeVariantPlaylist(SmoothNativePlayer.this.manifest, Integer.valueOf(chunk_name), SmoothNativePlayer.this.fragmentsPerChunk, bitRateLimit, getAudioTrack().mName, playlistGeneratingCallback);
                                return playlistGeneratingCallback.getPlaylistBytes();
                            }
                        });
                    }
                    this.loadRootPlaylist(hlsPlaylist);
                    segmentatorThread.join();
                    return;
                }
            }

        } catch (Throwable throwable) {
            // Any failure, including a checked InterruptedException from join, is rethrown
            // unchanged through sneakyThrow.
            throw sneakyThrow(throwable);
        }

    }

    @Override
    protected final void prepareProxy() {
        this.proxy.setContentProvider(new AbstractRequestHandler(this) {
            private String logTag = "SmoothProxyRequestHandler";

            @Override
            protected final void handleMediaSegment(MappedEntry entry, ContentResponse response) {
                try {
                    // The URL path of the mapped entry is the key the segmentator uses to look up
                    // the segment.
                    String path = (new URL(entry.url)).getPath();
                    DRMUtilities.logDebug(this.logTag, "Retrieving segment reference for: " + entry.target + " path: " + path);

                    TSSegmentInfo tsSegmentInfo = null;
                    try {
                        tsSegmentInfo = SmoothNativePlayer.this.segmentator.getSegment(path);
                    } catch (DRMAgentException drmAgentException) {
                        throw drmAgentException;
                    } catch (Exception exception) {
                        String errorMsg = "Error while retrieving segment data: " + exception.getMessage();
                        DRMUtilities.logError(this.logTag, errorMsg, exception);
                        throw new DRMAgentException(errorMsg, DRMError.UNEXPECTED_CONTENT_ERROR, exception);
                    }
                    if(tsSegmentInfo == null) {
                        DRMUtilities.logError(this.logTag, "Error while retrieving segment data, no ts segment info available");
                        throw new DRMAgentException("Error while retrieving segment data, no ts segment info available", DRMError.UNEXPECTED_CONTENT_ERROR);
                    } else {
                        DRMUtilities.logDebug(this.logTag, "Segment data retrieved: " + tsSegmentInfo._segmentSize + " byte(s), reference: " + tsSegmentInfo._dataReference);
                        if(tsSegmentInfo._subtitles != null && !tsSegmentInfo._subtitles.isEmpty()) {
                            // Subtitles decoded with the segment are added to the content before
                            // the data is returned.
                            SmoothNativePlayer.this.content.addSubtitles(tsSegmentInfo._subtitles);
                        }

                        // The native buffer reference moves to the response, which is marked to
                        // release it. Zeroing the segment's reference and size afterwards leaves
                        // the response as the only holder of that buffer.
                        response.dataReference = tsSegmentInfo._dataReference;
                        response.length = tsSegmentInfo._segmentSize;
                        response.releaseBuffer = true;
                        response.inlineData = true;
                        response.bitrate = tsSegmentInfo._throughPut;
                        tsSegmentInfo._dataReference = 0;
                        tsSegmentInfo._segmentSize = 0;
                        DRMUtilities.logDebug(this.logTag, "HandleMediaSegment end");
                    }
                } catch (DRMAgentException drmAgentException) {
                    throw drmAgentException;
                } catch (Exception exception) {
                    throw new DRMAgentException("Error occurred while retrieving segment: " + exception.getMessage(), DRMError.UNEXPECTED_CONTENT_ERROR, exception);
                }
            }
        });
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
