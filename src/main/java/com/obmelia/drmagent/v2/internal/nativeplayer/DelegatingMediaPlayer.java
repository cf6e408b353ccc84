/*
 * Presents a BaseMediaPlayer through the MediaPlayer interface and keeps a DRMContentImpl in step
 * with it. Most calls go straight to the inner player, while track and subtitle queries are
 * answered by the content record. Each listener setter wraps the app callback so that it receives
 * this object instead of the inner player; for NXP_LIFEVIBES the wrapping is left to
 * LVMediaPlayerHelper. For non-cleartext content, start begins consumption and stop ends it.
 * Release stops playback, notifies content listeners, releases and detaches the player once under
 * a lock, then sets the player field to null.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent.AudioQualityLevel;
import com.obmelia.drmagent.v2.DRMContent.AudioTrack;
import com.obmelia.drmagent.v2.DRMContent.SubtitleTrack;
import com.obmelia.drmagent.v2.DRMContent.VideoQualityLevel;
import com.obmelia.drmagent.v2.DRMScheme;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.PlayerType;
import com.obmelia.drmagent.v2.internal.player.BaseMediaPlayer;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnBufferingUpdateListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnCompletionListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnErrorListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnInfoListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnPreparedListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnSeekCompleteListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnTimedTextListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnVideoSizeChangedListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.TrackInfo;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class DelegatingMediaPlayer implements com.obmelia.drmagent.v2.mediaplayer.MediaPlayer
{
	/**
	 * Log tag passed to every DRMUtilities log call in this class.
	 */
	public static String TAG = "DelegatingMediaPlayer";

    /**
     * Inner player that receives the forwarded calls; release sets it to null. After that,
     * isPlaying checks for null and release returns early, while the other methods expect it to be
     * non-null.
     */
    BaseMediaPlayer player;
    DRMContentImpl drmContent;
    /**
     * Serialises release so that its teardown runs at most once even when several threads call it.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Read once without the lock as a fast path, then read again under the lock before the
     * teardown runs.
     */
    private boolean released = false;
    /**
     * Chooses the listener wiring in every setOn*Listener method, which types may use
     * retrieveMediaPlayer, and whether seekTo updates the content track index.
     */
    private PlayerType playerType;

    
    /**
     * Rejects a null argument through requireNonNull before assigning anything, so all three
     * fields are non-null until release clears the player.
     */
    public DelegatingMediaPlayer(DRMContentImpl drmContent, PlayerType playerType, BaseMediaPlayer mediaPlayer) {
    	DRMUtilities.requireNonNull("mediaPlayer", mediaPlayer);
    	DRMUtilities.requireNonNull("drmContentImpl", drmContent);
    	DRMUtilities.requireNonNull("playerType", playerType);

    	player = mediaPlayer;
    	this.drmContent = drmContent;
    	this.playerType = playerType;
    }

    /**
     * The Context/Uri and FileDescriptor variants throw UnsupportedOperationException; only the
     * path variant below is handled.
     */
    @Override
	public final void addTimedTextSource(Context context, Uri uri, String mimeType) {
		throw new UnsupportedOperationException("Not supported");
	}

    @Override
	public final void addTimedTextSource(FileDescriptor fd, long offset, long length, String mimeType) {
		throw new UnsupportedOperationException("Not supported");
	}

    @Override
	public final void addTimedTextSource(FileDescriptor fd, String mimeType) {
		throw new UnsupportedOperationException("Not supported");
	}

	@Override
	public final void addTimedTextSource(String path, String mimeType) {
		// The path is recorded as the content's subtitle file and is not passed to the player.
		drmContent.setSubtitleFile(path);
	}

	@Override
    public final void attachAuxEffect(int effectId) {
        player.attachAuxEffect(effectId);
    }

    @Override
	public final void deselectTrack(int index) {
		player.deselectTrack(index);
	}

    @Override
    public final int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    /**
     * Audio and subtitle track queries read the content record, not the inner player.
     */
    @Override
	public final AudioTrack getAudioTrack() {
		return drmContent.getAudioTrack();
	}

	@Override
	public final List<AudioTrack> getAudioTracks() {
		return drmContent.getAudioTracks();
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
	public final SubtitleTrack getSubtitleTrack() {
		return drmContent.getSubtitleTrack();
	}

	@Override
	public final List<SubtitleTrack> getSubtitleTracks() {
		return drmContent.getSubtitleTracks();
	}

	@Override
	public final TrackInfo[] getTrackInfo() {
		TrackInfo[] trackInfo = null;

		// Below API 16 (JELLY_BEAN) an empty array is returned without asking the player. On newer
		// versions the player call is made through getTrackInfoV16.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			trackInfo = new TrackInfo[0];
		else
			trackInfo = getTrackInfoV16();

		return trackInfo;
	}

	private TrackInfo[] getTrackInfoV16() {
        return player.getTrackInfo();
    }

    @Override
    public final int getVideoHeight() {
        return player.getVideoHeight();
    }

	@Override
	public final List<VideoQualityLevel> getVideoQualityLevels() {
		return drmContent.getVideoQualityLevels();
	}

	@Override
    public final int getVideoWidth() {
        return player.getVideoWidth();
    }

	@Override
    public final boolean isLooping() {
        return player.isLooping();
    }

    @Override
	public final boolean isPlaying() {
		// Implementation note: mediaPlayer.isPlaying might throw IllegalStateException
        if (player != null) {
        	try {
        		return player.isPlaying();
        	}
        	catch (IllegalStateException e) {
        		DRMUtilities.logError(TAG, "Called isPlaying() while player in illegal state", e);
        	}
        }

        // Reached when the player has been released (null) or threw IllegalStateException, so
        // callers get false instead of an exception.
        return false;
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
	public final void release()
	{
		// Fast path: once released, the inner player and content are not touched again.
		if (released) {
			// Already released: don't call methods on freed native objects
		} else {
			lock.lock();
			try {
				// This method might be called from multiple threads
				if (released) {
					return;
				}
				// Teardown order is content stop, listener notification, player release, detach,
				// then clearing the field. The released flag is set last, so if any step throws,
				// the lock is still freed by finally and a later call repeats the teardown.
				drmContent.stopPlayback();

				drmContent.notifyListeners();
				player.release();
				drmContent.detachMediaPlayer();
				player = null;
				released = true;
			}
			finally {
				lock.unlock();
			}
		}
	}

    @Override
    public final void reset() {
		// The inner reset runs on a separate thread while this thread stops playback on the
		// content, so the two overlap. The method only returns after the join below has seen the
		// reset finish.
		Thread resetProcess = new Thread(new Runnable() {

			@Override
            public void run() {
				player.reset();
            }
		});

		resetProcess.start();

		drmContent.stopPlayback();

		// Tracks whether an interrupt arrived during the join, so it can be restored after the
		// reset completes instead of abandoning the wait.
		boolean interrupted = false;
		while (true) {
			try {
				// Waits for the reset to finish. If this thread is interrupted the wait continues,
				// and the interrupt status is restored once the reset has completed.
				resetProcess.join();
				break;
	        }
	        catch (InterruptedException e) {
	        	interrupted = true;
	        }
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
    }

   	@Override
	public final Object retrieveMediaPlayer() {
   		Object retVal = null;
   		
   		// Only ANDROID_NATIVE and NXP_LIFEVIBES expose the underlying object; any other type, such
   		// as EXOPLAYER, gets UnsupportedOperationException.
   		switch (playerType) {
   			case ANDROID_NATIVE:
   			case NXP_LIFEVIBES:
   				retVal = player.retrieveMediaPlayer();
   				break;
   			default:
   				throw new UnsupportedOperationException("Not supported with player type: " + playerType);
   		}
   		
   		return retVal;
	}
   	
    @Override
    public final void seekTo(int msec) {
    	// For every type except EXOPLAYER the target time is also handed to the content as its
    	// track index. For example, seekTo(30000) calls setTrackIndex(30000), then
    	// player.seekTo(30000).
    	switch(playerType) {
			case EXOPLAYER:
				break;
			default:
				drmContent.setTrackIndex(msec);
				break;
		}

        player.seekTo(msec);
        
		// Subtitles are set visible after the seek is forwarded; signalSeekOccurred, called by the
		// seek-complete adapter, sets them hidden.
		drmContent.setSubtitleVisibility(true);
    }

    @Override
	public final void selectTrack(int index) {
		player.selectTrack(index);
	}

    @Override
    public final void setAudioSessionId(int sessionId) {
        player.setAudioSessionId(sessionId);
    }

    @Override
    public final void setAudioStreamType(int streamtype) {
        player.setAudioStreamType(streamtype);
    }

	@Override
	public final void setAudioTrack(AudioTrack audioTrack) {
		// Here the content record is updated before the player. The two-argument overload below
		// does it the other way round.
		drmContent.setAudioTrack(audioTrack);
		player.setAudioTrack(audioTrack);
	}

	@Override
	public final void setAudioTrack(AudioTrack audioTrack, AudioQualityLevel audioQualityLevel) {
		player.setAudioTrack(audioTrack, audioQualityLevel);
		drmContent.setAudioTrack(audioTrack, audioQualityLevel);
	}

    @Override
	public final void setAuxEffectSendLevel(float level) {
		try {
			// Looks the method up by name on the library MediaPlayer interface and invokes it on
			// the inner player. Any exception, including a missing method or a failure inside the
			// call, is logged with its message only and rethrown as DRMAgentException.
			MediaPlayer.class.getDeclaredMethod("setAuxEffectSendLevel", float.class).invoke(player, level);
		} catch (Exception e) {
			DRMUtilities.logTrace(TAG, "Error calling setAuxEffectSendLevel on the delegated player: " + e.getMessage());
			throw new DRMAgentException("Error while calling setAuxEffectSendLevel on the delegated player");
		}
	}

    @Override
	public final void setDataSource(Context context, Uri uri) {
		player.setDataSource(context, uri);
	}

    @Override
	public final void setDataSource(Context context, Uri uri, Map<String, String> headers) {
		try {
			// Uses the same reflective lookup and error handling as setAuxEffectSendLevel,
			// matching the (Context, Uri, Map) signature.
			MediaPlayer.class.getDeclaredMethod("setDataSource", Context.class, Uri.class, Map.class).invoke(player, context, uri, headers);
		} catch (Exception e) {
			DRMUtilities.logTrace(TAG, "Error calling setDataSource on the delegated player: " + e.getMessage());
			throw new DRMAgentException("Error while calling setDataSource on the delegated player");
		}
	}

    @Override
	public final void setDataSource(FileDescriptor fd) {
		player.setDataSource(fd);
	}

    @Override
	public final void setDataSource(FileDescriptor fd, long offset, long length) {
		player.setDataSource(fd, offset, length);
	}

	@Override
	public final void setDataSource(String path) {
		player.setDataSource(path);
	}

	@Override
	public final void setDisplay(SurfaceHolder sh) {
		// Implementation note: mediaPlayer.setDisplay might throw IllegalStateException
		try {
			// An IllegalStateException from the player is logged and not rethrown, so callers may
			// set the display in any player state without it propagating.
			player.setDisplay(sh);
		}
		catch (IllegalStateException e) {
			DRMUtilities.logError(TAG, "Called setDisplay() while player in illegal state", e);
		}
	}

    @Override
    public final void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
	public final void setNextMediaPlayer(com.obmelia.drmagent.v2.mediaplayer.MediaPlayer next) {
		// The next player is passed through unchanged, not unwrapped to its inner player.
		player.setNextMediaPlayer(next);
	}

	@Override
	public final void setOnBufferingUpdateListener(final com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnBufferingUpdateListener bufferUpdateListener) {
		// A non-null listener is wrapped so that the callback reports this object and the
		// percentage unchanged; null clears the registration. A player type not named in the
		// switch registers nothing.
		if (bufferUpdateListener != null) {
			switch (playerType) {
				case ANDROID_NATIVE:
				case EXOPLAYER:
					player.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

						@Override
						public void onBufferingUpdate(MediaPlayer deprecatedPlayer, int percent) {
							bufferUpdateListener.onBufferingUpdate(DelegatingMediaPlayer.this, percent);
						}
					});
					break;
				case NXP_LIFEVIBES:
					// The LifeVibes helper receives this object so that it can report it to the
					// app listener.
					LVMediaPlayerHelper.setBufferingUpdateListener(player, this, bufferUpdateListener);
					break;
			}
		} else {
			switch (playerType) {
				case ANDROID_NATIVE:
				case EXOPLAYER:
					player.setOnBufferingUpdateListener(null);
					break;
				case NXP_LIFEVIBES:
					LVMediaPlayerHelper.setBufferingUpdateListener(player, this, null);
					break;
			}
		}
	}

    @Override
	public final void setOnCompletionListener(final com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnCompletionListener completionListener) {
    	// Follows the same wrap-or-clear pattern as the buffering listener.
    	if (completionListener != null) {
			switch (playerType) {
				case ANDROID_NATIVE:
				case EXOPLAYER:
					player.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer deprecatedPlayer) {
						completionListener.onCompletion(DelegatingMediaPlayer.this);
					}
					});
					break;
				case NXP_LIFEVIBES:
					LVMediaPlayerHelper.setCompletionListener(player, this, completionListener);
					break;
			}
		} else {
			switch (playerType) {
				case ANDROID_NATIVE:
				case EXOPLAYER:
					player.setOnCompletionListener(null);
					break;
				case NXP_LIFEVIBES:
					LVMediaPlayerHelper.setCompletionListener(player, this, null);
					break;
			}
		}
	}

	@Override
	public final void setOnErrorListener(final com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnErrorListener errorListener) {
		if (errorListener != null)
		{
			switch (playerType)
			{
				case EXOPLAYER:
				case ANDROID_NATIVE:
				{
					player.setOnErrorListener(new OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer deprecatedPlayer, int what, int extra) {
							// Content playback is stopped before the app listener sees the error.
							// The listener's boolean result is returned to the inner player as the
							// handled flag.
							drmContent.stopPlayback();
							return errorListener.onError(DelegatingMediaPlayer.this, what, extra);
						}
					});
					break;
				}
				case NXP_LIFEVIBES:
				{
					// Unlike the other helpers, the error helper also receives the content record.
					LVMediaPlayerHelper.setErrorListener(player, this, drmContent, errorListener);
					break;
				}
			}
		}
		else
		{
			switch (playerType)
			{
				case EXOPLAYER:
				case ANDROID_NATIVE:
				{
					player.setOnErrorListener(null);
					break;
				}
				case NXP_LIFEVIBES:
				{
					LVMediaPlayerHelper.setErrorListener(player, this, drmContent, null);
					break;
				}
			}
		}
	}

	@Override
	public final void setOnInfoListener(final com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnInfoListener infoListener) {
		switch (playerType) {
			case ANDROID_NATIVE:
			case EXOPLAYER:
				// A null listener is passed straight through as null, so one switch handles both
				// registering and clearing.
				player.setOnInfoListener(infoListener == null ? null
								: new OnInfoListener() {

									@Override
									public boolean onInfo(MediaPlayer deprecatedPlayer, int what, int extra) {
										return infoListener.onInfo(DelegatingMediaPlayer.this, what, extra);
									}
								});
				break;
			case NXP_LIFEVIBES:
				LVMediaPlayerHelper.setInfoListener(player, this, infoListener);
				break;
		}
	}

    @Override
	public final void setOnPreparedListener(final com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnPreparedListener preparedListener) {
    	if (preparedListener != null) {
			switch (playerType)
			{
				case EXOPLAYER:
				case ANDROID_NATIVE:
				{
					player.setOnPreparedListener(new OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer deprecatedPlayer) {
							preparedListener.onPrepared(DelegatingMediaPlayer.this);
						}
					});
					break;
				}
				case NXP_LIFEVIBES:
				{
					LVMediaPlayerHelper.setPreparedListener(player, this, preparedListener);
					break;
				}
			}
   	 	} else {
			switch (playerType)
			{
				case EXOPLAYER:
				case ANDROID_NATIVE:
				{
					player.setOnPreparedListener(null);
					break;
				}
				case NXP_LIFEVIBES:
				{
					LVMediaPlayerHelper.setPreparedListener(player, this, null);
					break;
				}
			}
   	 	}
    }

    @Override
	public final void setOnSeekCompleteListener(final com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnSeekCompleteListener seekCompleteListener) {
    	if (seekCompleteListener != null) {
			switch (playerType) {
				case EXOPLAYER:
				case ANDROID_NATIVE:
					player.setOnSeekCompleteListener(new OnSeekCompleteListener() {

						@Override
						public void onSeekComplete(MediaPlayer deprecatedPlayer) {
							// Subtitles are hidden before the app is told the seek finished; only
							// this adapter makes that call here.
							signalSeekOccurred();
							seekCompleteListener.onSeekComplete(DelegatingMediaPlayer.this);
						}
					});
					break;
				case NXP_LIFEVIBES:
					LVMediaPlayerHelper.setSeekCompleteListener(player, this, seekCompleteListener);
					break;
			}
   	 	} else {
			switch (playerType) {
				case EXOPLAYER:
				case ANDROID_NATIVE:
					player.setOnSeekCompleteListener(null);
					break;
				case NXP_LIFEVIBES:
					LVMediaPlayerHelper.setSeekCompleteListener(player, this, null);
					break;
			}
   	 	}
    }

    @Override
	public final void setOnTimedTextListener(final com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnTimedTextListener timedTextListener) {
    	if (timedTextListener != null) {
			switch (playerType) {
				case EXOPLAYER:
				case ANDROID_NATIVE:
					// The subtitle object is forwarded unchanged; only the player argument is
					// replaced by this object.
					player.setOnTimedTextListener(new OnTimedTextListener() {

						@Override
						public void onSubtitle(MediaPlayer deprecatedPlayer, Subtitle subtitle) {
							timedTextListener.onSubtitle(DelegatingMediaPlayer.this, subtitle);
						}
					});
					break;
				case NXP_LIFEVIBES:
					LVMediaPlayerHelper.setTimedTextListener(player, this, timedTextListener);
					break;
			}
   	 	} else {
			switch (playerType) {
				case EXOPLAYER:
				case ANDROID_NATIVE:
					player.setOnTimedTextListener(null);
					break;
				case NXP_LIFEVIBES:
					LVMediaPlayerHelper.setTimedTextListener(player, this, null);
					break;
			}
   	 	}
    }

    @Override
	public final void setOnVideoSizeChangedListener(final com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener) {
    	if (videoSizeChangedListener != null) {
			switch (playerType) {
				case EXOPLAYER:
				case ANDROID_NATIVE:
					// The width and height are forwarded unchanged.
					player.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {

						@Override
						public void onVideoSizeChanged(MediaPlayer deprecatedPlayer, int width, int height) {
							videoSizeChangedListener.onVideoSizeChanged(DelegatingMediaPlayer.this, width, height);
						}
					});
					break;
				case NXP_LIFEVIBES:
					LVMediaPlayerHelper.setVideoSizeChangedListener(player, this, videoSizeChangedListener);
					break;
			}
   	 	} else {
			switch (playerType) {
				case EXOPLAYER:
				case ANDROID_NATIVE:
					player.setOnVideoSizeChangedListener(null);
					break;
				case NXP_LIFEVIBES:
					LVMediaPlayerHelper.setVideoSizeChangedListener(player, this, null);
					break;
			}
   	 	}
    }

	@Override
	public final void setScreenOnWhilePlaying(boolean screenOn) {
		player.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public final void setSubtitleTrack(SubtitleTrack subtitleTrack) {
		// Here the player is switched first, then the content record.
		player.setSubtitleTrack(subtitleTrack);
		drmContent.setSubtitleTrack(subtitleTrack);
	}

    @Override
	public final void setSurface(Surface surface) {
		try {
			DRMUtilities.logDebug(TAG, "Calling setSurface on the delegated player");
			// Uses the same reflective lookup as the other reflective setters; the debug log marks
			// each attempt, including ones that fail.
			MediaPlayer.class.getDeclaredMethod("setSurface", Surface.class).invoke(player, surface);
		} catch (Exception e) {
			DRMUtilities.logTrace(TAG, "Error calling setSurfaceMethod on the delegated player: " + e.getMessage());
			throw new DRMAgentException("Error while calling setSurfaceMethod on the delegated player");
		}
	}

    @Override
	public final void setVideoScalingMode(int mode) {
		try {
			// Same reflective pattern, matching an int parameter.
			MediaPlayer.class.getDeclaredMethod("setVideoScalingMode", int.class).invoke(player, mode);
		} catch (Exception e) {
			DRMUtilities.logTrace(TAG, "Error calling setVideoScalingMode on the delegated player: " + e.getMessage());
			throw new DRMAgentException("Error while calling setVideoScalingMode on the delegated player");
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
	public final void setupClosedCaptionTrack(int textTracksCount, boolean renderClosedCaptionTrack) {
		player.setupClosedCaptionTrack(textTracksCount, renderClosedCaptionTrack);
	}

	/**
	 * Called by the seek-complete adapter to hide subtitles on the content.
	 */
	final void signalSeekOccurred() {
    	drmContent.setSubtitleVisibility(false);
    }

	@Override
	public final void start() {
        // Consumption is started for any scheme other than CLEARTEXT, and this happens before the
        // player starts.
        if (drmContent.getDRMScheme() != DRMScheme.CLEARTEXT)
        	drmContent.startConsumption();

		player.start();
    }

    @Override
    public final void stop() {
    	// Any exception from stop or the isPlaying probe is only logged, so the consumption stop
    	// below still runs.
    	try {
    		player.stop();
    		
    		// Queries the player state after stopping; may throw if the player is in an illegal state
    		player.isPlaying();
    	} catch (Exception e) {
    		DRMUtilities.logTrace(TAG, "Error stopping player: " + e.getMessage());
    	}

    	// Mirrors start: only non-CLEARTEXT content has consumption stopped.
    	if (drmContent.getDRMScheme() != DRMScheme.CLEARTEXT)
    		drmContent.stopConsumption();
	}

	/**
	 * Public entry for handing a subtitle to the inner player through dispatchSubtitle.
	 */
	public final void subtitleAvailable(Subtitle subtitle) {
		player.dispatchSubtitle(subtitle);
	}
}
