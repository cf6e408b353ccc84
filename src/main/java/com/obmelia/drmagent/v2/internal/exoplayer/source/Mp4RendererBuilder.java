/*
 * Assembles the video, audio and subtitle renderers for MP4 playback from a Smooth Streaming style
 * manifest, which is derived from the content's MP4 manifest at its lowest quality level. runTask
 * calls buildRenderers. buildRenderers scans the stream elements once to count audio and text
 * streams and to pick the decodable video tracks. It then builds one sample source and one
 * renderer per media type, all sharing the LoadControl and the delegate's handler. Audio and video
 * share one Mp4DrmSessionManager when the manifest has a protection element. The result goes to
 * sourceCallback.onTracksReady, and any failure goes to onError.
 */
package com.obmelia.drmagent.v2.internal.exoplayer.source;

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
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.exoplayer.BaseSourceProvider;
import com.obmelia.drmagent.v2.internal.exoplayer.MediaCodecFacadeImpl;
import com.obmelia.drmagent.v2.internal.exoplayer.AudioSessionTrackRenderer;
import com.obmelia.drmagent.v2.internal.exoplayer.SessionStarter;
import com.obmelia.drmagent.v2.internal.exoplayer.subtitle.SmoothManifestBuilder;
import com.obmelia.drmagent.v2.internal.exoplayer.subtitle.SubtitleTrackRenderer;
import com.obmelia.drmagent.v2.internal.exoplayer.subtitle.TtmlSubtitleParser;
import com.obmelia.drmagent.v2.internal.nativeplayer.mp4.MP4Manifest;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.SmoothStreamingHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builder of renderers for MP4 playback
 * 
 */

public final class Mp4RendererBuilder extends BaseSourceProvider implements SessionStarter {
    /**
     * Tag for the warning about unusable quality levels; the error log in runTask passes its own
     * literal tag instead.
     */
    private static String TAG = "MP4RendererBuilder";

    /**
     * All three sample sources built below register with this one LoadControl.
     */
    private LoadControl loadControl;

