/*
 * Builds ExoPlayer renderers for HLS playback off the main thread. runTask picks an adaptive mode,
 * converts the logical playlist and wraps HTTP sources in HlsEncryptionConversionDataSource when
 * the content is protected. It then creates a main chunk source, plus a separate audio chunk
 * source when audio renditions exist, both sharing one MediaSequenceSynchronizer. Video, audio and
 * optional EIA-608 text renderers go to sourceCallback.onTracksReady, and any exception goes to
 * sourceCallback.onError instead.
 */
package com.obmelia.drmagent.v2.internal.exoplayer.hls;

import com.obmelia.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.obmelia.android.exoplayer.MediaCodecUtil;
import com.obmelia.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.obmelia.android.exoplayer.SampleSource;
import com.obmelia.android.exoplayer.TrackRenderer;
import com.obmelia.android.exoplayer.chunk.parser.MultiTrackSource;
import com.obmelia.android.exoplayer.hls.HlsChunkSource;
import com.obmelia.android.exoplayer.hls.HlsMasterPlaylist;
import com.obmelia.android.exoplayer.hls.HlsPlaylist;
import com.obmelia.android.exoplayer.hls.HlsSampleSource;
import com.obmelia.android.exoplayer.hls.MultiTrackHlsSampleSource;
import com.obmelia.android.exoplayer.text.eia608.Eia608TrackRenderer;
import com.obmelia.android.exoplayer.upstream.BandwidthMeter;
import com.obmelia.android.exoplayer.upstream.DataSource;
import com.obmelia.android.exoplayer.upstream.HttpDataSource;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.exoplayer.BaseSourceProvider;
import com.obmelia.drmagent.v2.internal.exoplayer.HttpDataSourceFactory;
import com.obmelia.drmagent.v2.internal.exoplayer.AudioSessionTrackRenderer;
import com.obmelia.drmagent.v2.internal.exoplayer.SessionStarter;
import com.obmelia.drmagent.v2.internal.exoplayer.MediaCodecFacadeImpl;
import com.obmelia.drmagent.v2.internal.playlist.HlsMediaDescriptor;
import com.obmelia.drmagent.v2.internal.threading.Checks;

import java.util.List;

public final class HlsRendererBuilder extends BaseSourceProvider implements SessionStarter {

    /**
     * These buffering settings and the bandwidth meter are passed unchanged into every
     * HlsChunkSource built here.
     */
    private BandwidthMeter bandwidthMeter;
    private final int forcedAdaptiveMode;
    private int bufferSegments;
    private long maxBufferUs;
    private long minBufferUs;
    private long bufferOffsetUs;
    
    public HlsRendererBuilder(DRMContentImpl content,
            HttpDataSourceFactory factory,
            BandwidthMeter bandwidthMeter,
            int forceAdaptiveMode,
            int bufferSegmentCount,
            long maxBufferUs, long minBufferUs,
            long bufferOffsetUs) {
        super(content, factory);
        this.bandwidthMeter = bandwidthMeter;
        this.forcedAdaptiveMode = forceAdaptiveMode;
        this.bufferSegments = bufferSegmentCount;
        this.maxBufferUs = maxBufferUs;
        this.minBufferUs = minBufferUs;
        this.bufferOffsetUs = bufferOffsetUs;
    }

    /**
     * Returns 0..n-1, so the audio chunk source may choose from every audio variant.
     */
    private static int[] allVariantIndices(HlsMasterPlaylist masterPlaylist) {
        int[] out = new int[masterPlaylist.variants.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = i;
        }
        return out;
    }

    /**
     * Returns null when nothing is selected, or when several levels are selected and the first is
     * SINGLE_VIDEO_QUALITY_LEVEL. Otherwise it maps each selected level to its position in the
     * full list; for example, levels [A,B,C] with [C,A] selected give [2,0], and a level absent
     * from the list gives -1.
     */
    private static int[] selectedQualityIndices(DRMContentImpl content) {
        int[] selectedQualityIndices = null;
        List<DRMContent.VideoQualityLevel> selectedQualities = content.getSelectedVideoQualityLevels();
        if (selectedQualities.isEmpty() == false
                && (selectedQualities.size() == 1
                    || selectedQualities.get(0) != DRMContent.SINGLE_VIDEO_QUALITY_LEVEL)) {
            List<DRMContent.VideoQualityLevel> videoQualityLevels = content.getVideoQualityLevels();
            selectedQualityIndices = new int[selectedQualities.size()];
            int i = 0;
            for (DRMContent.VideoQualityLevel selectedQuality : selectedQualities) {
                selectedQualityIndices[i++] = videoQualityLevels.indexOf(selectedQuality);
            }
        }
        return selectedQualityIndices;
    }
    
