/*
 * Assembles the video, audio and subtitle renderers for Smooth Streaming playback from the
 * manifest held by the content's stream provider, limited to the selected video quality levels.
 * The constructor fixes the manifest URL, and runTask then calls buildRenderers. That method scans
 * the stream elements once and builds a FallbackManifestFetcher that refreshes through
 * SmoothManifestParser; every chunk source shares that fetcher. Video adapts among the decodable
 * tracks using the BandwidthMeter, audio and text each play track 0 of their streams, and results
 * or errors go to sourceCallback.
 */
package com.obmelia.drmagent.v2.internal.exoplayer.subtitle;

import android.media.MediaCodec;
import android.os.Handler;

import com.obmelia.android.exoplayer.LoadControl;
import com.obmelia.android.exoplayer.MediaCodecUtil;
import com.obmelia.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.obmelia.android.exoplayer.TrackRenderer;
import com.obmelia.android.exoplayer.chunk.ChunkSampleSource;
import com.obmelia.android.exoplayer.chunk.ChunkSource;
import com.obmelia.android.exoplayer.chunk.FormatEvaluator;
import com.obmelia.android.exoplayer.chunk.MultiTrackChunkSource;
import com.obmelia.android.exoplayer.drm.DrmSessionManager;
import com.obmelia.android.exoplayer.smoothstreaming.SmoothStreamingChunkSource;
import com.obmelia.android.exoplayer.smoothstreaming.SmoothStreamingManifest;
import com.obmelia.android.exoplayer.smoothstreaming.SmoothStreamingManifest.StreamElement;
import com.obmelia.android.exoplayer.smoothstreaming.SmoothStreamingManifest.TrackElement;
import com.obmelia.android.exoplayer.upstream.BandwidthMeter;
import com.obmelia.android.exoplayer.upstream.DefaultHttpDataSource;
import com.obmelia.android.exoplayer.upstream.HttpDataSource;
import com.obmelia.android.exoplayer.util.ManifestFetcher;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.exoplayer.BaseSourceProvider;
import com.obmelia.drmagent.v2.internal.exoplayer.HttpDataSourceFactory;
import com.obmelia.drmagent.v2.internal.exoplayer.MediaCodecFacadeImpl;
import com.obmelia.drmagent.v2.internal.exoplayer.AudioSessionTrackRenderer;
import com.obmelia.drmagent.v2.internal.exoplayer.SessionStarter;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.SmoothStreamingManifestParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Renderer builder for Smooth Streaming playback
 * 
 */

public final class SmoothRendererBuilder extends BaseSourceProvider implements SessionStarter {
    /**
     * Every sample source built here shares this LoadControl.
     */
    private final LoadControl loadControl;
    /**
     * Feeds the adaptive evaluator that chooses among the decodable video tracks.
     */
    private final BandwidthMeter bandwidthMeter;

    /**
     * The stream content
     */
    public final SmoothStreamingManifestParser manifest;

    /**
     * The manifest URL
     */
    final private String manifestUrl;

    /**
     * Construction fails with a DRMAgentException carrying INVALID_PARAMETER whenever the URL
     * can't be read, including when getUrl throws or returns null.
     */
    public SmoothRendererBuilder(final DRMContentImpl drmContent, final HttpDataSourceFactory config,
            final LoadControl loadControl, final BandwidthMeter bandwidthMeter) {
        super(drmContent, config);
        // SmoothManifestParser later reads this same stream provider, through content, on each
        // manifest refresh.
        this.manifest = content.getStreamProvider();
        try {
            this.manifestUrl = manifest.getUrl().toString();
        } catch (Exception e) {
            throw new DRMAgentException("Unable to extract URL", DRMError.INVALID_PARAMETER);
        }
        this.loadControl = loadControl;
        this.bandwidthMeter = bandwidthMeter;
    }

    /**
     * Any failure while building is reported through sourceCallback, so that a waiting prepare
     * ends.
     */
    @Override
    protected final void runTask() {
        try {
            buildRenderers();
        } catch (Exception e) {
            DRMUtilities.logError("SmoothRendererBuilder", "Error while preparing for playback: " + e.getMessage());
            sourceCallback.onError(e);
        }
    }

