package com.obmelia.drmagent.v2.internal.exoplayer;

import android.os.Looper;

import com.obmelia.android.exoplayer.DefaultLoadControl;
import com.obmelia.android.exoplayer.upstream.BufferPool;
import com.obmelia.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.exoplayer.hls.HlsRendererBuilder;
import com.obmelia.drmagent.v2.internal.exoplayer.source.Mp4RendererBuilder;
import com.obmelia.drmagent.v2.internal.exoplayer.subtitle.SmoothRendererBuilder;
import com.obmelia.drmagent.v2.internal.player.BaseMediaPlayer;
import com.obmelia.drmagent.v2.internal.nativeplayer.PlayerSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.BufferSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.HlsBufferSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.HlsBitrateEstimateSettings;

import java.util.concurrent.CountDownLatch;

/**
 * Factory class for preparing an ExoPlayer based media player for DRM content.
 * <p>
 * The player runs on its own handler thread; the renderer builder is chosen by the
 * format of the content (Smooth Streaming, HLS, CFF or PIFF).
 */
public final class ExoPlayerFactory {

    /**
     * Determines the start bitrate: the forced initial value if one is configured, otherwise
     * the bitrate of the only video quality level or the average over all of them.
     *
     * @param drmContentImpl The content for which we want to determine the preferred start bitrate.
     * @return The start bitrate.
     */
    private static long getAverageBitRate (final DRMContentImpl drmContentImpl) {
        // A configured forced initial value takes precedence over anything derived from the
        // quality levels.
        if (PlayerSettings.hasProperty(HlsBitrateEstimateSettings.initialForcedValue)){
            return (long) PlayerSettings.getProperty(HlsBitrateEstimateSettings.initialForcedValue);
        }

        long average = 0;

        // With one level its bitrate is used as is; levels of 500000, 1000000 and 1500000 give
        // 3000000 / 3 = 1000000. An empty list leaves the average at 0.
        if (drmContentImpl.getVideoQualityLevels().size() == 1) {
            average = drmContentImpl.getVideoQualityLevels().get(0).mBitRate;
        }
        else if (drmContentImpl.getVideoQualityLevels().size() > 0) {
            int total = 0;
            for (final DRMContent.VideoQualityLevel videoQualityLevel : drmContentImpl.getVideoQualityLevels()) {
                total += videoQualityLevel.mBitRate;
            }

            average = Math.round (total / drmContentImpl.getVideoQualityLevels().size());
        }

        return average;
    }

