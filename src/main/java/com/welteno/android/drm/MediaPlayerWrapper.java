/*
 * Presents the DRM agent's player under the android.media.MediaPlayer API by extending MediaPlayer
 * and forwarding each overridden call to one held drmPlayer. Callers construct it, hand it the DRM
 * player once through setDrmPlayer, and then drive it like any MediaPlayer until release drops the
 * handle. Listener setters wrap the application's listeners so that callbacks name this wrapper,
 * not the DRM player, as their source. When no handle is set, the data-source, prepare, pause,
 * isPlaying, deselectTrack, setAudioSessionId and timed-text calls throw IllegalStateException.
 * Most other calls log through AppLog.wtf and return a default, and two setters do nothing at all.
 */
package com.welteno.android.drm;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.welteno.android.core.util.AppLog;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * MediaPlayer adapter for DRM Agent media player.
 * Can be used by application to play DRM Using DRM media player.
 */
public class MediaPlayerWrapper extends MediaPlayer {

	/**
	 * The only delegate. It is null from construction until setDrmPlayer is called, and null again
	 * after release. Each override checks it before forwarding.
	 */
	private com.obmelia.drmagent.v2.mediaplayer.MediaPlayer drmPlayer;

	/**
	 * The base constructor sets up its own player, and super.release() frees it at once. From then
	 * on the inherited state is unusable, so every call must be served by an override here that
	 * delegates. A base method left unoverridden would act on the released player.
	 */
	public MediaPlayerWrapper() {
		// All calls go to the DRM player; the native player of the base class is not needed
		super.release();
	}

	/**
	 * Accepts a handle only while none is held. A second call logs wtf and keeps the first player.
	 * Passing null leaves the field null, so a later call can still set one, and after release a
	 * fresh player may be attached.
	 */
	public void setDrmPlayer(com.obmelia.drmagent.v2.mediaplayer.MediaPlayer player) {
		AppLog.v("MediaPlayerWrapper", "settingXoPlayer " + player);
		if (drmPlayer == null) {
			AppLog.v("MediaPlayerWrapper", "setXoPlayer++");
			drmPlayer = player;
			AppLog.v("MediaPlayerWrapper", "setXoPlayer--");
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle already set");
		}
	}

	/**
	 * Like the three overloads below, this throws IllegalStateException when there is no handle
	 * instead of logging. The if/else form used here and the early-throw form used there behave
	 * the same.
	 */
	@Override
	public void addTimedTextSource(Context context, Uri uri, String mimeType) {
		AppLog.v("MediaPlayerWrapper", "addTimedTextSource++");
		if (drmPlayer != null) {
			drmPlayer.addTimedTextSource(context, uri, mimeType);
		} else {
			throw new IllegalStateException("Player handle is null!");
		}
		AppLog.v("MediaPlayerWrapper", "addTimedTextSource-");
	}

	@Override
	public void addTimedTextSource(FileDescriptor fd, long offset, long length, String mimeType) {
		AppLog.v("MediaPlayerWrapper", "addTimedTextSource++");
		if (drmPlayer == null) {
			throw new IllegalStateException("Player handle is null!");
		}
		drmPlayer.addTimedTextSource(fd, offset, length, mimeType);
		AppLog.v("MediaPlayerWrapper", "addTimedTextSource--");
	}

	@Override
	public void addTimedTextSource(FileDescriptor fd, String mimeType) {
		AppLog.v("MediaPlayerWrapper", "addTimedTextSource++");
		if (drmPlayer == null) {
			throw new IllegalStateException("Player handle is null!");
		}
		drmPlayer.addTimedTextSource(fd, mimeType);
		AppLog.v("MediaPlayerWrapper", "addTimedTextSource--");
	}

	@Override
	public void addTimedTextSource(String path, String mimeType) {
		AppLog.v("MediaPlayerWrapper", "addTimedTextSource++");
		if (drmPlayer == null) {
			throw new IllegalStateException("Player handle is null!");
		}
		drmPlayer.addTimedTextSource(path, mimeType);
		AppLog.v("MediaPlayerWrapper", "addTimedTextSource--");
	}

