/*
 * Stand-in for the parts of the phone that Robolectric leaves out: media info and a video size for
 * every media player data source (a ten-minute clip of 1280 x 720 that reports its size once it
 * plays), a Google account, the calendar provider (CalendarStandIn) and the operator's web servers
 * on this machine (HttpStandIn). The host installs it after the application starts; a test may
 * too.
 */
package stubs.shell;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.media.MediaPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

public final class HostDevice {
	public static final String GOOGLE_ACCOUNT = "viewer@example.com";
	public static final int VIDEO_WIDTH = 1280;
	public static final int VIDEO_HEIGHT = 720;

	private HostDevice() {
	}

	public static void install(Application application) {
		HttpStandIn.start();
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 0);
			info.scheduleEventAtOffset(0, HostDevice::reportVideoSize);
			return info;
		});
		shadowOf(AccountManager.get(application)).addAccount(new Account(GOOGLE_ACCOUNT, "com.google"));
		Robolectric.setupContentProvider(CalendarStandIn.class, CalendarStandIn.AUTHORITY);
	}

	/** The decoder's first frame: the player learns the video size. */
	static void reportVideoSize(MediaPlayer player, ShadowMediaPlayer shadow) {
		ReflectionHelpers.setField(shadow, "videoWidth", VIDEO_WIDTH);
		ReflectionHelpers.setField(shadow, "videoHeight", VIDEO_HEIGHT);
		MediaPlayer.OnVideoSizeChangedListener listener = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
		if (listener != null) {
			listener.onVideoSizeChanged(player, VIDEO_WIDTH, VIDEO_HEIGHT);
		}
	}
}