    /**
     * Prepare an ExoPlayer based media player.
     *
     * @param drmContentImpl The content for which we want to create a player.
     * @return The media player for the content.
     */
    public static BaseMediaPlayer preparePlayer(DRMContentImpl drmContentImpl) {
        try {
            // toURL() throws for a URI that is not absolute or has no URL handler, so a bad URI
            // fails here before any thread is started; the resulting string is discarded.
            drmContentImpl.getOriginalContentURI().toURL().toString(); // check for MalformedURLException
            // The CFF, PIFF and Smooth Streaming builders take this load control; the HLS builder
            // does not. The pool hands out 65536-byte buffers.
            DefaultLoadControl loadControl = new DefaultLoadControl(new BufferPool(65536));

            DefaultBandwidthMeter bandwidthMeter;

            // Only HLS with forceInitialValue set gets the fallback meter; every other case uses
            // the plain estimate from the first transfer on.
            if (drmContentImpl.getDRMContentFormat() == DRMContentFormat.HTTP_LIVE_STREAMING &&
                ((boolean)PlayerSettings.getProperty(HlsBitrateEstimateSettings.forceInitialValue)))
            {
                // Until chunkTransferCount transfers have ended, any estimate below
                // bitRateThreshold is replaced by this start bitrate.
                long average = getAverageBitRate (drmContentImpl);
                long bitRateThreshold = (long)PlayerSettings.getProperty(HlsBitrateEstimateSettings.lowerValueThreshold);
                int chunkTransferCount = (int)PlayerSettings.getProperty(HlsBitrateEstimateSettings.numSamplesThreshold);

                bandwidthMeter = new FallbackBandwidthMeter(
                        bitRateThreshold, // filter out low bitrates until we have enough samples
                        chunkTransferCount, // number of finished transfers before the real estimate is used
                        average // start bitrate used in place of a low estimate
                );
            }
            else {
                bandwidthMeter = new DefaultBandwidthMeter();
            }

            // The same meter goes to the data source factory and the builder, so the transfers it
            // measures are the ones the builder reads the estimate from.
            BaseSourceProvider sourceProvider;
            switch (drmContentImpl.getDRMContentFormat()) {
                case CFF:
                case PIFF: {
                    sourceProvider = new Mp4RendererBuilder (drmContentImpl, loadControl);
                    break;
                }
                case HTTP_LIVE_STREAMING: {
                    sourceProvider = new HlsRendererBuilder (drmContentImpl,
                            new HlsHttpDataSourceFactory(
                                    drmContentImpl,
                                    bandwidthMeter
                            ),
                            bandwidthMeter,
                            PlayerSettings.hasProperty(HlsBufferSettings.forcedAdaptiveMode)
                                ? (int)PlayerSettings.getProperty(HlsBufferSettings.forcedAdaptiveMode)
                                : -1,
                            (int)PlayerSettings.getProperty(HlsBufferSettings.targetBufferSize),
                            (long)PlayerSettings.getProperty(HlsBufferSettings.targetBufferDurationMs),
                            (long)PlayerSettings.getProperty(HlsBufferSettings.minBufferDurationToSwitchUpMs),
                            (long)PlayerSettings.getProperty(HlsBufferSettings.maxBufferDurationToSwitchDownMs)
                    );
                    break;
                }
                case SMOOTH_STREAMING: {
                    sourceProvider = new SmoothRendererBuilder (drmContentImpl,
                        new SmoothHttpDataSourceFactory(
                                drmContentImpl,
                                bandwidthMeter
                        ),
                        loadControl,
                        bandwidthMeter
                    );
                    break;
                }
                // Any other format is rejected with NOT_SUPPORTED before a player thread exists.
                default: {
                    throw new DRMAgentException ("Unhandled DRM content format: " + drmContentImpl.getDRMContentFormat(), DRMError.NOT_SUPPORTED);
                }
            }

            int bufferMinSize = (int)PlayerSettings.getProperty(BufferSettings.minimalBufferSize);
            int bufferMaxSize = (int)PlayerSettings.getProperty(BufferSettings.minimalRebufferSize);

            // Controller and engine are created on the player thread; reading them before the
            // latch opens would give null.
            CountDownLatch latch = new CountDownLatch(1);

            // The engine is bound to the main looper while the delegate runs on this new thread's
            // looper.
            PlayerThread playerThread = new LatchedPlayerThread("ExoPlayer/Inside", drmContentImpl, sourceProvider, Looper.getMainLooper(), bufferMinSize, bufferMaxSize, latch);
            playerThread.start();
            latch.await(); // Will be set to 0 when the thread's looper is prepared (look at LatchedPlayerThread)

            ExoplayerDelegate controller = playerThread.getController();

            // Only a chosen audio track that differs from the first one is selected explicitly.
            if (drmContentImpl.getAudioTrack() != DRMContent.DEFAULT_AUDIO_TRACK && !drmContentImpl.getAudioTrack().equals(
                    drmContentImpl.getAudioTracks().get(0))) {
                controller.selectTrack(1, drmContentImpl.getAudioTracks().indexOf(drmContentImpl.getAudioTrack()));
            }

            // indexOf gives -1 if the chosen subtitle track is not in the list.
            if (drmContentImpl.getSubtitleTrack() != DRMContent.NO_SUBTITLE_TRACK) {
                controller.selectTrack(2, drmContentImpl.getSubtitleTracks().indexOf(drmContentImpl.getSubtitleTrack()));
            }
            return playerThread.getEngine();
        } catch (DRMAgentException e) {
            throw e;
        } catch (Exception e) {
            throw new DRMAgentException("Error while preparing player: " + e.getMessage(),
                    DRMError.UNEXPECTED_CONTENT_ERROR, e);
        }
    }
}
