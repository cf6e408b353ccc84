/*
 * Robolectric tests drive the live player end to end: each test builds the dashboard activity,
 * opens a live tile, answers the registration request with RESULT_OK, then builds
 * LivePlayerActivity from the intent the dashboard starts and polls until a playback session
 * exists. Before each test, setUp resets the engine and shared singletons and installs a media
 * player that prepares every stream with a 1280 by 720 picture but fails sources containing
 * ".ism/". Static helpers poll with waitFor, synthesize swipes and pinches, read channel lists and
 * popup titles, and pick channels. close tears down every opened controller and the static
 * monitors between tests.
 */
package com.welteno.android.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.activities.RegistrationStarterActivity;
import com.welteno.android.core.d.media.MediaProviderTest;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.util.NetworkMonitor;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.util.video.VideoQuality;
import com.welteno.android.core.util.video.VideoQualityManager;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.widgets.ViewIdResources;
import com.welteno.android.core.player.DrmPlayerProvider;
import com.welteno.android.core.player.PlayerPlugin;
import com.welteno.android.core.registration.StbMonitor;
import com.welteno.android.core.registration.StbState;
import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.registration.RegistrationManager;
import com.welteno.android.drm.DrmPlayerPlugin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import stubs.ilite.IliteEngine;
import stubs.shell.CalendarStandIn;
import stubs.shell.HttpStandIn;

