/*
 * Plays a radio channel as a foreground service. onCreate requests audio focus, takes Wi-Fi and
 * wake locks, creates the handlers and registers a network listener; onDestroy releases them. play
 * records the channel, notifies listeners, schedules the minute-played task and loads the stream
 * on another thread, after which onPrepared starts the shared static player; stopPlayback reverses
 * these steps. The flags playing, stopped and playbackNotified decide which callbacks fire, and
 * the listener setters replay current state.
 */
package com.welteno.android.module.radio;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.welteno.android.core.data.ChannelDetails;
import com.welteno.android.core.player.PlayerUtils;
import com.welteno.android.core.util.AccessListener;
import com.welteno.android.core.util.NetworkMonitor;
import com.welteno.android.core.util.StreamInfo;
import com.welteno.android.core.util.ThreadUtils;

import java.util.Calendar;
import java.util.Date;

public class RadioService extends Service implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnPreparedListener {

	/**
	 * Only isIdle reads it; while it is true the service does not count as idle.
	 */
	boolean pendingStop;

	/**
	 * True from the onBuffering sent in play until the matching onPlay, so onPlay goes out at most
	 * once per play.
	 */
	private boolean playbackNotified;

	private boolean playing;

	private PlayerEventListener statusListener;

	private PlayerStateListener playbackListener;

	private IBinder binder;

	private ItemListener itemListener;

	/**
	 * Wall-clock end of the sleep timer, or null when none is set.
	 */
	private Date sleepEndTime;

	PositionListener sleepTimer;

	private WifiManager.WifiLock wifiLock;

	private AccessListener networkListener;

	private Runnable updateTask;

	MinutePlayedListener minutePlayedListener;

	Handler handler;

	private Handler mainHandler;

	private Runnable minutePlayedTask;

	private PowerManager.WakeLock wakeLock;

	StreamInfo trackingHelper;

	final MediaPlayer.OnErrorListener errorListener = new PlayerErrorListener(this);

	/**
	 * Set when an error stops playback; a status listener attached later is then told onCompleted.
	 */
	private boolean stopped;

	ChannelDetails currentAsset;

	final StreamTitleFetcher streamTitleFetcher = new StreamTitleFetcher();