    @Override
	public final void runTask() {
        // Decoder queries and playlist loading happen here, so the task must not run on the main
        // thread.
        Checks.assertNotMainThread();
        boolean encrypted = content.isProtected();
        try {
            // Kept when detection fails or the forced mode is invalid
            int adaptiveMode = 1;
            // A forced mode of -1 means detect it from the decoder.
            if (forcedAdaptiveMode == -1) {
                try {
                    // Only the first quality level's codec decides whether the HEVC or the AVC
                    // decoder is queried.
                    boolean isHevcSkip = !this.content.getVideoQualityLevels().isEmpty() &&
                            this.content
                                .getVideoQualityLevels()
                                .get(0).mVideoCodec.equals(DRMContent.VideoCodec.H265);
                    String mimeType = isHevcSkip ? "video/hevc" : "video/avc";
                    boolean adaptive = MediaCodecUtil.getDecoderInfo(mimeType, false).adaptive;
                    new StringBuilder("Adaptive Decoder: ").append(adaptive ? "yes" : "no");
                    
                    // An adaptive decoder gives mode 1, otherwise mode 3.
                    adaptiveMode = adaptive ? 1 : 3;
                } catch (MediaCodecUtil.DecoderQueryException e) {
                    DRMUtilities.logWarning("HlsRendererBuilder",
                        "Error while examining adaptiveness of codecs, will assume adaptive codec", new Object[] {});
                }
            } else {
                new StringBuilder("Forcing adaptive mode: ").append(forcedAdaptiveMode);
                // Only modes 0, 1 and 3 are accepted; any other value is logged and mode 1 is
                // kept.
                switch (forcedAdaptiveMode) {
                    case 0:
                    case 1:
                    case 3:
                        adaptiveMode = forcedAdaptiveMode;
                        break;
                    default:
                        DRMUtilities.logWarning("HlsRendererBuilder",
                            "Invalid forced adaptive mode: " + forcedAdaptiveMode, new Object[] {});
                        break;
                }
            }
    
            DRMUtilities.logDebug("HlsRendererBuilder", "Adaptive mode: " + adaptiveMode);

            HlsMediaDescriptor logicalPlaylist = content.getHlsPlaylist();

            // Convert to ExoPlayer format
            HlsPlaylist exoMasterPlaylist = HlsPlaylistConverter.toPlaylist(logicalPlaylist);

            HttpDataSource httpDataSource = config.createDataSource();
            // Playlists and segments of the main stream go through this same source, so protected
            // content is decrypted on the fly.
            DataSource dataSource = encrypted
                    ? new HlsEncryptionConversionDataSource(httpDataSource, content)
                    : httpDataSource;

            int[] selectedQualityIndices = selectedQualityIndices(content);

            // Audio renditions of the logical playlist
            HlsMasterPlaylist variantMasterPlaylist = HlsPlaylistConverter.toMasterPlaylist(logicalPlaylist);

            // The synchronizer is sized to 2 when a separate audio chunk source will share it, and
            // to 1 otherwise.
            HlsChunkSource.MediaSequenceSynchronizer mediaSetSync = 
                    new HlsChunkSource.MediaSequenceSynchronizer(variantMasterPlaylist.variants.size() > 0 ? 2 : 1);

            String playlistUrl = exoMasterPlaylist.baseUri.toString();

            HlsChunkSource chunkSource = new HlsChunkSource(mediaSetSync, 2, dataSource,
                    playlistUrl, exoMasterPlaylist,
                    bandwidthMeter,
                    selectedQualityIndices,
                    adaptiveMode, bufferSegments,
                    maxBufferUs, minBufferUs, bufferOffsetUs);

            MultiTrackSource sources[];
            SampleSource audioSampleSource;
            HlsSampleSource videoSampleSource;

            int totalSelectedTracks = 0;

            // With separate audio renditions, the main sample source carries video plus optional
            // captions, and audio comes from its own encrypted or plain source.
            if (variantMasterPlaylist.variants.size() > 0) {
                // Audio renditions are played from their own chunk source
                totalSelectedTracks = (content.isClosedCaptionsEnabled() ? 1 : 0) + 1;

                videoSampleSource = new HlsSampleSource(chunkSource, true, totalSelectedTracks);

                HttpDataSource audioHttpDataSource = config.createDataSource();
                DataSource audioDataSource = encrypted
                        ? new HlsEncryptionConversionDataSource(audioHttpDataSource, content)
                        : audioHttpDataSource;

                // The audio chunk source uses mode 1, lets every audio variant be chosen, and
                // reuses the same buffering limits.
                HlsChunkSource source = new HlsChunkSource(mediaSetSync, 1,
                            audioDataSource,
                            variantMasterPlaylist.baseUri.toString(),
                            variantMasterPlaylist, bandwidthMeter,
                            allVariantIndices(variantMasterPlaylist), 1, this.bufferSegments,
                            maxBufferUs, minBufferUs, bufferOffsetUs);

                int selectedAudioTracks = 1;

                MultiTrackHlsSampleSource sparseAudioSource = new MultiTrackHlsSampleSource(new HlsSampleSource[] { new HlsSampleSource(source, true, selectedAudioTracks) } );
                // Only slot 1 is filled, which matches the audio renderer's position in the
                // renderers array.
                sources = new MultiTrackSource[3];
                sources[1] = sparseAudioSource;
                audioSampleSource = sparseAudioSource;
            } else {
                // With muxed audio, one sample source carries video, audio and optional captions,
                // and no per-renderer sources are passed.
                totalSelectedTracks = (content.isClosedCaptionsEnabled() ? 1 : 0) + 2;

                videoSampleSource = new HlsSampleSource(chunkSource, true, totalSelectedTracks);

                sources = null;
                audioSampleSource = videoSampleSource;
            }

            // Build the renderers

            SampleSource sampleSource;
            MediaCodecVideoTrackRenderer mediaCodecVideoTrackRenderer;
            MediaCodecAudioTrackRenderer mediaCodecAudioTrackRenderer;
            TrackRenderer textRenderer;

            // Video renderer
            sampleSource = videoSampleSource;

            mediaCodecVideoTrackRenderer = new MediaCodecVideoTrackRenderer(
                    videoSampleSource, 2, 0L,
                    delegate.getHandler(), delegate, 50);

            MediaCodecVideoTrackRenderer videoRenderer = mediaCodecVideoTrackRenderer;
            ((MediaCodecVideoTrackRenderer) videoRenderer).setMediaCodecFacade(new MediaCodecFacadeImpl(content));

            // The audio renderer takes its session and aux effect IDs from the delegate, so
            // effects attached to that session apply.
            mediaCodecAudioTrackRenderer = new AudioSessionTrackRenderer(this.delegate,
                        audioSampleSource);
            
            MediaCodecAudioTrackRenderer audioRenderer = mediaCodecAudioTrackRenderer;
            ((MediaCodecAudioTrackRenderer) audioRenderer).setMediaCodecFacade(new MediaCodecFacadeImpl(content));

            mediaCodecAudioTrackRenderer.setAudioSessionId(delegate.getAudioSessionId());
            mediaCodecAudioTrackRenderer.setAuxEffectId(delegate.getAuxEffectId());

            // Text renderer
            if (content.isClosedCaptionsEnabled()) {
                // Captions are read from the video sample source, which counted the caption track
                // in totalSelectedTracks.
                textRenderer = new Eia608TrackRenderer(sampleSource, delegate,
                        delegate.getHandler().getLooper());
            } else {
                textRenderer = null;
            }
            
            // The text slot is null when captions are disabled, so renderer positions stay fixed
            // at video 0, audio 1 and text 2.
            TrackRenderer[] renderers = new TrackRenderer[] { videoRenderer, audioRenderer, textRenderer };
            if(content.isClosedCaptionsEnabled()) {
                // Selects track 0 of renderer 2, the text slot, when captions are enabled.
                this.delegate.selectTrack(2, 0);
            }

            sourceCallback.onTracksReady(null, sources, renderers);
        } catch(Exception e) {
            DRMUtilities.logError("HlsRendererBuilder", "Error while preparing for playback: " + e.getMessage());
            sourceCallback.onError(e);
        }
    }
}