    /**
     * Reports through onError and returns when the decoder query fails; otherwise it ends in
     * onTracksReady, and any other exception propagates to runTask, which calls onError.
     */
    private void buildRenderers() {
        SmoothStreamingManifest smoothStreamingManifest;

        // Built once from the provider's current state; this manifest also becomes the fallback
        // that the fetcher serves until a refresh succeeds.
        smoothStreamingManifest = SmoothManifestBuilder.buildManifest(true, manifest,
                content.getSelectedVideoQualityLevels());
        Handler mainHandler = delegate.getHandler();

        // If the decoder query fails the error is reported through sourceCallback and no
        // renderers are built.
        int maxDecodableFrameSize = 0;
        try {
            maxDecodableFrameSize = MediaCodecUtil.maxH264DecodableFrameSize();
        } catch (MediaCodecUtil.DecoderQueryException e) {
            e.printStackTrace();
            sourceCallback.onError(e);
            return;
        }

        // Build the video renderer.
        DrmSessionManager drmSessionManager = null;
        TrackRenderer videoRenderer = null;
        List<Integer> videoTrackIndexes = new ArrayList<Integer>();
        // Stays -1 without a video element; videoTrackIndexes is then empty, and no video renderer
        // is made.
        int videoStreamIndex = -1;
        int audioStreamCount = 0;
        int textStreamCount = 0;

        // First pass: analyze the manifest
        for (int i = 0; i < smoothStreamingManifest.streamElements.length; i++) {
            if (smoothStreamingManifest.streamElements[i].type == StreamElement.TYPE_AUDIO) {
                audioStreamCount++;
            } else if (smoothStreamingManifest.streamElements[i].type == StreamElement.TYPE_TEXT) {
                textStreamCount++;
            } else if (videoStreamIndex == -1
                    && smoothStreamingManifest.streamElements[i].type == StreamElement.TYPE_VIDEO) {
                StreamElement streamElement = smoothStreamingManifest.streamElements[i];
                for (int trackIndex = 0; trackIndex < streamElement.tracks.length; trackIndex++) {
                    TrackElement trackElement = streamElement.tracks[trackIndex];
                    // A track is kept when its pixel count fits the decoder limit; for example,
                    // 1920 x 1080 = 2073600 passes only if maxDecodableFrameSize is at least
                    // 2073600, and rejected tracks are dropped without a log line.
                    if (trackElement.maxWidth * trackElement.maxHeight <= maxDecodableFrameSize) {
                        // Decodable track found.
                        videoTrackIndexes.add(trackIndex);
                    }
                }
                // Set even if no track passed, so later video elements are never examined.
                videoStreamIndex = i;
            }
        }

        TrackRenderer audioRenderer;
        String[] audioTrackNames;
        MultiTrackChunkSource audioChunkSource;
        TrackRenderer textRenderer;
        String[] textTrackNames;
        MultiTrackChunkSource textChunkSource;

        // DRM
        if (smoothStreamingManifest.protectionElement != null) {
            // Without a protection element, both renderers get a null session manager; with one,
            // they share this single instance.
            drmSessionManager = new SmoothDrmSessionManager(SmoothRendererBuilder.this);
        }

        // One fetcher serves every chunk source. It reads the manifest URL with its own
        // DefaultHttpDataSource, parses through SmoothManifestParser, and returns
        // smoothStreamingManifest until a fetch has loaded one.
        ManifestFetcher<SmoothStreamingManifest> mediaManifestFetcher = new FallbackManifestFetcher<SmoothStreamingManifest>(manifestUrl,
                smoothStreamingManifest, new DefaultHttpDataSource(DRMUtilities.getUserAgent(), null),
                new SmoothManifestParser(this));

        // With no decodable track, videoRenderer stays null, and slot 0 of the renderers array is
        // null.
        if (videoTrackIndexes.size() > 0) {
            // Copies the indexes in manifest order; for example, if tracks 0 and 2 pass, the array
            // is {0, 2}.
            int[] trackIndexes = new int[videoTrackIndexes.size()];
            for (int i = 0; i < videoTrackIndexes.size(); i++) {
                trackIndexes[i] = videoTrackIndexes.get(i);
            }

            // Video, audio and text each get their own data source from the factory.
            HttpDataSource videoDataSource = config.createDataSource();

            // AdaptiveEvaluator picks among all decodable tracks from the bandwidth estimate.
            SmoothStreamingChunkSource videoChunkSource = new SmoothStreamingChunkSource(mediaManifestFetcher,
                    videoStreamIndex, trackIndexes, videoDataSource,
                    new FormatEvaluator.AdaptiveEvaluator(bandwidthMeter), 30000L);
            // The last argument, 0, matches the video slot in the callback arrays; audio and text
            // use 1 and 2.
            ChunkSampleSource videoSampleSource = new ChunkSampleSource(videoChunkSource, loadControl,
                    13107200, true, mainHandler, delegate, 0);
            videoRenderer = new MediaCodecVideoTrackRenderer(videoSampleSource, drmSessionManager, true,
                    MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000, null, mainHandler, delegate, 50);
            ((MediaCodecVideoTrackRenderer) videoRenderer).setMediaCodecFacade(new MediaCodecFacadeImpl(content));

        }

        // With no audio elements, slot 1 stays null in every callback array.
        if (audioStreamCount == 0) {
            audioRenderer = null;
            audioTrackNames = null;
            audioChunkSource = null;
        } else {
            audioTrackNames = new String[audioStreamCount];
            ChunkSource[] audioChunkSources = new ChunkSource[audioStreamCount];
            HttpDataSource audioDataSource = config.createDataSource();
            FormatEvaluator audioEvaluator = new FormatEvaluator.FixedEvaluator();
            // i fills the arrays in manifest order while j scans every element; the same type test
            // as the first pass keeps i within audioStreamCount.
            for (int i = 0, j = 0; j < smoothStreamingManifest.streamElements.length; j++) {
                if (smoothStreamingManifest.streamElements[j].type == StreamElement.TYPE_AUDIO) {
                    audioTrackNames[i] = smoothStreamingManifest.streamElements[j].name;
                    // Each audio element plays only its track 0, and all audio chunk sources share
                    // one data source and one FixedEvaluator.
                    audioChunkSources[i] = new SmoothStreamingChunkSource(mediaManifestFetcher, j, new int[] { 0 },
                            audioDataSource, audioEvaluator, 30000L);
                    i++;
                }
            }
            audioChunkSource = new MultiTrackChunkSource(audioChunkSources);
            ChunkSampleSource audioSampleSource = new ChunkSampleSource(audioChunkSource, loadControl,
                    3932160, true, mainHandler, delegate, 1);

            // The audio session and aux effect ids are read from the delegate once, at build time.
            audioRenderer = new AudioSessionTrackRenderer(audioSampleSource, drmSessionManager, mainHandler, delegate);
            ((AudioSessionTrackRenderer) audioRenderer).setAudioSessionId(delegate.getAudioSessionId());
            ((AudioSessionTrackRenderer) audioRenderer).setAuxEffectId(delegate.getAuxEffectId());

            ((AudioSessionTrackRenderer) audioRenderer).setMediaCodecFacade(new MediaCodecFacadeImpl(content));
        }

        // With no text elements, slot 2 stays null in every callback array.
        if (textStreamCount == 0) {
            textTrackNames = null;
            textChunkSource = null;
            textRenderer = null;
        } else {
            textTrackNames = new String[textStreamCount];
            ChunkSource[] textChunkSources = new ChunkSource[textStreamCount];
            HttpDataSource textDataSource = config.createDataSource();
            FormatEvaluator textEvaluator = new FormatEvaluator.FixedEvaluator();
            for (int i = 0, j = 0; j < smoothStreamingManifest.streamElements.length; j++) {
                if (smoothStreamingManifest.streamElements[j].type == StreamElement.TYPE_TEXT) {
                    // Text tracks are named by language, whereas audio tracks are named by element
                    // name.
                    textTrackNames[i] = smoothStreamingManifest.streamElements[j].language;
                    textChunkSources[i] = new SmoothStreamingChunkSource(mediaManifestFetcher, j, new int[] { 0 },
                            textDataSource, textEvaluator, 30000L);
                    i++;
                }
            }
            textChunkSource = new MultiTrackChunkSource(textChunkSources);
            ChunkSampleSource textSampleSource = new ChunkSampleSource(textChunkSource, loadControl,
                    131072, true, mainHandler, delegate, 2);
            // Subtitle payloads are parsed as TTML, and the renderer is tied to the main handler's
            // looper.
            textRenderer = new SubtitleTrackRenderer(textSampleSource, new TtmlSubtitleParser(), delegate,
                    mainHandler.getLooper());
        }

        // Invoke the callback; indexes are 0 video, 1 audio, 2 text.
        String[][] trackNames = new String[3][];
        // Slot 0 stays null in trackNames and multiTrackSources, because video offers no
        // selectable alternatives.
        trackNames[1] = audioTrackNames;
        trackNames[2] = textTrackNames;

        MultiTrackChunkSource[] multiTrackSources = new MultiTrackChunkSource[3];
        multiTrackSources[1] = audioChunkSource;
        multiTrackSources[2] = textChunkSource;

        TrackRenderer[] renderers = new TrackRenderer[3];
        renderers[0] = videoRenderer;
        renderers[1] = audioRenderer;
        renderers[2] = textRenderer;

        // Called only after every renderer has been built, so the receiver never sees a partial
        // set.
        sourceCallback.onTracksReady(trackNames, multiTrackSources, renderers);
    }
}
