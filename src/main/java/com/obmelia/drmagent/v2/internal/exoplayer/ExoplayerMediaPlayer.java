/*
 * Adapts a playback engine delegate to the MediaPlayer API by keeping its own PlayerStateMachine
 * in step with both user calls and engine callbacks. Public calls such as start, pause, seekTo and
 * prepare first move the state machine and then drive the delegate. The delegate's playback-state
 * callback then reads that state to decide which notifications are due. Every listener callback is
 * posted to the handler rather than run on the engine's thread, and each posted runnable checks
 * its listener for null again because it may be cleared before it runs. Track indexes from the
 * shared track list are translated into per-group indexes for the delegate.
 */
package com.obmelia.drmagent.v2.internal.exoplayer;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obmelia.android.exoplayer.ExoPlayer;
import com.obmelia.android.exoplayer.MediaCodecTrackRenderer.DecoderInitializationException;
import com.obmelia.android.exoplayer.audio.AudioTrack.InitializationException;
import com.obmelia.android.exoplayer.audio.AudioTrack.WriteException;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContent.AudioQualityLevel;
import com.obmelia.drmagent.v2.DRMContent.AudioTrack;
import com.obmelia.drmagent.v2.DRMContent.SubtitleTrack;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.PlayerType;
import com.obmelia.drmagent.v2.internal.exoplayer.PlayerState;
import com.obmelia.drmagent.v2.internal.nativeplayer.MediaPlayerUtils;
import com.obmelia.drmagent.v2.internal.player.BaseMediaPlayer;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;
import com.obmelia.drmagent.v2.subtitles.Subtitle;
import com.obmelia.drmagent.v2.utils.SubtitleTrackHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

