/*
 * Stand-in for the parts of the phone that Robolectric leaves out: media info and a video size for
 * every media player data source (a ten-minute clip of 1280 x 720 that reports its size once it
 * plays), a Google account and a second one with no calendar, the calendar provider
 * (CalendarStandIn), the operator's web servers on this machine (HttpStandIn), a Wi-Fi
 * network, with mobile data off, as the system announces it (network switches it), the H.264
 * decoder in the codec list (videoDecoder) and an app for each way of sharing: Facebook, Twitter,
 * Google+, e-mail and messaging (leavesApp prints what the app hands them). The host installs it
 * after the application starts; a test may too. showWindow is the window manager's word to an
 * activity that its window is on the screen, which Robolectric leaves out (without it views see
 * their window as gone); there its web views finish loading their pages, as the phone's web engine
 * reports. identity gives the phone the ANDROID_ID that Robolectric leaves unset; the DRM agent
 * reads it as the application starts, so it is called before (in @BeforeClass).
 */
package stubs.shell;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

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
			info.scheduleEventAtOffset(1, HostDevice::reportVideoSize);
			// Without its licence a protected (Smooth Streaming) stream does not decode.
			if (String.valueOf((Object) ReflectionHelpers.getField(dataSource, "dataSource")).contains(".ism/")) {
				info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
			}
			return info;
		});
		shadowOf(AccountManager.get(application)).addAccount(new Account(GOOGLE_ACCOUNT, "com.google"));
		shadowOf(AccountManager.get(application)).addAccount(new Account("second@example.com", "com.google"));
		Robolectric.setupContentProvider(CalendarStandIn.class, CalendarStandIn.AUTHORITY);
		network(application, "on");
		videoDecoder();
		ShadowPackageManager packages = shadowOf(application.getPackageManager());
		shareApp(packages, "com.facebook.katana", Intent.ACTION_SEND, null);
		shareApp(packages, "com.twitter.android", Intent.ACTION_SEND, null);
		shareApp(packages, "com.google.android.apps.plus", Intent.ACTION_SEND, null);
		shareApp(packages, "com.android.email", Intent.ACTION_SENDTO, "mailto");
		shareApp(packages, "com.android.mms", Intent.ACTION_SENDTO, "sms");
	}

	/** An app whose one activity takes plain text sent to it, or a SENDTO address of the scheme. */
	private static void shareApp(ShadowPackageManager packages, String packageName, String action, String scheme) {
		ComponentName activity = new ComponentName(packageName, packageName + ".ShareActivity");
		IntentFilter filter = scheme == null ? IntentFilter.create(action, "text/plain") : new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (scheme != null) {
			filter.addDataScheme(scheme);
		}
		packages.addActivityIfNotPresent(activity);
		packages.addIntentFilterForActivity(activity, filter);
	}

	/** An intent for another app's activity leaves the app: the host prints it instead of starting it. */
	static boolean leavesApp(Context context, Intent intent) {
		ComponentName target = intent.getComponent();
		if (target == null) {
			ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				return false;
			}
			target = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		if (target.getPackageName().equals(context.getPackageName())) {
			return false;
		}
		System.out.println("(to " + target.getPackageName() + ": " + intent.getAction()
				+ (intent.getData() == null ? "" : " " + intent.getData()) + " " + String.valueOf(intent.getStringExtra(Intent.EXTRA_TEXT)).replace("\n", "\\n") + ")");
		return true;
	}

	/** The phone's H.264 decoder, adaptive, up to High profile level 4, which the DRM agent's players ask for. */
	public static void videoDecoder() {
		MediaFormat format = new MediaFormat();
		format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
		format.setFeatureEnabled(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback, true);
		MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
		level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
		level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel4;
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
				.setName("OMX.google.h264.decoder")
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
						.setMediaFormat(format)
						.setIsEncoder(false)
						.setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {level})
						.setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
						.build())
				.build());
	}

	/** The phone's network as the system announces it: "on" (Wi-Fi), "mobile" (mobile data only) or "off". */
	public static void network(Context context, String state) {
		boolean wifi = state.equals("on"), mobile = state.equals("mobile");
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(mobile
				? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
		shadowOf(manager).setActiveNetworkInfo(wifi || mobile ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, true) : null);
		context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !wifi && !mobile));
	}

	public static void identity() {
		Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// phones of the app's era answered it from the system table too, where it first lived
		Settings.System.putString(null, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	public static void showWindow(Activity activity) {
		Object root = ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(), "getViewRootImpl");
		ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
		loadPages(activity.getWindow().getDecorView());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** The phone's web engine: the pages that a WebView loads finish loading, and its client hears it. */
	private static void loadPages(View view) {
		if (view instanceof WebView) {
			shadowOf((WebView) view).performSuccessfulPageLoadClientCallbacks();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				loadPages(((ViewGroup) view).getChildAt(i));
			}
		}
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
