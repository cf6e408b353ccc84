/*
 * Adapts a platform android.media.MediaPlayer to the agent's own media player contract by
 * extending BaseMediaPlayer. Playback, state and surface calls go straight to the wrapped native
 * player, with some skipped below a platform API level. Each listener setter wraps the caller's
 * listener in a native listener that re-posts the event to the inherited handler, so callers
 * receive it with this wrapper as the source. Track selection reads the inherited trackInfoList
 * after ensureTrackInfo. It then splits the work between the content object and the native player
 * by track type, content format and player type.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer;

import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
import static android.os.Build.VERSION_CODES.JELLY_BEAN;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContent.AudioTrack;
import com.obmelia.drmagent.v2.DRMContent.SubtitleTrack;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.PlayerType;
import com.obmelia.drmagent.v2.internal.player.BaseMediaPlayer;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnBufferingUpdateListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnCompletionListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnErrorListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnInfoListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnPreparedListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnSeekCompleteListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnTimedTextListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnVideoSizeChangedListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.TrackInfo;
import com.obmelia.drmagent.v2.subtitles.Interval;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class NativeMediaPlayerWrapper extends BaseMediaPlayer {

    /**
     * Native player that every delegating method calls; it is set once in the constructor and
     * handed out as-is by retrieveMediaPlayer.
     */
    private MediaPlayer player;

    public NativeMediaPlayerWrapper(DRMContentImpl drmContent, PlayerType playerType, Looper looper, MediaPlayer mediaPlayer) {
        super(drmContent, looper, playerType);

        // The player is checked before it is stored because no other method null-checks it before
        // dereferencing.
        DRMUtilities.requireNonNull("mediaPlayer", mediaPlayer);

        this.player = mediaPlayer;
    }

    @Override
    public final void attachAuxEffect(int effectId) {
        player.attachAuxEffect(effectId);
    }

    @Override
    public final void deselectTrack(final int index) {
        // Below Jelly Bean the call returns with no effect, since the platform track API this
        // method relies on starts at that level.
        if(SDK_INT < JELLY_BEAN)
            return;

        // trackInfoList must be populated before it is indexed; the index is used exactly as the
        // caller passed it.
        ensureTrackInfo();

        TrackInfo trackInfo = trackInfoList.get(index);

        // Video tracks are ignored, and timed text only changes the subtitle choice on drmContent.
        // Audio depends on format and player type, and any other track type raises
        // DRMAgentException with NOT_SUPPORTED.
        switch(trackInfo.getTrackType()) {
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                break;
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                // Deselecting subtitles stores NO_SUBTITLE_TRACK on the content rather than making
                // a native call.
                if(SDK_INT >= JELLY_BEAN)
                    drmContent.setSubtitleTrack(DRMContent.NO_SUBTITLE_TRACK); // No track
                break;
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                if(SDK_INT >= JELLY_BEAN) {
                    // The AudioTrack is resolved from the same index, but only the non-HLS branch
                    // below uses it.
                    AudioTrack audioTrack = MediaPlayerUtils.getAudioTrack(index, drmContent);

                    switch(drmContent.getDRMContentFormat()) {
                        // For HLS the native player switches audio itself through selectTrack,
                        // except with NXP_LIFEVIBES, where no native call is made.
                        case HTTP_LIVE_STREAMING:
                            switch(playerType) {
                                case NXP_LIFEVIBES:
                                    // Track selection is skipped for this player
                                    break;

                                default:
                                    player.selectTrack(index);
                            }
                            break;
                        // For other formats the audio choice is recorded on drmContent. Only
                        // NXP_LIFEVIBES then gets a native call, a seek to the current position;
                        // other player types get none.
                        default: // Formats other than HLS
                            drmContent.setAudioTrack(audioTrack);
                            switch(playerType) {
                                case NXP_LIFEVIBES:
                                    player.seekTo(player.getCurrentPosition());
                                    break;
                            }
                    }
                }
                break;
            default:
                // Track types outside video, timed text and audio, such as subtitle or unknown,
                // end up here.
                throw new DRMAgentException("Unhandled track type: " + trackInfo.getTrackType(), DRMError.NOT_SUPPORTED);
        }
    }

    /**
     * The plain delegations from here on run on the caller's thread with no handler hop, unlike
     * the listener callbacks.
     */
    @Override
    public final int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    @Override
    public final int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public final int getDuration() {
        return player.getDuration();
    }

    @Override
    public final int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public final int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public final boolean isLooping() {
        // setLooping still forwards its value to the native player, so the native player may loop
        // while this method reports false.
        return false; // Looping is always reported as off
    }

    @Override
    public final boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public final void pause() {
        player.pause();
    }

    @Override
    public final void prepare() throws IOException {
        player.prepare();
    }

    @Override
    public final void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public final void release() {
        player.release();
    }

    @Override
    public final void reset() {
        player.reset();
    }

    @Override
    public final Object retrieveMediaPlayer() {
        // Callers who set listeners directly on the returned object get native callbacks on the
        // native thread, with the native player as the source, bypassing this wrapper.
        return this.player;
    }

    @Override
    public final void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public final void selectTrack(int index) {
        // Same API-level gate as deselectTrack; below Jelly Bean selection is silently ignored.
        if(SDK_INT < JELLY_BEAN)
            return;

        ensureTrackInfo();

        TrackInfo trackInfo = trackInfoList.get(index);

        switch(trackInfo.getTrackType()) {
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                break;
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                if(SDK_INT >= JELLY_BEAN) {
                    // Choosing a subtitle only records the SubtitleTrack on drmContent; no native
                    // selectTrack is made for timed text.
                    SubtitleTrack subtitleTrack = MediaPlayerUtils.getSubtitleTrack(index, drmContent);

                    drmContent.setSubtitleTrack(subtitleTrack);
                }
                break;
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                if(SDK_INT >= JELLY_BEAN) {
                    AudioTrack audioTrack = MediaPlayerUtils.getAudioTrack(index, drmContent);

                    // Audio follows the same format and player-type split as deselectTrack: native
                    // selection for HLS, except with NXP_LIFEVIBES, and a drmContent update for
                    // other formats.
                    switch(drmContent.getDRMContentFormat()) {
                        case HTTP_LIVE_STREAMING:
                            switch(playerType) {
                                case NXP_LIFEVIBES:
                                    // Track selection is skipped for this player
                                    break;

                                default:
                                    player.selectTrack(index);
                            }
                            break;

                        default: // Formats other than HLS
                            drmContent.setAudioTrack(audioTrack);
                            switch(playerType) {
                                case NXP_LIFEVIBES:
                                    player.seekTo(player.getCurrentPosition());
                                    break;
                            }
                    }
                }
                break;
            default:
                throw new DRMAgentException("Unhandled track type: " + trackInfo.getTrackType(), DRMError.NOT_SUPPORTED);
        }
    }

    @Override
    public final void setAudioSessionId(int sessionId) {
        player.setAudioSessionId(sessionId);
    }

    @Override
    public final void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public final void setAuxEffectSendLevel(float level) {
        player.setAuxEffectSendLevel(level);
    }

    @Override
    public final void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        // NXP_LIFEVIBES always receives the URI and headers. Other player types receive them only
        // from Ice Cream Sandwich on; below that the call does nothing and no data source is set.
        if(playerType == PlayerType.NXP_LIFEVIBES) {
            player.setDataSource(context, uri, headers);
        } else {
            if(SDK_INT >= ICE_CREAM_SANDWICH)
                player.setDataSource(context, uri, headers);
        }
    }

    @Override
    public final void setDisplay(SurfaceHolder sh) {
        player.setDisplay(sh);
    }

    @Override
    public final void setLooping(boolean looping) {
        // The looping flag is only written through; isLooping never reads it back.
        player.setLooping(looping);
    }

    @Override
    public final void setNextMediaPlayer(com.obmelia.drmagent.v2.mediaplayer.MediaPlayer next) {
        // Not supported; ignored.
    }

    @Override
    public final void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        // A null listener clears the native listener. Otherwise the percent is captured and the
        // caller's listener runs later on the handler's thread, not on the native callback thread.
        player.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
            /*
             * (non-Javadoc)
             * @see android.media.MediaPlayer.OnBufferingUpdateListener#onBufferingUpdate(android.media.MediaPlayer, int)
             */
            @Override
            public void onBufferingUpdate(MediaPlayer mp, final int percent) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBufferingUpdate(NativeMediaPlayerWrapper.this, percent);
                    }
                });
            }
        });
    }

    @Override
    public final void setOnCompletionListener(final OnCompletionListener listener) {
        // Completion is re-posted in the same way, so the caller sees this wrapper instead of the
        // native MediaPlayer.
        player.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            /*
             * (non-Javadoc)
             * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
             */
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompletion(NativeMediaPlayerWrapper.this);
                    }
                });
            }
        });
    }

    @Override
    public final void setOnErrorListener(final OnErrorListener listener) {

        // Unlike the other callbacks, this one blocks the native thread until the caller's
        // listener has run on the handler. The listener's boolean has to be returned to the
        // platform, and a false return makes the platform go on to call its completion listener.
        player.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            /*
             * (non-Javadoc)
             * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
             */
            @Override
            public boolean onError(MediaPlayer mp,
                                   final int what,
                                   final int extra) {

                // Waits for the listener's result on the handler thread, bounded by a timeout
                final CountDownLatch latch = new CountDownLatch(1);
                // The AtomicBoolean carries the handler thread's result back to the waiting native
                // thread; it starts at false, which is what is returned if nothing is set.
                final AtomicBoolean result = new AtomicBoolean(false);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean tempRes = listener.onError(NativeMediaPlayerWrapper.this, what, extra);

                        // Set the value and finish
                        result.set(tempRes);

                        latch.countDown();
                    }
                });

                try {
                    // The wait is capped at 10000 ms. If the listener takes 12 seconds, the
                    // timeout is logged and false is returned. The value it writes later is never
                    // read.
                    if(!latch.await(10000L, TimeUnit.MILLISECONDS)) {
                        DRMUtilities.logError("NativeMediaPlayerWrapper", "Timeout occurred while waiting for error callback to return");
                    }
                } catch(InterruptedException e) {
                    DRMUtilities.logWarning("NativeMediaPlayerWrapper", "Interrupted while waiting for error callback to return");
                    // On interruption false is returned, so the platform treats the error as
                    // unhandled whatever the listener later decides.
                    return false;
                }

                return result.get();
            }
        });
    }

    @Override
    public final void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            /*
             * (non-Javadoc)
             * @see android.media.MediaPlayer.OnInfoListener#onInfo(android.media.MediaPlayer, int, int)
             */
            @Override
            public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
                // Info events are posted asynchronously, so the caller's listener runs after the
                // platform has already received the return value below and its own return value is
                // discarded.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInfo(NativeMediaPlayerWrapper.this, what, extra);
                    }
                });

                return true; // Always reports the info as handled
            }
        });
    }

    @Override
    public final void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            /*
             * (non-Javadoc)
             * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
             */
            @Override
            public void onPrepared(MediaPlayer mp) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPrepared(NativeMediaPlayerWrapper.this);
                    }
                });
            }
        });
    }

    @Override
    public final void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener == null ? null : new MediaPlayer.OnSeekCompleteListener() {
            /*
             * (non-Javadoc)
             * @see android.media.MediaPlayer.OnSeekCompleteListener#onSeekComplete(android.media.MediaPlayer)
             */
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSeekComplete(NativeMediaPlayerWrapper.this);
                    }
                });
            }
        });
    }

    @Override
    public final void setOnTimedTextListener(final OnTimedTextListener listener) {
        if(SDK_INT >= JELLY_BEAN) {
            // Below Jelly Bean neither the base class nor the native player receives the listener,
            // so no subtitles are delivered by this path.
            super.setOnTimedTextListener(listener);

            player.setOnTimedTextListener(listener == null ? null : new MediaPlayer.OnTimedTextListener() {
                /*
                 * (non-Javadoc)
                 * @see android.media.MediaPlayer.OnTimedTextListener#onTimedText(android.media.MediaPlayer, android.media.TimedText)
                 */
                @Override
                public void onTimedText(MediaPlayer mp, final TimedText text) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The platform TimedText supplies only text and no start or end time,
                            // so each subtitle is built with NO_INTERVAL and passed to onSubtitle.
                            listener.onSubtitle(NativeMediaPlayerWrapper.this, new Subtitle(Interval.NO_INTERVAL, text.getText()));
                        }
                    });
                }
            });
        }
    }

    @Override
    public final void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
            /*
             * (non-Javadoc)
             * @see android.media.MediaPlayer.OnVideoSizeChangedListener#onVideoSizeChanged(android.media.MediaPlayer, int, int)
             */
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, final int width, final int height) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Width and height are captured at callback time and delivered unchanged
                        // through the handler.
                        listener.onVideoSizeChanged(NativeMediaPlayerWrapper.this, width, height);
                    }
                });
            }
        });
    }

    @Override
    public final void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public final void setSurface(Surface surface) {
        // setSurface exists on the platform player only from Ice Cream Sandwich; below that the
        // surface is ignored and setDisplay is the only way to attach output.
        if(SDK_INT < ICE_CREAM_SANDWICH)
            return;

        player.setSurface(surface);
    }

    @Override
    public final void setVideoScalingMode(int mode) {
        // The scaling mode is forwarded only from Jelly Bean on; earlier levels keep the platform
        // default without reporting an error.
        if(SDK_INT >= JELLY_BEAN) {
            player.setVideoScalingMode(mode);
        }
    }

    @Override
    public final void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public final void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    @Override
    public final void start() {
        player.start();
    }

    @Override
    public final void stop() {
        player.stop();
    }

}
