/*
 * Drives one playback start for a BasePlayerFragment, first as the player-creation callback and
 * then as the player's prepared listener. onPlayerCreated, under the fragment lock, accepts a
 * player only while this listener is still the fragment's startRequest, wires the fragment's
 * listeners and surface, and calls prepareAsync; stale or unneeded players go back to the
 * provider. onPrepared starts the current player, may hold back an early start, confirms the
 * session and runs the prepared or not-ready task. Creation failures map to fragment error codes.
 */
package com.welteno.android.core.fragments;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.player.DrmPlayerProvider;
import com.welteno.android.core.player.DrmException;
import com.welteno.android.core.player.OnPlayerCreatedCallback;
import com.welteno.android.core.player.PlaybackException;
import com.welteno.android.core.player.UnsupportedSourceException;
import com.welteno.android.core.playback.session.HgmPlaybackSession;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.util.AppLog;

import java.util.Date;

/**
 * Media player onPrepared listener. Onprepared callback that is invoked when
 * the media source is ready for playback.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener, OnPlayerCreatedCallback {
    private static final String TAG = "BasePlayerFragment";

    /**
     * Session of the player being prepared. It is set before prepareAsync so that onPrepared and
     * the release calls can use it.
     */
    PlaybackSession<?> source;

    final BasePlayerFragment fragment;

    PreparedListener(BasePlayerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Applies only to an HgmPlaybackSession with the AVC codec on API 17 or lower. The player that
     * was just started is paused, and a DelayedStartRunnable, kept in mDelayedRemove, resumes it
     * 6000 ms later. The timestamps only log how long this step took.
     */
    private void handlePlaybackStartDelay(MediaPlayer mediaPlayer) {
        Date startDate = new Date();
        AppLog.tl("BasePlayerFragment time&", "entry mpeg4HgmDelayStartup :" + startDate.toString());
        if (source instanceof HgmPlaybackSession && source.getLicenseProvider().getCodec().equals(VideoCodec.AVC) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Log.d(TAG, "using playback start delay =6000 ms");

            mediaPlayer.pause();
            fragment.mDelayedRemove = new DelayedStartRunnable(this, mediaPlayer);
            fragment.mHandler.postDelayed(fragment.mDelayedRemove, 6000L);
        }
        Date endDate = new Date();
        AppLog.tl("BasePlayerFragment time&", "exit mpeg4HgmDelayStartup :" + endDate.toString());
        AppLog.tl("BasePlayerFragment time&", "mpeg4HgmDelayStartup :" + String.valueOf((endDate.getTime() - startDate.getTime())));
    }

    @Override
    public void onPlayerCreated(DrmPlayerProvider provider, PlaybackSession<?> source, MediaPlayer mediaPlayer) {
        FragmentActivity activity = fragment.getActivity();
        // Holding the fragment's lock makes the startRequest check and the player hand-over one
        // step for any code that holds the same lock.
        synchronized (fragment) {
            // A different or null startRequest means this request was superseded, so any player it
            // produced is released.
            if (fragment.startRequest == this) {
                if (mediaPlayer != null) {
                    if (activity != null) {
                        fragment.mMediaPlayer = mediaPlayer;
                        fragment.mDormantSession = source;
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setOnSeekCompleteListener(fragment.mOnSeekCompleteListener);
                        mediaPlayer.setOnErrorListener(fragment.mOnErrorListener);
                        mediaPlayer.setOnInfoListener(fragment.mOnInfoListener);
                        mediaPlayer.setOnCompletionListener(fragment.mOnCompletionListener);
                        mediaPlayer.setOnVideoSizeChangedListener(fragment.mOnVideoSizeChangedListener);
                        // A failure here is logged, and preparation still goes on without a
                        // display.
                        if (fragment.mSurfaceHolder != null) {
                            try {
                                mediaPlayer.setDisplay(fragment.mSurfaceHolder);
                                mediaPlayer.setScreenOnWhilePlaying(true);
                            } catch (Throwable t) {
                                AppLog.e(TAG, "MediaPlayer.setDisplay(holder) failed!", t);
                            }
                        }
                        // Registered before prepareAsync, so the callback is in place before
                        // preparation can finish.
                        mediaPlayer.setOnPreparedListener(this);
                        this.source = source;
                        try {
                            mediaPlayer.prepareAsync();
                        } catch (Throwable t) {
                            AppLog.e(TAG, "onPostExecute(): mediaPlayer.prepareAsync has thrown an exception!", t);
                            fragment.notifyError(16777325);
                        }
                    } else {
                        // The activity is gone, so the new player is handed back instead of being
                        // prepared.
                        fragment.mPlayerProvider.releasePlayer(source, mediaPlayer, null);
                    }
                } else if (activity != null) {
                    fragment.dismissPreparePlaybackProgress();
                    AppLog.e(TAG, "onPostExecute(): returned mediaPlayer was null!");
                    fragment.notifyError(16777325);
                }
                // Cleared in both branches of a matching request, so a later creation callback for
                // it counts as stale.
                fragment.startRequest = null;
            } else if (mediaPlayer != null) {
                fragment.mPlayerProvider.releasePlayer(source, mediaPlayer, null);
            }
        }
    }

    @Override
    public void onPlayerCreationFailed(DrmPlayerProvider provider, PlaybackSession<?> source, Throwable error) {
        AppLog.e(TAG, "Player creation failed!", error);
        BasePlayerFragment.closeDrmPlaybackSession(source);
        if (fragment.getActivity() != null) {
            if (error instanceof PlaybackException) {
                fragment.notifyError(16777322);
            } else if (error instanceof UnsupportedSourceException) {
                fragment.notifyError(16777323);
            } else if (error instanceof DrmException) {
                fragment.notifyError(16777324);
            } else if (error instanceof IllegalStateException) {
                fragment.notifyError(16777325);
            } else {
                fragment.notifyError(16777468);
            }
        }
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        Date startDate = new Date();
        AppLog.tl("BasePlayerFragment time&", "entry onPrepared :" + startDate.toString());
        final boolean MAIN_THREAD = fragment.isMainThread();
        AppLog.d(TAG, "onPrepared() ++ mediaPlayer: " + mp + " is called from main thread: " + MAIN_THREAD);
        final FragmentActivity activity = fragment.getActivity();
        // A player that is no longer the fragment's current one is released rather than started.
        if (mp == fragment.mMediaPlayer) {
            // With the current player but no activity, nothing is started and the player is kept.
            if (activity != null) {
                fragment.mMediaPlayerPrepared = true;
                // The start, the delay check and the session confirmation share one try, so a
                // throw from any of them marks the player unprepared and reports an error.
                try {
                    mp.start();
                    handlePlaybackStartDelay(mp);
                    fragment.executePlaybackSessionConfirm(source);
                } catch (Throwable t) {
                    AppLog.e(TAG, "onPrepared: mediaPlayer.start() has thrown an exception!", t);
                    fragment.mMediaPlayerPrepared = false;
                    fragment.notifyError(16777325);
                }
                // The flag picks the follow-up task: on the main thread it runs inline, and from
                // other threads it is posted to the fragment handler.
                if (fragment.mMediaPlayerPrepared) {
                    if (MAIN_THREAD) {
                        fragment.preparedRunnable.run();
                    } else {
                        fragment.mHandler.post(fragment.preparedRunnable);
                    }
                } else {
                    if (MAIN_THREAD) {
                        fragment.playerNotReadyRunnable.run();
                    } else {
                        fragment.mHandler.post(fragment.playerNotReadyRunnable);
                    }
                }
                AppLog.d(TAG, "onPrepared() --");
            }
        } else {
            fragment.mPlayerProvider.releasePlayer(source, mp, null);
        }
        Date endDate = new Date();
        AppLog.tl("BasePlayerFragment time&", "exit onPrepared :" + endDate.toString());
        AppLog.tl("BasePlayerFragment time&", "onPrepared :" + String.valueOf((endDate.getTime() - startDate.getTime())));

    }

}