	/**
	 * Tapping opens RadioActivity with the current channel as extra; FLAG_UPDATE_CURRENT makes a
	 * repeat call refresh that extra.
	 */
	private Notification buildNotification(String text) {
		Intent i = new Intent(this, RadioActivity.class);
		i.putExtra("PARAM_RADIO_ASSET", currentAsset);
		PendingIntent pendingIntent = PendingIntent.getActivity(this,0,i,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		return new NotificationCompat.Builder(this).setOngoing(true)
				.setSmallIcon(android.R.drawable.radiobutton_on_background)
				.setContentTitle(getString(StringResources.notification_radio_name))
				.setContentIntent(pendingIntent)
				.setContentText(text)
				.setTicker(getString(StringResources.notification_radio_started))
				.build();
	}

	/**
	 * Errors count only when there is no player or it is not playing, so an error reported while
	 * audio still plays is ignored.
	 */
	final void reportError(int errCodePlayback, int vlcError) {
		if (player == null || !player.isPlaying()) {
			stopPlayback();
			stopped = true;
			if (statusListener != null) {
				statusListener.onError(errCodePlayback, vlcError);
			}
		}
	}

	public void stopPlayback() {
		stopForeground(true);
		streamTitleFetcher.stop();
		// A pending buffering state is closed with onPlay so listeners leave the loading state
		// even though playback ends.
		if (playbackListener != null && playbackNotified) {
			playbackListener.onPlay();
			playbackNotified = false;
		}
		if (itemListener != null) {
			itemListener.onItemRemoved(currentAsset);
		}
		playing = false;
		if (player != null) {
			// Failures in stop or release are swallowed; if release throws, player keeps its
			// reference.
			try {
				if (player.isPlaying()) {
					player.stop();
				}
				PlayerUtils.releaseSystemPlayer(player);
				player = null;

			} catch (Throwable th) {
			}
		}
		streamTitleFetcher.stop();
		if (mainHandler != null) {
			// With no minute-played task, every pending main-thread message is dropped; otherwise
			// only the minute-played task is removed.
			if (minutePlayedTask == null) {
				mainHandler.removeCallbacksAndMessages(null);
			} else {
				mainHandler.removeCallbacks(minutePlayedTask);
			}
		}
	}

	public void scheduleSleep(int hours, int mins) {
		// Zero for both cancels the timer: every callback on handler is dropped, including the
		// stop runnable, and the sleep listener is reset to 0, so sleepTimer must be set.
		if (hours == 0 && mins == 0) {
			handler.removeCallbacksAndMessages(null);
			sleepTimer.onPositionChanged(0);
			sleepEndTime = null;
		} else {
			// Example: 1 h 30 min gives 3,600,000 + 1,800,000 = 5,400,000 ms.
			int millis = hours * 1000 * 60 * 60 + mins * 1000 * 60;
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			cal.add(Calendar.MILLISECOND, millis);
			sleepEndTime = cal.getTime();
			// Clearing first makes a new timer replace an earlier one; progress updates start
			// after 450 ms.
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(updateTask, 450);
			handler.postDelayed(new StopPlaybackRunnable(this), millis);

		}
	}

	/**
	 * playing is set before any listener runs so isPlaying() already reports true to them. If
	 * playback is not stopped within 60 s, the minute-played task runs; stopPlayback removes it.
	 */
	public void play(ChannelDetails asset) {
		this.currentAsset = asset;
		playing = true;
		stopped = false;
		// Same notification id as in onPrepared, so that later call updates this notification
		// instead of adding one.
		startForeground(48392431, buildNotification(getString(StringResources.playing) + " " + currentAsset.getId()));
		if (playbackListener != null) {
			playbackListener.onBuffering();
			playbackNotified = true;
		}
		if (itemListener != null) {
			itemListener.onItemAdded(currentAsset);
		}
		if (statusListener != null) {
			statusListener.onPrepared();
		}
		mainHandler.postDelayed(minutePlayedTask, 60000);
		// Stream loading runs through ThreadUtils with the channel as argument, so play returns
		// before audio starts.
		ThreadUtils.execute(new StreamLoadTask(this), currentAsset);
	}

	public void setMinutePlayedListener(MinutePlayedListener minutePlayedListener) {
		this.minutePlayedListener = minutePlayedListener;
	}

	public void setStreamTitleListener(TitleChangeListener titleChangeListener) {
		streamTitleFetcher.setTitleListener(titleChangeListener);
	}

	public void setPlaybackListener(PlayerStateListener callbackListener) {
		this.playbackListener = callbackListener;
	}

	public void setStatusListener(PlayerEventListener eventListener) {
		this.statusListener = eventListener;
		// A listener attached after an error stop is told onCompleted at once.
		if (stopped) {
			this.statusListener.onCompleted();
		}
	}

	public void setItemListener(ItemListener itemListener) {
		this.itemListener = itemListener;
		// Replays current state to the new listener: added while playing, removed otherwise,
		// nothing if no channel was ever played.
		if (this.currentAsset != null) {
			if (isPlaying()) {
				this.itemListener.onItemAdded(currentAsset);
			} else {
				this.itemListener.onItemRemoved(currentAsset);
			}
		}
	}

	public void setSleepTimer(PositionListener sleepTimer) {
		this.sleepTimer = sleepTimer;
	}

	/**
	 * Transient focus loss clears playing but keeps currentAsset, so this turns false during a
	 * pause.
	 */
	public boolean isPlaying() {
		return currentAsset != null && playing;
	}

	public boolean isPlaybackNotified() {
		return playbackNotified;
	}

	/**
	 * Example: an end 5,000 ms ahead returns 5000; once the end passes while it is still set, the
	 * result turns negative.
	 */
	public long getRemainingSleepMillis() {
		return sleepEndTime == null ? 0 : sleepEndTime.getTime() - (new Date()).getTime();
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Gain resumes a paused player at full volume; permanent loss stops playback and the
		// service; both transient losses, ducking included, pause and clear playing so a later
		// gain resumes.
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				if (player != null && !isPlaying()) {
					player.start();
					player.setVolume(1f, 1f);
					playing = true;
				}

				break;

			case AudioManager.AUDIOFOCUS_LOSS:
				stopPlayback();
				stopSelf();
				break;

			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				if (player != null && isPlaying()) {
					playing = false;
					player.pause();
				}
				break;

			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				if (player != null && isPlaying()) {
					playing = false;
					player.pause();
				}
				break;
		}
	}

	@Override
	public IBinder onBind(Intent i) {
		return binder;
	}

	@Override
	public void onCreate() {
		playing = false;
		stopped = false;
		pendingStop = false;
		currentAsset = null;
		playbackNotified = false;
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		binder = new RadioBinder(this);
		wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "RADIO_SERVICE_WIFI_LOCK");
		wifiLock.acquire();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RadioService");
		wakeLock.acquire();
		handler = new Handler();
		updateTask = new ProgressUpdateRunnable(this);
		// minutePlayedTask is posted on the main looper, whatever thread calls play().
		mainHandler = new Handler(Looper.getMainLooper());
		minutePlayedTask = new MinutePlayedRunnable(this);
		networkListener = new NetworkListener(this);
		trackingHelper = null;
		NetworkMonitor.getInstance().addAccessListener(networkListener, this);

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		am.abandonAudioFocus(this);
		if (networkListener != null) {
			NetworkMonitor.getInstance().removeAccessListener(networkListener, this);
		}
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
		streamTitleFetcher.stop();
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (player != null) {
			stopPlayback();
		}
		player = null;
		currentAsset = null;
		playing = false;
		stopForeground(true);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Starts only if play is still wanted and no error stop happened while preparing.
		if (playing && !stopped && player != null) {
			player.start();
		}
		if (playbackListener != null && playbackNotified) {
			playbackListener.onPlay();
			playbackNotified = false;
		}
		startForeground(48392431, buildNotification(getString(StringResources.playing) + " " + currentAsset.getId()));
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Drops the UI listeners; the item, title and minute-played listeners stay set.
		playbackListener = null;
		statusListener = null;
		return super.onUnbind(intent);
	}

	public boolean isIdle() {
		// Remaining time must be exactly 0, so a timer that is set, or past its end without being
		// cleared, keeps the service from being idle.
		return  !isPlaying() && getRemainingSleepMillis() == 0 && !pendingStop;
	}

	/**
	 * Static, so every instance of the service shares one player reference.
	 */
	static MediaPlayer player;

}