/**
 * Live TV as the dashboard's "On the go" tile opens it, over the iLite stand-in's channels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "large-land")
public class LivePlayerActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds every controller that open builds, the dashboard as well as the player, so close can
	 * pause, stop and destroy each one.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/**
	 * Polls the condition until it returns true, failing with "timed out" once 30 seconds of real
	 * time have passed. Each round sleeps 20 ms for background threads, then advances the paused
	 * main looper by 20 ms so main-thread callbacks run. Without that idle, posted work would
	 * never fire. A condition that throws ends the wait with its exception.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/**
	 * Runs once for the class, before any setUp, so every test shares one HTTP server.
	 */
	@BeforeClass
	public static void servers() {
		HttpStandIn.start();
	}

	@Before
	public void setUp() throws Exception {
		IliteEngine.reset();
		Robolectric.setupContentProvider(CalendarStandIn.class, CalendarStandIn.AUTHORITY);
		MediaProviderTest.service(VideoCodec.AVC);
		NetworkMonitor.getInstance().setMobileAccessEnabled(true);
		// Releasing before initialize below clears a provider left by an earlier test.
		DrmPlayerProvider.release();
		// The phone's media player plays every clear stream and reports its picture size; without a
		// licence a protected one does not decode.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			// Ten minutes of duration (600000 ms) with no preparation delay.
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 0);
			// The stream address is read from the DataSource's private field. Only sources whose
			// text contains ".ism/" get the error, 1 ms into playback, so they prepare first and
			// then fail.
			if (String.valueOf((Object) ReflectionHelpers.getField(dataSource, "dataSource")).contains(".ism/")) {
				info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
			}
			// At offset 0 the size listener the app registered is read from the MediaPlayer's
			// private field and called with 1280 by 720, as a real decoder would report.
			info.scheduleEventAtOffset(0, (mp, smp) -> ((MediaPlayer.OnVideoSizeChangedListener) ReflectionHelpers.getField(mp, "mOnVideoSizeChangedListener")).onVideoSizeChanged(mp, 1280, 720));
			return info;
		});
		// The phone's identity, which the DRM agent reads, and the app's player plug-in.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The permission granted above lets the identity be read.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		DrmPlayerProvider.initialize(app, Collections.<PlayerPlugin>singletonList(new DrmPlayerPlugin(app)));
	}

	@After
	public void close() throws Exception {
		for (ActivityController<?> controller : opened) {
			// Each controller is closed in the order it was opened, dashboard before player.
			controller.pause().stop().destroy();
		}
		// These three hold static state, so they are reset here or the next test would inherit it.
		StbMonitor.stopMonitoring();
		DrmPlayerProvider.release();
		RegistrationManager.cleanup();
	}

	/** Opens live TV from the "On the go" tile, through registration, and waits for the first playback. */
	private LivePlayerActivity open() throws Exception {
		return open(false);
	}

	/** Opens live TV from the "At home" tile (atHome) or the "On the go" one, through registration, and waits for the first playback. */
	private LivePlayerActivity open(boolean atHome) throws Exception {
		// setup() runs create, start and resume, so the tile below has a live activity to start
		// from.
		ActivityController<RegistrationStarterActivity> dashboardController = Robolectric.buildActivity(RegistrationStarterActivity.class).setup();
		opened.add(dashboardController);
		final RegistrationStarterActivity dashboard = dashboardController.get();
		if (atHome) {
			// Both tiles are built with no attributes and style 0.
			LiveIcon tile = new LiveIcon(dashboard, null, 0);
			dashboard.setContentView(tile);
			tile.openModule();
		} else {
			LiveInternetIcon tile = new LiveInternetIcon(dashboard, null, 0);
			dashboard.setContentView(tile);
			tile.openModule();
		}
		// The start is polled for rather than read at once, which also covers a tile that starts
		// it after background work.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(dashboard).peekNextStartedActivity() != null;
			}
		});
		Intent register = shadowOf(dashboard).getNextStartedActivity();
		assertEquals("com.welteno.android.core.constants.REGISTER", register.getAction());
		// Feeding RESULT_OK back acts as a successful registration. The dashboard answers by
		// starting the live player, which must be the next started activity.
		shadowOf(dashboard).receiveResult(register, Activity.RESULT_OK, new Intent());
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(LivePlayerActivity.class.getName(), intent.getComponent().getClassName());

		ActivityController<LivePlayerActivity> controller = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup();
		opened.add(controller);
		final LivePlayerActivity live = controller.get();
		// This waits only for a session to exist; await is what waits for actual playback.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return live.playerFragment.getPlaybackSession() != null;
			}
		});
		return live;
	}

	@Test
	public void onTheGoTileListsTheInternetChannelsPlaysTheFreeOneAndShowsItsEvents() throws Exception {
		final LivePlayerActivity live = open();
		assertEquals(Arrays.asList("News 24", "Sport 1", "Top Film", "Velvet Cinema"), channels(live));
		// null means no popup appeared, so News 24 plays.
		assertEquals(null, await(live, "News 24"));
		// The banner shows now and next; the panel lists the channel's events of today.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				TextView now = (TextView) live.findViewById(ViewIds.currentEventName);
				ListView events = (ListView) live.findViewById(ViewIds.eventList);
				return now != null && "Morning news".equals(now.getText().toString())
						&& events.getAdapter() != null && events.getAdapter().getCount() > 0;
			}
		});
		assertEquals("Weather", ((TextView) live.findViewById(ViewIds.nextEventName)).getText().toString());
		ListView events = (ListView) live.findViewById(ViewIds.eventList);
		assertEquals("Morning news", ((ScheduledItem) events.getAdapter().getItem(0)).getId());
	}

	/**
	 * Returns the ids of the service list's RecordingItems in adapter order, which is the order
	 * the tests compare against.
	 */
	static List<String> channels(LivePlayerActivity live) {
		ListView services = (ListView) live.findViewById(ViewIds.liveServiceList);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < services.getAdapter().getCount(); i++) {
			names.add(((RecordingItem) services.getAdapter().getItem(i)).getId());
		}
		return names;
	}

	/** Opens live TV from the "At home" tile, with the box on the network. */
	private LivePlayerActivity openAtHome() throws Exception {
		// Box monitoring must reach AVAILABLE_HGM_READY before the "At home" tile is opened.
		StbMonitor.startMonitoring(new UpnpDevice("", "00AABB112233", "", "12345678901", "", "", "", ""));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StbMonitor.getState() == StbState.AVAILABLE_HGM_READY;
			}
		});
		return open(true);
	}

	@Test
	public void atHomeTileListsTheBoxChannelsAndPlaysTheFreeOneThroughTheBox() throws Exception {
		LivePlayerActivity live = openAtHome();
		// The phone decodes AVC only: News 24 comes from the box in MPEG.
		assertEquals(Arrays.asList("Sport 1", "Cinema HD"), channels(live));
		assertEquals(null, await(live, "Sport 1"));
		assertEquals("dvb://1.1.3", live.playerFragment.getPlaybackSession().getContext().getUri().toString());
	}

	/** A finger along the path (x, y pairs). */
	static void touch(View view, float... path) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, path[0], path[1], 0));
		for (int i = 2; i < path.length; i += 2) {
			t += 20;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, path[i], path[i + 1], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, path[path.length - 2], path[path.length - 1], 0));
	}

	/** Two fingers that move apart. */
	static void pinch(View view) {
		long t = SystemClock.uptimeMillis();
		// Pointer ids 0 and 1 are shared by every event. Events with a pointer count of 1 read
		// only ids[0].
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
		for (int i = 0; i < 2; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, ids, coords(200, 200), 0, 0, 1, 1, 0, 0, 0, 0));
		// The pointer index 1 is shifted into the action's pointer-index bits, so this down
		// belongs to the second finger.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, coords(200, 200, 220, 220), 0, 0, 1, 1, 0, 0, 0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 2, ids, coords(200 - i * 15, 200 - i * 15, 220 + i * 15, 220 + i * 15), 0, 0, 1, 1, 0, 0, 0, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, coords(50, 50, 370, 370), 0, 0, 1, 1, 0, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 260, MotionEvent.ACTION_UP, 1, ids, coords(50, 50), 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * Turns x, y pairs into PointerCoords with pressure and size 1. The length is halved with
	 * truncation, so a trailing odd value is dropped.
	 */
	private static MotionEvent.PointerCoords[] coords(float... xy) {
		MotionEvent.PointerCoords[] result = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = new MotionEvent.PointerCoords();
			result[i].x = xy[2 * i];
			result[i].y = xy[2 * i + 1];
			result[i].pressure = 1;
			result[i].size = 1;
		}
		return result;
	}

	/** Waits until the channel plays, or the player shows a popup; returns the popup's title, or null. */
	static String await(final LivePlayerActivity live, final String channel) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return popupHead(live) != null || (live.playerFragment.isPlaying() && live.playerFragment.isPlaybackPrepared()
						&& channel.equals(live.playerFragment.getPlaybackSession().getAsset().getId()));
			}
		});
		// The popup is read again rather than reused from the poll, so one that appears just
		// before return is still reported.
		return popupHead(live);
	}

	/**
	 * Needs the exact title. A different popup keeps it waiting until waitFor times out.
	 */
	static void awaitPopup(final LivePlayerActivity live, final String title) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return title.equals(popupHead(live));
			}
		});
	}

	static String popupHead(LivePlayerActivity live) {
		// The head is searched only inside the embedded popup placeholder. isShown needs it and
		// all its ancestors visible, so a hidden popup reads as null.
		TextView head = (TextView) live.findViewById(ViewIds.playerEmbaddedPopupDialogPlaceholder).findViewById(ViewIdResources.popupHead);
		return head != null && head.isShown() ? head.getText().toString() : null;
	}

	/** Opens the channel panel and taps the channel twice: select, then play. */
	static void choose(LivePlayerActivity live, String channel) {
		live.expandServicePanel();
		ListView services = (ListView) live.findViewById(ViewIds.liveServiceList);
		for (int i = 0; i < services.getAdapter().getCount(); i++) {
			if (channel.equals(((RecordingItem) services.getAdapter().getItem(i)).getId())) {
				services.performItemClick(null, i, i);
				// Idling between the two clicks lets the selection's main-thread work finish
				// before the second click plays.
				shadowOf(Looper.getMainLooper()).idle();
				services.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	@Test
	public void swipeUpPlaysTheNextChannel() throws Exception {
		LivePlayerActivity live = open();
		await(live, "News 24");
		// The same seven-pair upward swipe as touch's example, sent to the gesture overlay.
		touch(live.findViewById(ViewIds.gestureOverlayView), 300, 400, 300, 350, 300, 300, 300, 250, 300, 200, 300, 150, 300, 100);
		// Advances the main looper one second before waiting for Sport 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(null, await(live, "Sport 1"));
	}

	@Test
	public void atHomeSwipeUpTunesTheNextChannelWhileTheBoxStillHoldsTheLastOne() throws Exception {
		final LivePlayerActivity live = openAtHome();
		await(live, "Sport 1");
		touch(live.findViewById(ViewIds.gestureOverlayView), 300, 400, 300, 350, 300, 300, 300, 250, 300, 200, 300, 150, 300, 100);
		// Cinema HD's session opens on the box's second tuner; the channel is locked, so it asks for the PIN.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View pin = live.findViewById(ViewIdResources.media_asset_player_pin_panel_id);
				return pin != null && pin.isShown();
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// No popup title may show alongside the PIN panel.
		assertEquals(null, popupHead(live));
	}

	@Test
	public void atHomeTheHeaderOpensTheCategoryFilterAndACategoryFiltersTheChannels() throws Exception {
		final LivePlayerActivity live = openAtHome();
		final TextView header = (TextView) live.findViewById(ViewIdResources.headerTextView);
		// The header is polled until enabled, which it must be before the click can open the
		// filter.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return header.isEnabled();
			}
		});
		header.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The category list is the content of the most recent popup window the app showed.
		ListView categories = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(ViewIdResources.categoriesListView);
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < categories.getAdapter().getCount(); i++) {
			names.add(categories.getAdapter().getItem(i));
		}
		assertEquals("At home", names.get(0));
		assertTrue(names.containsAll(Arrays.asList("premium", "football")));
		// The row is found by name so the test does not depend on category order after the first
		// entry.
		int premium = names.indexOf("premium");
		categories.performItemClick(null, premium, premium);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList("Cinema HD"), channels(live));
		assertEquals("premium", header.getText().toString());
	}

	@Test
	public void qualityChooserOnAnInternetChannelReplaysInTheChosenQuality() throws Exception {
		// The operator's device profiles turn on the quality choice over the internet.
		MediaProviderTest.service(VideoCodec.AVC);
		// Clearing the cached singleton makes the next access load the fallback stream set below.
		// Otherwise a configuration from an earlier test would be reused.
		ReflectionHelpers.setStaticField(RuntimeConfigurationProvider.class, "instance", null);
		RuntimeConfigurationProvider.setFallbackStream(getClass().getResourceAsStream("/ilite/device_profiles.xml"));
		LivePlayerActivity live = open();
		await(live, "News 24");
		live.findViewById(ViewIdResources.playbackQualityChooser).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView qualities = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(ViewIdResources.qualityListView);
		assertEquals("High", qualities.getAdapter().getItem(0));
		// Position 2 holds "Low", which the click below picks.
		assertEquals("Low", qualities.getAdapter().getItem(2));
		qualities.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		// The choice is stored, so it is read back from the quality manager rather than from the
		// list.
		assertEquals(VideoQuality.LOW, VideoQualityManager.getInstance().getVideoQuality(app));
		// After the replay the same channel plays with no popup.
		assertEquals(null, await(live, "News 24"));
	}

	@Test
	public void theVolumeButtonOpensASliderAtTheMusicVolume() throws Exception {
		LivePlayerActivity live = open();
		await(live, "News 24");
		// Volume is set to 5 with no flags before the click, so the slider's progress must come
		// from the stream's current level.
		app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		live.findViewById(ViewIdResources.volumeControl).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The slider is the first child of the popup's content view.
		assertEquals(5, ((SeekBar) ((ViewGroup) popup.getContentView()).getChildAt(0)).getProgress());
	}

	@Test
	public void pinchGoesBackToThePreview() throws Exception {
		LivePlayerActivity live = open();
		// The help overlay is dismissed first, then the pinch goes to the window's decor view.
		live.findViewById(ViewIds.helpScreenID).performClick();
		pinch(live.getWindow().getDecorView());
		shadowOf(Looper.getMainLooper()).idle();
		Intent preview = shadowOf(live).getNextStartedActivity();
		assertEquals("com.welteno.android.core.constants.PREVIEW_SERVICE_ASSET_DUAL_PANEL", preview.getAction());
		// The preview intent carries the current channel as a serialized RecordingItem.
		assertEquals("News 24", ((RecordingItem) preview.getSerializableExtra("PARAM_PREVIEW_SERVICE_ASSET")).getId());
	}

	@Test
	public void viewingIsReportedAMinuteAfterThePlaybackStarts() throws Exception {
		LivePlayerActivity live = open();
		await(live, "News 24");
		assertEquals(0, IliteEngine.presentationCount("ch-1"));
		// The report waits a minute on the scheduler: it is run here at once.
		for (Runnable task : ((ScheduledThreadPoolExecutor) ThreadUtils.getScheduledExecutor()).getQueue()) {
			// Matches the report task by its string form and skips cancelled ones.
			if (!((ScheduledFuture<?>) task).isCancelled() && task.toString().contains("ReportPlaybackRunnable")) {
				// Over 50 s of delay left shows it was scheduled about a minute out. Running the
				// future here completes it, so the executor will not run it again.
				assertTrue(((ScheduledFuture<?>) task).getDelay(TimeUnit.SECONDS) > 50);
				task.run();
			}
		}
		assertEquals(1, IliteEngine.presentationCount("ch-1"));
	}

	@Test
	public void aPaidChannelEndsAtTheActivationPopupAndAProtectedOneAtThePlaybackError() throws Exception {
		LivePlayerActivity live = open();
		await(live, "News 24");
		choose(live, "Top Film");
		// A paid channel stops at the activation popup.
		awaitPopup(live, "Package activation");
		// The licence server refuses Velvet Cinema; the phone's own player cannot decode it then.
		choose(live, "Velvet Cinema");
		// The protected stream's ".ism/" source gets the scheduled decode error and ends at this
		// popup.
		awaitPopup(live, "Playback error (P105)");
		assertFalse(live.playerFragment.isPlaying());
	}

	@Test
	public void firstRunHelpOverlayGoesAwayForGoodOnTap() throws Exception {
		LivePlayerActivity live = open();
		View help = live.findViewById(ViewIds.helpScreenID);
		assertEquals(View.VISIBLE, help.getVisibility());
		help.performClick();
		assertEquals(View.GONE, help.getVisibility());
		// The read defaults to true, so this passes only if false was actually stored.
		assertEquals(false, live.preferences.getBoolean("IS_FIRST_TIME", true));
	}

	@Test
	public void tappingAnEventOpensItsDetailsWithTheButtons() throws Exception {
		final LivePlayerActivity live = open();
		final ListView events = (ListView) live.findViewById(ViewIds.eventList);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return events.getAdapter() != null && events.getAdapter().getCount() > 0;
			}
		});
		// A freshly built row view for position 0 is passed as the clicked view.
		events.performItemClick(events.getAdapter().getView(0, null, events), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog is found by fragment tag, so it must be added with "EXTENDED_INFO_DIALOG".
		LiveExtendedInfoDialog details = (LiveExtendedInfoDialog) live.getSupportFragmentManager().findFragmentByTag("EXTENDED_INFO_DIALOG");
		assertEquals("Morning news", details.getAsset().getId());
		assertEquals("News 24", details.getServiceAsset().getId());
		assertTrue(details.getView().findViewById(ViewIds.epgShareButton) != null);
	}
}