public final class ExoplayerMediaPlayer
				extends BaseMediaPlayer {

	/**
	 * Shared by the public calls and the engine callbacks, and the callback logic branches on it.
	 * A caller's transition, such as SEEKING from seekTo, must therefore happen before the engine
	 * call that produces the matching callback.
	 */
	PlayerStateMachine playbackState = new PlayerStateMachine();
	/**
	 * Every call here is forwarded to this engine. getCurrentPosition and isPlaying allow it to be
	 * null, but the other methods assume it is set.
	 */
	ExoplayerDelegate playerEngine;

	/**
	 * Listener fields are set only through the setters below. Each is read both before posting and
	 * inside the posted runnable, and a null field means that event is dropped.
	 */
	MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
	MediaPlayer.OnCompletionListener completionListener;
	MediaPlayer.OnErrorListener errorListener;
	MediaPlayer.OnInfoListener infoListener;
	MediaPlayer.OnPreparedListener preparedListener;
	MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;

	/**
	 * Last size reported by the engine's video-size callback; both values stay 0 until the first
	 * report.
	 */
	int videoWidth;
	int videoHeight;

	/**
	 * Registers the error, event and frame listeners on the engine, then moves the state machine
	 * to IDLE. The handler used for posting is inherited from the base class.
	 */
	public ExoplayerMediaPlayer(DRMContentImpl drmContent, Looper eventHandlerImpl, ExoplayerDelegate playerEngine) {
		super(drmContent, eventHandlerImpl, PlayerType.EXOPLAYER);
		this.playerEngine = playerEngine;

		// These engine-level errors are only logged; none of them changes the state or reaches the
		// error listener. Only onPlayerError in the event listener below moves the state to ERROR
		// and notifies the caller.
		this.playerEngine.setErrorListener(new ErrorListener() {
			@Override
			public final void onDrmError(
							Exception exception) {
				DRMUtilities.logError("ExoplayerMediaPlayer", "[INTERNAL ERROR] Error occurred: " + exception.getMessage(), exception);
			}

			@Override
			public final void onError(
							Exception exception) {
				DRMUtilities.logError("ExoplayerMediaPlayer", "[INTERNAL ERROR] Error occurred: " + exception.getMessage(), exception);
			}

			@Override
			public final void onIoError(IOException exception) {
				DRMUtilities.logError("ExoplayerMediaPlayer", "[INTERNAL ERROR] Error occurred: " + exception.getMessage(), exception);
			}

			@Override
			public final void onDecoderError(DecoderInitializationException exception) {
				DRMUtilities.logError("ExoplayerMediaPlayer", "Error occurred: " + exception.getMessage(), exception);
			}

			@Override
			public final void onAudioInitError(InitializationException exception) {
				DRMUtilities.logError("ExoplayerMediaPlayer", "[INTERNAL ERROR] Error occurred: " + exception.getMessage(), exception);
			}

			@Override
			public final void onAudioWriteError(WriteException exception) {
				DRMUtilities.logError("ExoplayerMediaPlayer", "[INTERNAL ERROR] Error occurred: " + exception.getMessage(), exception);
			}

			@Override
			public final void onCryptoError(MediaCodec.CryptoException exception) {
				DRMUtilities.logError("ExoplayerMediaPlayer", "[INTERNAL ERROR] Error occurred: " + exception.getMessage(), exception);
			}

			@Override
			public final void onConsumptionError(IOException exception) {
				DRMUtilities.logError("ExoplayerMediaPlayer", "[INTERNAL ERROR] Error occurred: " + exception.getMessage(), exception);
			}
		});

		this.playerEngine.addListener(new PlayerEventListener() {
			@Override
			public final void onVideoSizeChanged(final int width, final int height) {
				DRMUtilities.logDebug("ExoplayerMediaPlayer", //$NON-NLS-1$
						"Video size change: " + width + "/" + height); //$NON-NLS-1$ //$NON-NLS-2$

				// The size is stored before posting, so getVideoWidth and getVideoHeight already
				// return it when the listener runs.
				ExoplayerMediaPlayer.this.videoWidth = width;
				ExoplayerMediaPlayer.this.videoHeight = height;
				if (videoSizeChangedListener != null) {
					handler.post(new Runnable() {
						@Override
						public final void run() {
							if (videoSizeChangedListener != null) {
								videoSizeChangedListener.onVideoSizeChanged(ExoplayerMediaPlayer.this, width, height);
							}
						}
					});
				}
			}

			@Override
			public final void onPlaybackStateChanged(final boolean playWhenReady, final int state) {
				// Maps engine states onto the state machine. The engine state alone is not enough,
				// because the same engine state calls for different actions depending on whether a
				// prepare, seek, buffering period or release is pending.
				switch (state) {
					case ExoPlayer.STATE_IDLE: // idle

						DRMUtilities
								.logDebug("ExoplayerMediaPlayer", "Media playback entered idle state: %b/%d", playWhenReady, state); //$NON-NLS-1$ //$NON-NLS-2$

						// An idle engine during a release means the release finished, so the state
						// moves to END. ERROR and END are final and are kept. Any other state
						// falls back to IDLE, which also makes a blocking prepare fail.
						PlayerState currentState = playbackState.getState();
						switch (currentState) {
							case RELEASING:
								playbackState.transition(PlayerState.END);
								break;
							case ERROR:
							case END:
								break;
							default:
								playbackState.transition(PlayerState.IDLE);
								break;
						}

						break;
					case ExoPlayer.STATE_BUFFERING: // buffering

						DRMUtilities.logDebug("ExoplayerMediaPlayer", "Media playback entered buffering state: %b/%d", //$NON-NLS-1$ //$NON-NLS-2$
								playWhenReady, state);

						PlayerState bufferingState = playbackState.getState();
						// Buffering reports that arrive during a release are ignored. The 701 info
						// is sent only when entering BUFFERING, but the buffered percentage is
						// posted on every buffering report, including repeated ones.
						if (bufferingState != PlayerState.RELEASING) {
							if (bufferingState != PlayerState.BUFFERING) {
								playbackState.transition(PlayerState.BUFFERING);

								if (ExoplayerMediaPlayer.this.infoListener != null) {
									handler.post(new Runnable() {
										@Override
										public final void run() {
											if (ExoplayerMediaPlayer.this.infoListener != null) {
												// 701: buffering started
												ExoplayerMediaPlayer.this.infoListener.onInfo(ExoplayerMediaPlayer.this,
														701, playerEngine.getBufferedPercentage());
											}
										}
									});
								}
							}

							if (bufferingUpdateListener != null) {
								handler.post(new Runnable() {
									@Override
									public final void run() {
										if (bufferingUpdateListener != null) {
											bufferingUpdateListener.onBufferingUpdate(ExoplayerMediaPlayer.this, playerEngine.getBufferedPercentage());
										}
									}
								});
							}
						}

						break;
					case ExoPlayer.STATE_ENDED: // ended

						DRMUtilities.logDebug("ExoplayerMediaPlayer", "Media playback entered completed state: %b/%d", //$NON-NLS-1$ //$NON-NLS-2$
								playWhenReady, state);

						// Close any pending buffering or seek before completing
						boolean change = true;
						// Loops because leaving BUFFERING or SEEKING restores whatever state the
						// machine last pushed, and that state may itself be BUFFERING or SEEKING.
						// The loop stops once the state is neither.
						while (change) {
							switch (playbackState.getState()) {
								case BUFFERING:
									notifyLastPushedState();
									break;
								case SEEKING:
									notifySeekComplete();
									break;
								default:
									change = false;
									break;
							}
						}

						// An end reached while the engine is not set to play stops playback, and no
						// completion callback is posted.
						if (!playerEngine.getPlayWhenReady()) {

							playbackState.transition(PlayerState.STOPPED);

							break;
						}

						// COMPLETE is set before posting, so isPlaying already reports false when
						// onCompletion runs.
						playbackState.transition(PlayerState.COMPLETE);

						if (completionListener != null) {
							handler.post(new Runnable() {
								@Override
								public final void run() {
									if (completionListener != null) {
										completionListener.onCompletion(ExoplayerMediaPlayer.this);
									}
								}
							});
						}
						break;
					case ExoPlayer.STATE_READY: // ready

						DRMUtilities.logDebug("ExoplayerMediaPlayer", "Media playback entered ready state: %b/%d", playWhenReady, state); //$NON-NLS-1$ //$NON-NLS-2$

						PlayerState readyState = playbackState.getState();

						// BUFFERING is closed first and the restored state is checked again, so a
						// prepare or seek interrupted by buffering still gets its prepared or
						// seek-complete notification. A ready engine during a release also counts
						// as the release finishing. Other states, such as PLAYING or PAUSED, need
						// no action.
						switch (readyState) {
							case BUFFERING:
								notifyLastPushedState();

								switch (playbackState.getState()) {
									case PREPARING:
										notifyPrepared();
										break;
									case SEEKING:
										notifySeekComplete();
										break;
								}

								break;
							case PREPARING:
								notifyPrepared();
								break;
							case SEEKING:
								notifySeekComplete();
								break;
							case RELEASING:
								playbackState.transition(PlayerState.END);
								break;
						}

						break;
					// Only logged; the state machine already entered PREPARING when prepare or
					// prepareAsync was called.
					case ExoPlayer.STATE_PREPARING: // preparing

						DRMUtilities.logDebug("ExoplayerMediaPlayer", "Media playback entered preparing state: %b/%d", playWhenReady, state); //$NON-NLS-1$ //$NON-NLS-2$

						break;
					default:

						DRMUtilities.logDebug("ExoplayerMediaPlayer", "Media playback enterered unknown state: %b/%d", playWhenReady, state); //$NON-NLS-1$ //$NON-NLS-2$

						break;
				}
			}

			@Override
			public final void onPlayerError(Exception exception) {
				DRMUtilities.logError("ExoplayerMediaPlayer", "Error: " + exception.getMessage(), exception); //$NON-NLS-1$ //$NON-NLS-2$

				// We make the best to retrieve the original error code of the DRM Agent
				try {
					// If a DRMAgentException is found inside the exception, its DRMError and the
					// content URL go to the native bridge. A URI that cannot be turned into a URL
					// only skips this report.
					final Throwable drmException = DRMUtilities.findDrmAgentException(exception);
					if (drmException != null) {
						DRMAgentNativeBridge.nativeErrorCallback(((DRMAgentException) drmException).getDRMError(), ExoplayerMediaPlayer.this.drmContent.getOriginalContentURI().toURL());
					}
				}
				catch (final MalformedURLException e) {
					// ignored
				}

				// ERROR is set whether or not a DRM error was found. The error listener always
				// receives 0 for both what and extra.
				playbackState.transition(PlayerState.ERROR);

				if (ExoplayerMediaPlayer.this.errorListener != null) {
					handler.post(new Runnable() {
						@Override
						public final void run() {
							if (ExoplayerMediaPlayer.this.errorListener != null) {
								ExoplayerMediaPlayer.this.errorListener.onError(ExoplayerMediaPlayer.this, 0, 0);
							}
						}
					});
				}
			}
		});

		this.playerEngine.setFrameListener(new FrameListener() {
			@Override
			public void onFramesDropped(final int count) {
				// The dropped-frame count is passed as the extra value of info code 700.
				if (infoListener != null) {
					handler.post(new Runnable() {
						@Override
						public final void run() {
							if (infoListener != null) {
								infoListener.onInfo(ExoplayerMediaPlayer.this, 700, count);
							}
						}
					});
				}
			}

			@Override
			public void onFirstFrame() {
				if (infoListener != null) {
					handler.post(new Runnable() {
						@Override
						public final void run() {
							if (infoListener != null) {
								// 3: video rendering started
								infoListener.onInfo(ExoplayerMediaPlayer.this, 3, 0);
							}
						}
					});
				}
			}
		});

		this.playbackState.transition(PlayerState.IDLE);
	}

	/**
	 * Leaves BUFFERING by returning to the last pushed state, then posts the buffered percentage
	 * and the 702 info. Callers read the state again afterwards to see whether a prepare or seek
	 * is still pending.
	 */
	final void notifyLastPushedState() {
		playbackState.transition(PlayerState.LAST_PUSHED_STATE);

		if (bufferingUpdateListener != null) {
			handler.post(new Runnable() {
				@Override
				public final void run() {
					if (bufferingUpdateListener != null) {
						bufferingUpdateListener.onBufferingUpdate(ExoplayerMediaPlayer.this, playerEngine.getBufferedPercentage());
					}
				}
			});
		}

		if (ExoplayerMediaPlayer.this.infoListener != null) {
			handler.post(new Runnable() {
				@Override
				public final void run() {
					if (ExoplayerMediaPlayer.this.infoListener != null) {
						// 702: buffering ended
						ExoplayerMediaPlayer.this.infoListener.onInfo(ExoplayerMediaPlayer.this,
								702, playerEngine.getBufferedPercentage());
					}
				}
			});
		}
	}

	/**
	 * Marking PREPARED is what ends the polling loop in prepare. For live content, the 801 info is
	 * posted after onPrepared on the same handler, so it arrives second.
	 */
	final void notifyPrepared() {
		playbackState.transition(PlayerState.PREPARED);

		if (preparedListener != null) {
			handler.post(new Runnable() {
				@Override
				public final void run() {
					if (preparedListener != null) {
						preparedListener.onPrepared(ExoplayerMediaPlayer.this);
					}
				}
			});
		}

		if (infoListener != null && drmContent.isLive()) {
			handler.post(new Runnable() {
				@Override
				public final void run() {
					if (infoListener != null) {
						// 801: live content is not seekable
						infoListener.onInfo(ExoplayerMediaPlayer.this, 801, 0);
					}
				}
			});
		}
	}

	/**
	 * Called from the ready and ended callbacks while SEEKING is recorded. The state leaves
	 * SEEKING before onSeekComplete is posted.
	 */
	final void notifySeekComplete() {
		DRMUtilities.logDebug("ExoplayerMediaPlayer", "Playback state after seek is: " + playerEngine.getPlaybackState()); //$NON-NLS-1$

		// Exoplayer ended the seek operation, try to recover the last playback state
		playbackState.transition(PlayerState.LAST_PUSHED_STATE);

		if (seekCompleteListener != null) {
			handler.post(new Runnable() {
				@Override
				public final void run() {
					if (seekCompleteListener != null) {
						seekCompleteListener.onSeekComplete(ExoplayerMediaPlayer.this);
					}
				}
			});
		}
	}

	@Override
	public final void attachAuxEffect(int effectId) {
		playerEngine.setAuxEffectId(effectId);
	}

	@Override
	public final void deselectTrack(int trackIndex) {
		// Index math assumes this layout: for content that is not audio-only, entry 0 is video,
		// then come the audio tracks, then the subtitles. For example, with two audio tracks,
		// trackIndex 2 is audio index 1, and trackIndex 3 is subtitle index 3 - (2 + 1) = 0. The
		// video case does nothing.
		ensureTrackInfo();
		final MediaPlayer.TrackInfo trackInfo = this.trackInfoList.get(trackIndex);

		boolean audioStream = MediaPlayerUtils.isAudioOnly(drmContent);
		switch (trackInfo.getTrackType()) {
			case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO: { // video
			}
			break;
			case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO: { // audio
				// The audio track cannot be disabled, so the first one is selected instead
				int audioIndex = trackIndex - (audioStream ? 0 : 1);
				// Group 1 carries audio here. After clearing, index 0 of group 1 is selected and
				// the content's audio track is set to the first entry, so get(0) needs at least
				// one audio track.
				playerEngine.clearTrackSelection(1, audioIndex);
				playerEngine.selectTrack(1, 0);
				drmContent.setAudioTrack(drmContent.getAudioTracks().get(0));
			}
			break;
			case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT: { // subtitle
				int subtitleIndex = trackIndex - (drmContent.getAudioTracks().size() + (audioStream ? 0 : 1));
				playerEngine.clearTrackSelection(2, subtitleIndex);
				// just set it for convenience
				drmContent.setSubtitleTrack(DRMContent.NO_SUBTITLE_TRACK);
			}
			break;
			default:
				// Any other track type is reported as NOT_SUPPORTED instead of being ignored.
				throw new DRMAgentException("Unhandled track type: " + trackInfo.getTrackType(), DRMError.NOT_SUPPORTED);
		}
	}

	@Override
	public final int getAudioSessionId() {
		return playerEngine.getAudioSessionId();
	}

	@Override
	public final int getCurrentPosition() {
		// The engine's long position is narrowed to int milliseconds.
		return playerEngine == null ? 0 : (int) playerEngine.getCurrentPosition();
	}

	@Override
	public final int getDuration() {
		return (int) playerEngine.getDuration();
	}

	@Override
	public final int getVideoHeight() {
		return videoHeight;
	}

	@Override
	public final int getVideoWidth() {
		return videoWidth;
	}

	@Override
	public final boolean isLooping() {
		throw new UnsupportedOperationException("Not Supported");
	}

	@Override
	public final boolean isPlaying() {
		// Playing needs both the engine's play-when-ready flag and a state of BUFFERING, SEEKING
		// or PLAYING. A buffering stall or a seek during playback still counts as playing, while
		// PAUSED, PREPARED, COMPLETE and STOPPED do not.
		if (playerEngine == null || !playerEngine.getPlayWhenReady()) {
			return false;
		}

		boolean playing;
		PlayerState state = playbackState.getState();
		switch (state) {
			case BUFFERING:
			case SEEKING:
			case PLAYING:
				playing = true;
				break;
			default:
				playing = false;
				break;
		}

		return playing;
	}

	@Override
	public final void pause() {

		// The state moves before the engine call, so the engine's ready callback sees PAUSED and
		// sends nothing.
		playbackState.transition(PlayerState.PAUSED);

		playerEngine.setPlayWhenReady(false);
	}

	@Override
	public final void prepare() throws IOException {

		// Unlike prepareAsync, this starts the session on the calling thread and returns only
		// after the state reaches PREPARED.
		playbackState.transition(PlayerState.PREPARING);

		playerEngine.startSession();

		try {
			// Polls every 50 ms until the ready callback calls notifyPrepared and the state
			// becomes PREPARED. A preparation error, a release, an idle engine or an interrupt
			// ends the wait with an IOException.
			while (playbackState.getState() != PlayerState.PREPARED) {
				PlayerState waitState = playbackState.getState();
				if (waitState == PlayerState.ERROR || waitState == PlayerState.RELEASING
						|| waitState == PlayerState.END || waitState == PlayerState.IDLE) {
					throw new IOException("Error while preparing"); //$NON-NLS-1$
				}
				Thread.sleep(50);
			}
		}
		catch (InterruptedException e) {
			throw new IOException("Interrupted while waiting for preparation"); //$NON-NLS-1$
		}
	}

	@Override
	public final void prepareAsync() {
		// Starts the session on a new thread and returns at once. The outcome is reported only
		// through the prepared listener, or through the error listener if the engine reports an
		// error.
		playbackState.transition(PlayerState.PREPARING);

		new Thread(new Runnable() {
			@Override
			public final void run() {
				playerEngine.startSession();
			}
		}).start();
	}

	/**
	 * Blocks until the release is done or two seconds have passed.
	 */
	@Override
	public final void release() {

		// The state before RELEASING decides how to shut down. An active engine is stopped and END
		// is left to the idle or ready callback, while a settled state moves to END directly.
		PlayerState oldState = playbackState.getState();
		new StringBuilder("Releasing media player (in state ") //$NON-NLS-1$
				.append(oldState).append(")"); //$NON-NLS-1$
		playbackState.transition(PlayerState.RELEASING);

		try {
			switch (oldState) {
				case PLAYING:
				case SEEKING:
				case BUFFERING:
					playerEngine.stop();
					break;
				case ERROR:
				case PREPARED:
				case COMPLETE:
				case PREPARING:
				case STOPPED:
					playbackState.transition(PlayerState.END);
					break;
			}

			// The engine is released whatever the old state was.
			playerEngine.release();

			// If it was in error then we are already in END state
			if (oldState != PlayerState.ERROR) {

				// Waits up to 2000 ms for END, STOPPED or ERROR, checking the state without
				// sleeping. After the timeout it returns whatever the state is.
				boolean done = false;
				long absoluteTimeout = 2000L;
				long relativeStart = System.currentTimeMillis();

				while (!done && System.currentTimeMillis() - relativeStart < absoluteTimeout) {
					PlayerState currentState = playbackState.getState();
					switch (currentState) {
						case ERROR: {
							DRMUtilities.logWarning("ExoplayerMediaPlayer", "Suddenly entered error state, will bail"); //$NON-NLS-1$ //$NON-NLS-2$
							done = true;
						}
						break;
						case END:
						case STOPPED: {
							done = true;
						}
						break;
					}

				}
			}
			else {
				playbackState.transition(PlayerState.END);
			}
		}
		catch (Exception e) {
			// Exceptions from stop or release are logged and not rethrown.
			DRMUtilities.logError("ExoplayerMediaPlayer", "Error while releasing player: " + e.getMessage(), e);
		}
	}

	/**
	 * Does nothing; the state machine and the engine keep their current state.
	 */
	@Override
	public final void reset() {
	}

	@Override
	public final Object retrieveMediaPlayer() {
		return null;
	}

	/**
	 * @param position time in milliseconds
	 */
	@Override
	public final void seekTo(int position) {
		// SEEKING is set first, so the ready or ended callback for this seek calls
		// notifySeekComplete. The position is clamped to 0..duration: with a duration of 60000, -5
		// becomes 0 and 90000 becomes 60000.
		playbackState.transition(PlayerState.SEEKING);

		// value should be bound by the duration
		position = Math.min(Math.max(0, position), getDuration());

		playerEngine.seekTo(position);
	}

	@Override
	public final void selectTrack(int trackIndex) {
		ensureTrackInfo();
		final MediaPlayer.TrackInfo trackInfo = this.trackInfoList.get(trackIndex);

		boolean audioStream = MediaPlayerUtils.isAudioOnly(drmContent);
		switch (trackInfo.getTrackType()) {
			case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO: { // video
			}
			break;
			case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO: { // audio
				// Unlike deselectTrack, the content's selected audio track is updated to the
				// chosen track before the engine switches.
				AudioTrack audioTrack = MediaPlayerUtils.getAudioTrack(trackIndex, drmContent);
				drmContent.setAudioTrack(audioTrack);

				int audioIndex = trackIndex - (audioStream ? 0 : 1);
				playerEngine.selectTrack(1, audioIndex);
			}
			break;
			case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT: { // subtitle
				SubtitleTrack subtitleTrack = MediaPlayerUtils.getSubtitleTrack(trackIndex, drmContent);
				drmContent.setSubtitleTrack(subtitleTrack);

				int subtitleIndex = trackIndex - (drmContent.getAudioTracks().size() + (audioStream ? 0 : 1));
				playerEngine.selectTrack(2, subtitleIndex);
			}
			break;
			default:
				throw new DRMAgentException("Unhandled track type: " + trackInfo.getTrackType(), DRMError.NOT_SUPPORTED);
		}
	}

	@Override
	public final void setAudioSessionId(int sessionId) {
		playerEngine.setAudioSessionId(sessionId);
	}

	@Override
	public final void setAudioStreamType(int streamtype) {
		// no op
	}

	@Override
	public final void setAudioTrack(AudioTrack audioTrack) {
		List<AudioTrack> audioTracks = this.drmContent.getAudioTracks();
		// Here the index is the track's position in the content's audio list, not in the combined
		// track list, so no offset is subtracted. The content's selected audio track is not
		// updated here.
		int audioIndex = MediaPlayerUtils.indexOfAudioTrack(audioTracks, audioTrack);
		playerEngine.selectTrack(1, audioIndex);
	}

	@Override
	public final void setAudioTrack(AudioTrack audioTrack, AudioQualityLevel audioQualityLevel) {
		// the quality level is ignored
		this.setAudioTrack(audioTrack);
	}

	@Override
	public final void setAuxEffectSendLevel(float level) {
		// The aux send level goes to the engine's setVolume, not to the setAudioVolume used by
		// setVolume(left, right).
		playerEngine.setVolume(level);
	}

	@Override
	public final void setDataSource(Context context, Uri uri, Map<String, String> headers) {
		// Only records INITIALIZED; the context, URI and headers are not used.
		this.playbackState.transition(PlayerState.INITIALIZED);
	}

	@Override
	public final void setDisplay(SurfaceHolder sh) {
		// A null holder makes the engine clear its surface through blockingClearSurface instead of
		// being given a null surface.
		if (sh != null) {
			playerEngine.setSurface(sh.getSurface());
		}
		else {
			playerEngine.blockingClearSurface();
		}
	}

	@Override
	public final void setLooping(boolean looping) {
		throw new UnsupportedOperationException("Not Supported");
	}

	@Override
	public final void setNextMediaPlayer(com.obmelia.drmagent.v2.mediaplayer.MediaPlayer next) {
		throw new UnsupportedOperationException("Not Supported");
	}

	@Override
	public final void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener) {
		this.bufferingUpdateListener = bufferingUpdateListener;
	}

	@Override
	public final void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	@Override
	public final void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	@Override
	public final void setOnInfoListener(MediaPlayer.OnInfoListener infoListener) {
		this.infoListener = infoListener;
	}

	@Override
	public final void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
		this.preparedListener = preparedListener;
	}

	@Override
	public final void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener seekCompleteListener) {
		this.seekCompleteListener = seekCompleteListener;
	}

	@Override
	public final void setOnTimedTextListener(MediaPlayer.OnTimedTextListener timedTextListener) {
		super.setOnTimedTextListener(timedTextListener);

		// Each call registers a new engine subtitle listener that forwards every subtitle to the
		// base class's dispatchSubtitle.
		playerEngine.setSubtitleListener(new SubtitleListener() {
			@Override
			public final void onSubtitle(Subtitle subtitle) {
				dispatchSubtitle(subtitle);
			}
		});
	}

	@Override
	public final void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener) {
		this.videoSizeChangedListener = videoSizeChangedListener;
	}

	@Override
	public final void setScreenOnWhilePlaying(boolean screenOn) {
	}

	@Override
	public final void setSubtitleTrack(SubtitleTrack subtitleTrack) {

		// Skip if equivalent
		if (SubtitleTrackHelper.isSame(subtitleTrack, drmContent.getSubtitleTrack())) {
			return;
		}

		List<SubtitleTrack> subtitleTracks = this.drmContent.getSubtitleTracks();
		// Turning subtitles off clears the engine selection at the index of the currently selected
		// track. Otherwise, the requested track's index in the content's subtitle list is
		// selected. The content's subtitle track is not changed here.
		if (SubtitleTrackHelper.isSame(subtitleTrack, DRMContent.NO_SUBTITLE_TRACK)) {
			int noSubtitleTrackIndex = MediaPlayerUtils.indexOfSubtitleTrack(subtitleTracks, drmContent.getSubtitleTrack());
			playerEngine.clearTrackSelection(2, noSubtitleTrackIndex);
		}
		else {
			int subtitleIndex = MediaPlayerUtils.indexOfSubtitleTrack(subtitleTracks, subtitleTrack);
			playerEngine.selectTrack(2, subtitleIndex);
		}
	}

	@Override
	public final void setSurface(Surface surface) {
		if (surface != null) {
			playerEngine.setSurface(surface);
		}
		else {
			playerEngine.blockingClearSurface();
		}
	}

	@Override
	public final void setVideoScalingMode(int mode) {
		throw new UnsupportedOperationException("Not Supported");
	}

	@Override
	public final void setVolume(float left, float right) {
		// Only equal channel values are accepted, because a single volume is passed to the engine.
		if (left != right) {
			throw new IllegalArgumentException("Different volumes left/rigth is not supported");
		}
		else {
			playerEngine.setAudioVolume(left);
		}
	}

	@Override
	public final void setWakeMode(Context context, int mode) {
		throw new UnsupportedOperationException("Not Supported");
	}

	@Override
	public final void setupClosedCaptionTrack(int index, boolean enable) {
		// The index goes straight to subtitle group 2 with no offset, unlike in selectTrack(int).
		if (enable) {
			playerEngine.selectTrack(2, index);
		}
		else {
			playerEngine.clearTrackSelection(2, index);
		}
	}

	@Override
	public final void start() {

		// PLAYING is set before the engine starts, so later buffering or ready reports are judged
		// against it.
		playbackState.transition(PlayerState.PLAYING);

		playerEngine.setPlayWhenReady(true);
	}

	@Override
	public final void stop() {

		// Makes the same engine call as pause and differs only in the recorded state; STOPPED also
		// makes isPlaying return false.
		playbackState.transition(PlayerState.STOPPED);

		playerEngine.setPlayWhenReady(false);
	}
}
