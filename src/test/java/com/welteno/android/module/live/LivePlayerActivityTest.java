package com.welteno.android.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.activities.RegistrationStarterActivity;
import com.welteno.android.core.d.media.MediaProviderTest;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.util.NetworkMonitor;
import com.welteno.android.core.player.DrmPlayerProvider;
import com.welteno.android.core.registration.RegistrationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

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
		DrmPlayerProvider.release();
		DrmPlayerProvider.initialize(app, null);
	}

	@After
	public void close() throws Exception {
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		DrmPlayerProvider.release();
		RegistrationManager.cleanup2();
	}

	/** Opens live TV from the "On the go" tile, through registration, and waits for the first playback. */
	private LivePlayerActivity open() throws Exception {
		ActivityController<RegistrationStarterActivity> dashboardController = Robolectric.buildActivity(RegistrationStarterActivity.class).setup();
		opened.add(dashboardController);
		final RegistrationStarterActivity dashboard = dashboardController.get();
		LiveInternetIcon tile = new LiveInternetIcon(dashboard, null, 0);
		dashboard.setContentView(tile);
		tile.refreshStyle();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(dashboard).peekNextStartedActivity() != null;
			}
		});
		Intent register = shadowOf(dashboard).getNextStartedActivity();
		assertEquals("com.welteno.android.core.constants.REGISTER", register.getAction());
		shadowOf(dashboard).receiveResult(register, Activity.RESULT_OK, new Intent());
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(LivePlayerActivity.class.getName(), intent.getComponent().getClassName());

		ActivityController<LivePlayerActivity> controller = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup();
		opened.add(controller);
		final LivePlayerActivity live = controller.get();
		// Only News 24 has an internet source; the first load selects it and plays it at once.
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
		ListView services = (ListView) live.findViewById(ViewIds.liveServiceList);
		assertEquals(1, services.getAdapter().getCount());
		assertEquals("News 24", ((RecordingItem) services.getAdapter().getItem(0)).getId());
		assertEquals("News 24", live.playerFragment.getPlaybackSession().getAsset().getId());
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

	@Test
	public void firstRunHelpOverlayGoesAwayForGoodOnTap() throws Exception {
		LivePlayerActivity live = open();
		View help = live.findViewById(ViewIds.helpScreenID);
		assertEquals(View.VISIBLE, help.getVisibility());
		help.performClick();
		assertEquals(View.GONE, help.getVisibility());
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
		events.performItemClick(events.getAdapter().getView(0, null, events), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		LiveExtendedInfoDialog details = (LiveExtendedInfoDialog) live.getSupportFragmentManager().findFragmentByTag("EXTENDED_INFO_DIALOG");
		assertEquals("Morning news", details.getAsset().getId());
		assertEquals("News 24", details.getServiceAsset().getId());
		assertTrue(details.getView().findViewById(ViewIds.epgShareButton) != null);
	}
}