    /**
     * No HttpDataSourceFactory is given to the base class, because media is read through
     * MP4DataSource over the content instead.
     */
    public Mp4RendererBuilder(final DRMContentImpl drmContent, final LoadControl loadControl) {
        super(drmContent, null);
        this.loadControl = loadControl;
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
            DRMUtilities.logError("MP4RendererBuilder", "Error while preparing for playback: " + e.getMessage());
            sourceCallback.onError(e);
        }
    }

    /**
     * Ends in sourceCallback.onTracksReady when every step succeeds; any exception propagates to
     * runTask, which reports it through onError.
     */
    private void buildRenderers() {
        Handler mainHandler = delegate.getHandler();
        MP4Manifest manifest = content.getMP4Manifest();
        // The manifest comes from the client manifest limited to its lowest quality level, so MP4
        // playback stays at that single level.
        SmoothStreamingManifest ssManifest = SmoothManifestBuilder.buildManifest(false,
                manifest.getClientManifest(),
                Arrays.asList(SmoothStreamingHelper.lowestQualityLevel(manifest.getClientManifest())));

        // If the decoder query fails the error is passed on, so that runTask reports its cause
        // through sourceCallback.
        int maxDecodableFrameSize = 0;
        try {
            maxDecodableFrameSize = MediaCodecUtil.maxH264DecodableFrameSize();
        } catch (MediaCodecUtil.DecoderQueryException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // Build the video renderer.
        DrmSessionManager drmSessionManager = null;
        TrackRenderer videoRenderer = null;
        List<Integer> videoTrackIndexes = new ArrayList<Integer>();
        // Stays -1 if the manifest has no video element; videoTrackIndexes is then empty, and the
        // get(0) below throws.
        int videoStreamIndex = -1;
        int audioStreamCount = 0;
        int textStreamCount = 0;

        // First pass: analyze the manifest
        for (int i = 0; i < ssManifest.streamElements.length; i++) {
            if (ssManifest.streamElements[i].type == StreamElement.TYPE_AUDIO) {
                audioStreamCount++;
            } else if (ssManifest.streamElements[i].type == StreamElement.TYPE_TEXT) {
                textStreamCount++;
            } else if (videoStreamIndex == -1 && ssManifest.streamElements[i].type == StreamElement.TYPE_VIDEO) {
                StreamElement streamElement = ssManifest.streamElements[i];
                for (int trackIndex = 0; trackIndex < streamElement.tracks.length; trackIndex++) {
                    TrackElement trackElement = streamElement.tracks[trackIndex];
                    // A track is kept when its pixel count fits the decoder limit; for example,
                    // 1280 x 720 = 921600 passes only if maxDecodableFrameSize is at least 921600.
                    if (trackElement.maxWidth * trackElement.maxHeight <= maxDecodableFrameSize) {
                        // Decodable track found.
                        videoTrackIndexes.add(trackIndex);
                    } else {
                        DRMUtilities.logWarning(TAG, "Unable to use quality level: " + trackElement.bitrate);
                    }
                }
                // Set even when no track was decodable, so a video element holding only oversized
                // tracks still blocks every later video element.
                videoStreamIndex = i;
            }
        }

        TrackRenderer audioRenderer;
        String[] audioTrackNames;
        MultiTrackChunkSource audioChunkSource;
        TrackRenderer textRenderer;
        String[] textTrackNames;
        MultiTrackChunkSource textChunkSource;

        // Only the first decodable video track is played
        int[] trackIndexes = new int[1];
        // Throws IndexOutOfBoundsException when no decodable track was found; runTask catches it
        // and reports it through sourceCallback.
        trackIndexes[0] = videoTrackIndexes.get(0);

        // DRM
        if (ssManifest.protectionElement != null) {
            // Without a protection element, drmSessionManager stays null for both renderers; with
            // one, the video and audio renderers share this single instance.
            drmSessionManager = new Mp4DrmSessionManager(Mp4RendererBuilder.this);
        }

        // Video, audio and text each get their own MP4DataSource over the same content.
        MP4DataSource videoDataSource = new MP4DataSource(content);
        // FixedEvaluator over a one-element track list means the video format never switches.
        DrmSmoothStreamingChunkSource videoChunkSource = new DrmSmoothStreamingChunkSource(ssManifest, videoStreamIndex,
                trackIndexes, videoDataSource, new FormatEvaluator.FixedEvaluator());
        // The last argument, 0, matches the video slot in the arrays passed to onTracksReady;
        // audio and text use 1 and 2.
        ChunkSampleSource videoSampleSource = new ChunkSampleSource(videoChunkSource, loadControl,
                13107200, true, mainHandler, delegate, 0);
        // Video is always built here, whereas the Smooth Streaming builder skips it when no track
        // is decodable.
        videoRenderer = new MediaCodecVideoTrackRenderer(videoSampleSource, drmSessionManager, true,
                MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000, null, mainHandler, delegate, 50);
        ((MediaCodecVideoTrackRenderer) videoRenderer).setMediaCodecFacade(new MediaCodecFacadeImpl(content));

        // With no audio elements, all three audio values stay null, so slot 1 is empty in every
        // callback array.
        if (audioStreamCount == 0) {
            audioRenderer = null;
            audioTrackNames = null;
            audioChunkSource = null;
        } else {
            audioTrackNames = new String[audioStreamCount];
            ChunkSource[] audioChunkSources = new ChunkSource[audioStreamCount];
            MP4DataSource audioDataSource = new MP4DataSource(content);
            FormatEvaluator audioEvaluator = new FormatEvaluator.FixedEvaluator();
            // i fills the arrays in manifest order while j scans every element; because the type
            // test matches the first pass, i ends exactly at audioStreamCount.
            for (int i = 0, j = 0; j < ssManifest.streamElements.length; j++) {
                if (ssManifest.streamElements[j].type == StreamElement.TYPE_AUDIO) {
                    // Audio tracks are named by element name; text tracks below are named by
                    // language.
                    audioTrackNames[i] = ssManifest.streamElements[j].name;
                    // Each audio element plays only its track 0, and all audio chunk sources share
                    // one data source and one evaluator.
                    audioChunkSources[i] = new DrmSmoothStreamingChunkSource(ssManifest, j, new int[] { 0 },
                            audioDataSource, audioEvaluator);
                    i++;
                }
            }
            // Wraps the per-stream sources so one sample source can serve any of the audio
            // streams; it is also passed to onTracksReady in slot 1.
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
            MP4DataSource textDataSource = new MP4DataSource(content);
            FormatEvaluator textEvaluator = new FormatEvaluator.FixedEvaluator();
            for (int i = 0, j = 0; j < ssManifest.streamElements.length; j++) {
                if (ssManifest.streamElements[j].type == StreamElement.TYPE_TEXT) {
                    textTrackNames[i] = ssManifest.streamElements[j].language;
                    // Text uses the plain SmoothStreamingChunkSource, not the DRM variant used for
                    // audio and video.
                    textChunkSources[i] = new SmoothStreamingChunkSource(ssManifest, j, new int[] { 0 },
                            textDataSource, textEvaluator);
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