	/**
	 * Unlike the timed-text calls, a missing handle here is only logged, and the effect id is
	 * dropped.
	 */
	@Override
	public void attachAuxEffect(int effectId) {
		AppLog.v("MediaPlayerWrapper", "attachAuxEffect++");
		if (drmPlayer != null) {
			drmPlayer.attachAuxEffect(effectId);
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
		AppLog.v("MediaPlayerWrapper", "attachAuxEffect--");
	}

	@Override
	public void deselectTrack(int index) {
		AppLog.v("MediaPlayerWrapper", "deselectTrack++");
		if (drmPlayer == null) {
			throw new IllegalStateException("Player handle is null!");
		}
		drmPlayer.deselectTrack(index);
		AppLog.v("MediaPlayerWrapper", "deselectTrack--");
	}

	/**
	 * Without a handle the result is 0, and a wtf line is logged.
	 */
	@Override
	public int getAudioSessionId() {
		AppLog.v("MediaPlayerWrapper", "getAudioSessionId++");
		int res = 0;
		if (drmPlayer != null) {
			res = drmPlayer.getAudioSessionId();
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
		AppLog.v("MediaPlayerWrapper", "getAudioSessionId--");
		return res;
	}

	@Override
	public int getCurrentPosition() {
		AppLog.v("MediaPlayerWrapper", "getCurrentPosition++");
		int res = 0;
		if (drmPlayer != null) {
			res = drmPlayer.getCurrentPosition();
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
		AppLog.v("MediaPlayerWrapper", "getCurrentPosition--");
		return res;

	}

	/**
	 * Defaults to -1 rather than 0, so a missing handle yields -1. The final log line prints
	 * whichever value is returned, for example "getDuration-- d = -1".
	 */
	@Override
	public int getDuration() {
		AppLog.v("MediaPlayerWrapper", "getDuration++");

		int d = -1;
		if (drmPlayer != null) {
			d = drmPlayer.getDuration();
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
		AppLog.v("MediaPlayerWrapper", "getDuration-- d = " + d);
		return d;
	}

	@Override
	public int getVideoHeight() {
		AppLog.v("MediaPlayerWrapper", "getVideoHeight++");
		int res = 0;
		if (drmPlayer != null) {
			res = drmPlayer.getVideoHeight();
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
		AppLog.v("MediaPlayerWrapper", "getVideoHeight--");
		return res;
	}

	@Override
	public int getVideoWidth() {
		AppLog.v("MediaPlayerWrapper", "getVideoWidth++");
		int res = 0;
		if (drmPlayer != null) {
			res = drmPlayer.getVideoWidth();
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
		AppLog.v("MediaPlayerWrapper", "getVideoWidth--");
		return res;
	}

	@Override
	public boolean isLooping() {
		AppLog.v("MediaPlayerWrapper", "isLooping++");
		boolean res = false;
		if (drmPlayer != null) {
			res = drmPlayer.isLooping();
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
		AppLog.v("MediaPlayerWrapper", "isLooping--");
		return res;
	}

	/**
	 * The other getters fall back to a default, but this one throws IllegalStateException when
	 * there is no handle. Callers that poll it after release must check first or catch the
	 * exception.
	 */
	@Override
	public boolean isPlaying() {
		AppLog.v("MediaPlayerWrapper", "isPlaying++");
		if (drmPlayer == null) {
			throw new IllegalStateException("Player handle is null!");
		}
		boolean playing = drmPlayer.isPlaying();
		AppLog.v("MediaPlayerWrapper", "isPlaying--");
		return playing;
	}

	/**
	 * Throws when there is no handle, whereas start and stop below only log, so code that pauses
	 * after release sees the exception.
	 */
	@Override
	public void pause() {
		AppLog.v("MediaPlayerWrapper", "pause++");
		if (drmPlayer == null) {
			throw new IllegalStateException("Player handle is null!");
		}
		drmPlayer.pause();
		AppLog.v("MediaPlayerWrapper", "pause--");
	}

	/**
	 * Both prepare forms throw when there is no handle. Nothing here catches, so any exception
	 * from the DRM player's prepare reaches the caller.
	 */
	@Override
	public void prepare() throws IOException {
		AppLog.v("MediaPlayerWrapper", "prepare++");
		if (drmPlayer == null) {
			throw new IllegalStateException("Player handle is null!");

		}
		drmPlayer.prepare();

		AppLog.v("MediaPlayerWrapper", "prepare--");
	}

	@Override
	public void prepareAsync() {
		AppLog.v("MediaPlayerWrapper", "prepareAsync++");
		if (drmPlayer == null) {
			throw new IllegalStateException("Player handle is null!");
		}

		drmPlayer.prepareAsync();
		AppLog.v("MediaPlayerWrapper", "prepareAsync--");
	}

	/**
	 * Releases the DRM player and clears the handle, after which calls either throw or log and
	 * return defaults. A second release only logs wtf. The base player is not released again here
	 * because the constructor already did that.
	 */
	@Override
	public void release() {
		AppLog.v("MediaPlayerWrapper", "release++");
		if (drmPlayer != null) {
			drmPlayer.release();
			// Clearing the handle is what lets setDrmPlayer attach a new player afterwards;
			// without it, the guard there would reject any replacement.
			drmPlayer = null;
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
		AppLog.v("MediaPlayerWrapper", "release--");

	}

	/**
	 * Unlike release, reset keeps the handle, so the same DRM player stays attached for later
	 * calls.
	 */
	@Override
	public void reset() {
		AppLog.v("MediaPlayerWrapper", "reset++");
		if (drmPlayer != null) {
			drmPlayer.reset();
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
		AppLog.v("MediaPlayerWrapper", "reset--");
	}

	@Override
	public void seekTo(int msec) {
		AppLog.v("MediaPlayerWrapper", "seekTo++");
		if (drmPlayer != null) {
			drmPlayer.seekTo(msec);
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
		AppLog.v("MediaPlayerWrapper", "seekTo--");
	}

	/**
	 * selectTrack only logs when there is no handle, while deselectTrack above throws.
	 */
	@Override
	public void selectTrack(int index) {
		AppLog.v("MediaPlayerWrapper", "selectTrack++");
		if (drmPlayer != null) {
			drmPlayer.selectTrack(index);
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
		AppLog.v("MediaPlayerWrapper", "selectTrack--");
	}

	@Override
	public void setAudioSessionId(int sessionId)
	{
		AppLog.v("MediaPlayerWrapper", "setAudioSessionId++");
		if (drmPlayer == null) {
			throw new IllegalStateException("Player handle is null!");
		}
		drmPlayer.setAudioSessionId(sessionId);
		AppLog.v("MediaPlayerWrapper", "setAudioSessionId--");

	}
	/**
	 * When there is no handle, this method and setAuxEffectSendLevel return silently without even
	 * a wtf log, so the value is simply lost.
	 */
	@Override
	public void setAudioStreamType(int streamtype) {
		AppLog.v("MediaPlayerWrapper", "setAudioStreamType++");
		if (drmPlayer != null) {
			drmPlayer.setAudioStreamType(streamtype);
		}
		AppLog.v("MediaPlayerWrapper", "setAudioStreamType--");
	}
	@Override
	public void setAuxEffectSendLevel(float level) {
		AppLog.v("MediaPlayerWrapper", "setAuxEffectSendLevel++");
		if (drmPlayer != null) {
			drmPlayer.setAuxEffectSendLevel(level);
		}
		AppLog.v("MediaPlayerWrapper", "setAuxEffectSendLevel--");
	}
	/**
	 * All five setDataSource overloads throw IllegalStateException when there is no handle, so
	 * setDrmPlayer must come before any data source is set.
	 */
	@Override
	public void setDataSource(Context context, Uri uri) {
		if (drmPlayer != null) {

			drmPlayer.setDataSource(context, uri);
		} else {
			throw new IllegalStateException("Player handle is null!");
		}
	}
	@Override
	public void setDataSource(Context context, Uri uri, Map<String, String> headers)
			throws IOException {
		if (drmPlayer != null) {
			drmPlayer.setDataSource(context, uri, headers);
		} else {
			throw new IllegalStateException("Player handle is null!");
		}
	}

	@Override
	public void setDataSource(FileDescriptor fd) {
		if (drmPlayer != null) {
			drmPlayer.setDataSource(fd);
		} else {
			throw new IllegalStateException("Player handle is null!");
		}
	}
	@Override
	public void setDataSource(FileDescriptor fd, long offset, long length) {
		if (drmPlayer != null) {
			drmPlayer.setDataSource(fd, offset, length);
		} else {
			throw new IllegalStateException("Player handle is null!");
		}
	}

	@Override
	public void setDataSource(String path) {
		if (drmPlayer != null) {
			drmPlayer.setDataSource(path);
		} else {
			throw new IllegalStateException("Player handle is null!");
		}
	}

	/**
	 * Display, surface, looping, volume, scaling, wake and screen-on setters only log when there
	 * is no handle.
	 */
	@Override
	public void setDisplay(SurfaceHolder sh) {
		if (drmPlayer != null) {
			drmPlayer.setDisplay(sh);
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
	}

	@Override
	public void setLooping(boolean looping) {
		if (drmPlayer != null) {
			drmPlayer.setLooping(looping);
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
	}

	/**
	 * Forwards only when next is also a MediaPlayerWrapper, passing that wrapper's own drmPlayer,
	 * which may itself be null. A null next or a plain MediaPlayer falls into the else branch and
	 * is logged with the handle-null message even when this wrapper's handle is set.
	 */
	@Override
	public void setNextMediaPlayer(MediaPlayer next) {
		if (drmPlayer != null && next instanceof MediaPlayerWrapper) {
			drmPlayer.setNextMediaPlayer(((MediaPlayerWrapper) next).drmPlayer);
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
	}

	/**
	 * A new wrapper is built on each call so that the DRM player's callback names this object as
	 * the source, and a null listener is passed through as null. Listeners set while no handle is
	 * held are dropped rather than stored. They must therefore be registered after setDrmPlayer,
	 * and again after a release and re-attach.
	 */
	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		if (drmPlayer != null) {
			BufferingUpdateListenerWrapper wrapper = listener != null ? new BufferingUpdateListenerWrapper(this, listener) : null;
			drmPlayer.setOnBufferingUpdateListener(wrapper);
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		if (drmPlayer != null) {
			CompletionListenerWrapper wrapper = listener != null ? new CompletionListenerWrapper(this, listener) : null;
			drmPlayer.setOnCompletionListener(wrapper);
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}

	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		if (drmPlayer != null) {
			ErrorListenerWrapper wrapper = listener != null ? new ErrorListenerWrapper(this, listener) : null;
			drmPlayer.setOnErrorListener(wrapper);
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}

	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		if (drmPlayer != null) {
			InfoListenerWrapper wrapper = listener != null ? new InfoListenerWrapper(this, listener) : null;
			drmPlayer.setOnInfoListener(wrapper);
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}

	}

	/**
	 * Unlike most listener setters here, this one logs entry and exit. The null test is written
	 * the other way round, but it still maps a null listener to a null wrapper.
	 */
	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		AppLog.v("MediaPlayerWrapper", "setOnPreparedListener++");
		if (drmPlayer != null) {
			PreparedListenerWrapper wrapper = listener == null ? null : new PreparedListenerWrapper(this, listener);
			drmPlayer.setOnPreparedListener(wrapper);
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
		AppLog.v("MediaPlayerWrapper", "setOnPreparedListener--");
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		if (drmPlayer != null) {
			SeekCompleteListenerWrapper wrapper = listener != null ? new SeekCompleteListenerWrapper(this, listener) : null;
			drmPlayer.setOnSeekCompleteListener(wrapper);
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}

	}

	/**
	 * The entry and exit logs here run only when a handle exists.
	 */
	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		if (drmPlayer != null) {
			AppLog.v("MediaPlayerWrapper", "setOnVideoSizeChangedListener++");
			VideoSizeChangedListenerWrapper wrapper = listener != null ? new VideoSizeChangedListenerWrapper(this, listener) : null;
			drmPlayer.setOnVideoSizeChangedListener(wrapper);
			AppLog.v("MediaPlayerWrapper", "setOnVideoSizeChangedListener--");
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		if (drmPlayer != null) {
			drmPlayer.setScreenOnWhilePlaying(screenOn);
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
	}

	@Override
	public void setSurface(Surface surface) {
		if (drmPlayer != null) {
			drmPlayer.setSurface(surface);
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
	}

	@Override
	public void setVideoScalingMode(int mode) {
		if (drmPlayer != null) {
			drmPlayer.setVideoScalingMode(mode);
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		if (drmPlayer != null) {
			drmPlayer.setVolume(leftVolume, rightVolume);
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
	}
	@Override
	public void setWakeMode(Context context, int mode) {
		if (drmPlayer != null) {
			drmPlayer.setWakeMode(context, mode);
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}
	}
	/**
	 * start and stop only log when there is no handle, so a start after release completes without
	 * error, while pause would throw.
	 */
	@Override
	public void start() {
		AppLog.v("MediaPlayerWrapper", "start++");
		if (drmPlayer != null) {
			drmPlayer.start();
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}

		AppLog.v("MediaPlayerWrapper", "start--");
	}

	@Override
	public void stop() {
		AppLog.v("MediaPlayerWrapper", "stop++");
		if (drmPlayer != null) {
			drmPlayer.stop();
		} else {
			AppLog.wtf("MediaPlayerWrapper", "Player handle is null!");
		}

		AppLog.v("MediaPlayerWrapper", "stop--");
	}
}
