package com.welteno.android.module.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.welteno.android.app.ncplus.R;
import com.welteno.android.core.DrmType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.epg.AnimatedPanel;
import com.welteno.android.core.epg.ViewIds;
import com.welteno.android.core.epg.service_assets.ServiceAssetView;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.player.DrmPlayerProvider;
import com.welteno.android.core.widgets.ViewIdResources;
import com.welteno.android.core.widgets.search.BaseSearchAdapter;
import com.welteno.android.core.widgets.search.SearchWidget;
import com.welteno.android.module.epg.search.DayOfWeekResult;
import com.welteno.android.module.epg.search.SearchResultView;
import com.welteno.android.core.registration.RegistrationManager;
import com.welteno.android.module.reminders.EpgNavigator;
import com.welteno.android.module.reminders.ReminderViewIds;
import com.welteno.ilite.starter.devreg.CredentialsFactory;
import com.welteno.ilite.starter.devreg.DeviceRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubs.ilite.IliteEngine;
import stubs.shell.CalendarStandIn;
import stubs.shell.HostDevice;
import stubs.shell.HttpStandIn;

/**
 * The guide as the dashboard's tile opens it, over the iLite stand-in's channels and events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EpgActivityTest {
	private Application app;
	/** Activities of the test, closed after it so that the network monitor keeps no listener of theirs. */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/**
	 * Checks the condition first, so one already true returns at once. Otherwise it sleeps 20 ms
	 * and idles the main looper between checks, and fails with "timed out" once 10 s of wall time
	 * have passed.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@BeforeClass
	public static void servers() {
		HttpStandIn.start();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(RuntimeConfigurationProvider.class, "instance", null);
		ReflectionHelpers.setStaticField(RecordingService.class, "instance", null);
		Map<VideoCodec, Set<DrmType>> features = new HashMap<VideoCodec, Set<DrmType>>();
		features.put(VideoCodec.AVC, Collections.<DrmType>emptySet());
		RuntimeConfigurationProvider.setFeatureMap(features);
		RuntimeConfigurationProvider.setFallbackStream(app.getResources().openRawResource(R.raw.devices_profiles));
		IliteEngine.reset();
		Robolectric.setupContentProvider(CalendarStandIn.class, CalendarStandIn.AUTHORITY);
		// Releasing before initializing keeps a provider from an earlier test from being reused
		// with another context.
		DrmPlayerProvider.release();
		DrmPlayerProvider.initialize(app, null);
	}

	@After
	public void close() throws Exception {
		// Each recorded activity goes through pause, stop and destroy in lifecycle order.
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		ReflectionHelpers.setStaticField(RecordingService.class, "instance", null);
		DrmPlayerProvider.release();
		// Undoes any RegistrationManager.init that a test called.
		RegistrationManager.cleanup();
	}

	/** The tile's intent: what the guide icon starts on this device. */
	private Intent tileIntent() {
		// A bare fragment activity only hosts the tile. Just the intent the tile starts is needed.
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		opened.add(controller);
		FragmentActivity dashboard = controller.get();
		EpgIcon tile = new EpgIcon(dashboard, null, 0);
		dashboard.setContentView(tile);
		tile.openModule();
		// Robolectric records the start instead of performing it, so the returned intent is
		// exactly what the tile sent.
		return shadowOf(dashboard).getNextStartedActivity();
	}

	/** Opens the dual-panel guide from the tile and waits for its channels. */
	private EpgActivity openGuide() throws Exception {
		Intent intent = tileIntent();
		assertEquals(EpgActivity.class.getName(), intent.getComponent().getClassName());
		// Building the guide from the tile's own intent gives it the extras the tile sends.
		ActivityController<EpgActivity> controller = Robolectric.buildActivity(EpgActivity.class, intent).setup();
		opened.add(controller);
		final EpgActivity guide = controller.get();
		final ListView channels = (ListView) guide.findViewById(EpgViewIds.epgServiceList);
		// The channel list fills asynchronously. Waiting for a non-empty adapter means the first
		// row can be read.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return channels.getAdapter() != null && channels.getAdapter().getCount() > 0;
			}
		});
		return guide;
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void dualPanelGuideListsChannelsAndTheDaysEvents() throws Exception {
		final EpgActivity guide = openGuide();
		ListView channels = (ListView) guide.findViewById(EpgViewIds.epgServiceList);
		assertEquals("News 24", ((RecordingItem) channels.getAdapter().getItem(0)).getId());
		// The first channel is selected and its day of events is shown beside the list.
		waitFor(new Callable<Boolean>() {
			// The first channel's day of events loads after the channel list, so it is awaited on
			// its own.
			public Boolean call() {
				ListView events = (ListView) guide.findViewById(EpgViewIds.epgEventsList);
				return events != null && events.getAdapter() != null && events.getAdapter().getCount() > 0;
			}
		});
		ListView events = (ListView) guide.findViewById(EpgViewIds.epgEventsList);
		assertEquals("Morning news", ((ScheduledItem) events.getAdapter().getItem(0)).getId());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void previewButtonSlidesInThePlayerWithTheChannel() throws Exception {
		// The device is registered: the preview waits for that.
		DeviceRegistry.setCredentials(CredentialsFactory.credentialsType1("100200300", "secret"));
		DeviceRegistry.registerDevice(DeviceRegistry.listAccounts().get(0), "Phone", "uid-1", "1234", "uid-1");
		// init reads the registry just filled, so the preview's registration check finds this
		// device registered.
		RegistrationManager.init(app);
		final EpgActivity guide = openGuide();
		ListView channels = (ListView) guide.findViewById(EpgViewIds.epgServiceList);
		// Without a layout the list has no child views. A fixed 480 by 800 layout creates the row
		// views that getChildAt returns.
		layOut(channels);
		// Tapping the row shows its buttons; the preview button then opens the player.
		channels.performItemClick(channels.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The click changed the row's content, so the list is laid out again before the preview
		// button's visibility is checked.
		layOut(channels);
		assertTrue(channels.getChildAt(0).findViewById(EpgViewIds.epgServicePreviewButton).isShown());
		// One tap: the registration check, then the panel slides in (no full-screen player).
		channels.getChildAt(0).findViewById(EpgViewIds.epgServicePreviewButton).performClick();
		// The panel slides in asynchronously, so the test waits until it reports itself shown.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((AnimatedPanel) guide.findViewById(EpgViewIds.serviceAssetPreviewPlayerContainer)).isPanelShown();
			}
		});
		assertEquals("News 24", ((TextView) guide.findViewById(EpgViewIds.serviceAssetPreviewTitle)).getText().toString());
		// Drains every recorded start and checks that none asks for the full-screen player.
		for (Intent started; (started = shadowOf(guide).getNextStartedActivity()) != null; ) {
			assertTrue(!"com.welteno.android.core.constants.PLAY_SERVICE_ASSET".equals(started.getAction()));
		}
	}

	@Test
	@Config(qualifiers = "xlarge-port")
	public void guideInTheWrongOrientationOnlyAsksToRotate() {
		// The screen is rebuilt once rotated; until then nothing of the guide is set up.
		ActivityController<EpgActivity> controller = Robolectric.buildActivity(EpgActivity.class).create();
		// With a portrait xlarge screen, create() alone is enough for the guide to request sensor
		// landscape. Its channel fragment is not created.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, controller.get().getRequestedOrientation());
		assertTrue(controller.get().serviceListFragment == null);
	}

	@Test
	@Config(qualifiers = "xlarge-port")
	public void screensInTheWrongOrientationRunTheirLifeUntilTheTurn() {
		// The guide and an event's details, with nothing set up, start, tick, pause and close.
		Robolectric.buildActivity(EpgActivity.class).setup().pause().stop().destroy();
		ActivityController<EpgEventAssetActivity> details = Robolectric.buildActivity(EpgEventAssetActivity.class).setup();
		// Two seconds of looper time let the details screen's posted work run while it has nothing
		// set up. It is then paused, stopped and destroyed.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		details.pause().stop().destroy();
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void categoriesFollowTheOperatorsOrder() throws Exception {
		// The operator's order file lists news, sport, movies.
		IliteEngine.update("ch-1", "packetName", "movies");
		// ch-1 is given the movies packet and ch-2 the news packet, against the order of the
		// channels.
		IliteEngine.update("ch-2", "packetName", "news");
		EpgActivity guide = openGuide();
		ListView channels = (ListView) guide.findViewById(EpgViewIds.epgServiceList);
		List<RecordingItem> services = new ArrayList<RecordingItem>();
		for (int i = 0; i < channels.getAdapter().getCount(); i++) {
			services.add((RecordingItem) channels.getAdapter().getItem(i));
		}
		// The categories are built over every channel the list adapter holds.
		List<String> categories = guide.serviceListFragment.buildCategoryList(guide, services);
		// News still comes before movies, following the order file and not the channel order.
		assertEquals(Arrays.asList("news", "movies"), categories.subList(0, 2));
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void calendarLinkOpensTheGuideAtItsEvent() throws Exception {
		// Event 22 of Cinema HD is loaded through the recording service, as the calendar link
		// would name it.
		RecordingItem cinema = RecordingService.getInstance(app).getRecordingById("Cinema HD");
		ScheduledItem lateShow = (ScheduledItem) cinema.loadByIdsFiltered(Collections.singleton(22), 0, 1, false).getItems().get(0);
		EpgNavigator.openEpgForAsset(app, lateShow);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// On an xlarge landscape screen, the intent the link starts resolves to the dual-panel
		// guide.
		assertEquals(EpgActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		ActivityController<EpgActivity> controller = Robolectric.buildActivity(EpgActivity.class, intent).setup();
		opened.add(controller);
		final EpgActivity guide = controller.get();
		// The channel selection and its day of events load at different times. One condition
		// checks both, with Night film heading the list.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				RecordingItem selected = guide.serviceListFragment.getSelectedService();
				ListView events = (ListView) guide.findViewById(EpgViewIds.epgEventsList);
				return selected != null && "Cinema HD".equals(selected.getId()) && events != null && events.getAdapter() != null
						&& events.getAdapter().getCount() > 0 && "Night film".equals(((ScheduledItem) events.getAdapter().getItem(0)).getId());
			}
		});
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void searchFindsUpcomingEventsByTheirDescription() throws Exception {
		EpgActivity guide = openGuide();
		guide.findViewById(EpgViewIds.searchIcon).performClick();
		SearchWidget widget = (SearchWidget) guide.findViewById(EpgViewIds.searchWidget);
		widget.getEditText().setText("Headlines");
		// The results adapter is a private field of the widget and is read through reflection.
		final BaseSearchAdapter results = ReflectionHelpers.getField(widget, "resultsAdapter");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll also advances the looper by a second, so delayed work posted by the
				// search runs.
				shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
				return results.results != null && !results.results.isEmpty();
			}
		});
		// A day heading, then the channel's events of that day whose description matches.
		assertTrue(results.results.get(0) instanceof DayOfWeekResult);
		List<String> names = new ArrayList<String>();
		// Only events are kept; day headings are dropped before the names are checked.
		for (Identifiable result : results.results) {
			if (result instanceof ScheduledItem) {
				names.add(result.getId());
			}
		}
		assertTrue(names.toString(), names.contains("Evening news"));
		assertTrue(names.toString(), !names.contains("Weather"));
	}

	/** Taps the first row of a popup's list. */
	private static void tapFirst(PopupWindow popup, int listId) {
		ListView list = (ListView) popup.getContentView().findViewById(listId);
		// The row view from getView is passed along, so the click handler gets a real view as well
		// as position 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	@Test
	public void calendarLinkOnACompactDeviceOpensTheEventsDetails() throws Exception {
		RecordingItem cinema = RecordingService.getInstance(app).getRecordingById("Cinema HD");
		ScheduledItem lateShow = (ScheduledItem) cinema.loadByIdsFiltered(Collections.singleton(22), 0, 1, false).getItems().get(0);
		EpgNavigator.openEpgForAsset(app, lateShow);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Without the xlarge qualifier, the same link resolves to the event details instead of the
		// guide.
		assertEquals(EpgEventAssetActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		ActivityController<EpgEventAssetActivity> controller = Robolectric.buildActivity(EpgEventAssetActivity.class, intent).setup();
		opened.add(controller);
		final EpgEventAssetActivity details = controller.get();
		// The event's own name is shown at once. The channel header waits for the lookup below.
		assertEquals("Late show", ((TextView) details.findViewById(EpgViewIds.eventAssetViewNameTextView)).getText().toString());
		// The link names the event only: its channel is looked up and heads the screen.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Cinema HD".equals(((TextView) details.findViewById(EpgViewIds.headerTextView)).getText().toString());
			}
		});
	}

	/** Opens the single-panel list from the tile and waits for its channels. */
	private ListView openChannelList() throws Exception {
		Intent intent = tileIntent();
		// On the default screen the tile opens the single-panel list.
		assertEquals(EpgServiceAssetsListActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<EpgServiceAssetsListActivity> controller = Robolectric.buildActivity(EpgServiceAssetsListActivity.class, intent).setup();
		opened.add(controller);
		final ListView channels = (ListView) controller.get().findViewById(EpgViewIds.serviceAssetListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until at least two channels are listed.
				return channels.getAdapter() != null && channels.getAdapter().getCount() > 1;
			}
		});
		return channels;
	}

	private static void layOut(ListView list) {
		// Exact measure specs give the list a fixed 480 by 800 size. Layout then creates the rows
		// that fit.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/** The single-panel list, then the week of its first channel: the screen's intent. */
	private Intent weekIntent() throws Exception {
		ListView channels = openChannelList();
		layOut(channels);
		// The first row's accessory button asks for that channel's week.
		channels.getChildAt(0).findViewById(ViewIds.serviceAssetViewAccessoryButton).performClick();
		// One screen at a time: the player fragments share the screen-state receiver.
		opened.remove(opened.size() - 1).pause().stop().destroy();
		// The intent stays recorded on the destroyed list activity and is read from it.
		return shadowOf((Activity) channels.getContext()).getNextStartedActivity();
	}

	/** Opens the week of the first channel and waits for today's events. */
	private ListView openWeek() throws Exception {
		ActivityController<EpgEventAssetsListActivity> controller = Robolectric.buildActivity(EpgEventAssetsListActivity.class, weekIntent()).setup();
		opened.add(controller);
		final EpgEventAssetsListActivity week = controller.get();
		// Today's events load asynchronously. Waiting for a non-empty adapter means row 0 is the
		// first event.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView events = (ListView) week.findViewById(EpgViewIds.eventAssetListView);
				return events != null && events.getAdapter() != null && events.getAdapter().getCount() > 0;
			}
		});
		return (ListView) week.findViewById(EpgViewIds.eventAssetListView);
	}

	@Test
	public void singlePanelListOnACompactDeviceOpensAChannelsWeek() throws Exception {
		ListView channels = openChannelList();
		layOut(channels);
		ServiceAssetView row = (ServiceAssetView) channels.getChildAt(0);
		assertEquals("News 24", ((RecordingItem) channels.getAdapter().getItem(0)).getId());
		row.findViewById(ViewIds.serviceAssetViewAccessoryButton).performClick();
		Intent week = shadowOf((Activity) channels.getContext()).getNextStartedActivity();
		assertEquals(EpgEventAssetsListActivity.class.getName(), week.getComponent().getClassName());
		// The week's intent carries the channel in PARAM_SERVICE_ASSET.
		assertEquals("News 24", ((RecordingItem) week.getSerializableExtra("PARAM_SERVICE_ASSET")).getId());
	}

	@Test
	public void singlePanelSearchNamesEachEventsChannel() throws Exception {
		Activity list = (Activity) openChannelList().getContext();
		list.findViewById(EpgViewIds.searchIcon).performClick();
		SearchWidget widget = (SearchWidget) list.findViewById(EpgViewIds.searchWidget);
		widget.getEditText().setText("Headlines");
		final BaseSearchAdapter results = ReflectionHelpers.getField(widget, "resultsAdapter");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
				return results.results != null && results.results.size() > 1;
			}
		});
		// Row 0 is the day heading, so row 1 is the first event. Its view names both the event and
		// its channel.
		SearchResultView row = (SearchResultView) results.getView(1, null, new ListView(list));
		assertEquals("Morning news", row.titleView.getText().toString());
		assertEquals("News 24", row.nameView.getText().toString());
	}

	@Test
	public void singlePanelHeaderOffersTheCategories() throws Exception {
		ListView channels = openChannelList();
		final TextView header = (TextView) ((Activity) channels.getContext()).findViewById(EpgViewIds.headerTextView);
		// The header is enabled only once it can offer categories, so the click waits for that.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return header.isEnabled();
			}
		});
		header.performClick();
		// The popup is found as the latest one the application showed.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView categories = (ListView) popup.getContentView().findViewById(ViewIdResources.categoriesListView);
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < categories.getAdapter().getCount(); i++) {
			names.add(categories.getAdapter().getItem(i));
		}
		// The category list must include basic, premium and On the go.
		assertTrue(names.toString(), names.contains("basic") && names.contains("premium") && names.contains("On the go"));
	}

	@Test
	public void weekOfEventsOpensTheTappedEvent() throws Exception {
		ListView events = openWeek();
		assertEquals("Morning news", ((ScheduledItem) events.getAdapter().getItem(0)).getId());
		layOut(events);
		// Clicking the row view itself opens the details. The intent carries the event in
		// PARAM_EVENT_ASSET_ID.
		events.getChildAt(0).performClick();
		Intent details = shadowOf((Activity) events.getContext()).getNextStartedActivity();
		assertEquals(EpgEventAssetActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("Morning news", ((ScheduledItem) details.getSerializableExtra(EpgEventAssetActivity.PARAM_EVENT_ASSET_ID)).getId());
	}

	@Test
	public void eventDetailsShowTheEventOnAirWithItsButtons() throws Exception {
		ListView events = openWeek();
		layOut(events);
		events.getChildAt(0).performClick();
		Intent intent = shadowOf((Activity) events.getContext()).getNextStartedActivity();
		// The week is closed before the details open, one screen at a time as in weekIntent.
		opened.remove(opened.size() - 1).pause().stop().destroy();
		ActivityController<EpgEventAssetActivity> controller = Robolectric.buildActivity(EpgEventAssetActivity.class, intent).setup();
		opened.add(controller);
		EpgEventAssetActivity details = controller.get();
		// Runs the posted work that fills the header and the event's texts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("News 24", ((TextView) details.findViewById(EpgViewIds.headerTextView)).getText().toString());
		assertEquals("Morning news", ((TextView) details.findViewById(EpgViewIds.eventAssetViewNameTextView)).getText().toString());
		assertEquals("Headlines of the day", ((TextView) details.findViewById(EpgViewIds.eventAssetViewDescriptionTextView)).getText().toString());
		// On air: the progress side of the switcher, with the play button shown.
		assertEquals(0, ((ViewSwitcher) details.findViewById(EpgViewIds.eventAssetViewPresentFutureViewSwitcher)).getDisplayedChild());
		assertEquals(View.VISIBLE, details.findViewById(EpgViewIds.epgPlayButton).getVisibility());
		// Share and reminder open their popups over the screen.
		details.findViewById(EpgViewIds.epgShareButton).performClick();
		PopupWindow share = shadowOf(app).getLatestPopupWindow();
		assertTrue(share != null && share.isShowing());
		// The share popup is dismissed, so the latest popup after the next click is the
		// reminder's.
		share.dismiss();
		// Reminder: the account, then its calendar, and the event is in that calendar.
		shadowOf(AccountManager.get(app)).addAccount(new Account(HostDevice.GOOGLE_ACCOUNT, "com.google"));
		details.findViewById(EpgViewIds.epgReminderButton).performClick();
		PopupWindow reminder = shadowOf(app).getLatestPopupWindow();
		assertTrue(reminder != share && reminder.isShowing());
		// The first tap picks the account. The popup that follows lists its calendars, and the
		// first one is tapped.
		tapFirst(reminder, ReminderViewIds.accountListView);
		tapFirst(shadowOf(app).getLatestPopupWindow(), ReminderViewIds.shareListView);
		assertTrue(details.reminderHelper.hasReminder(details.serviceAsset, details.eventAsset));
		// Play hands the channel to the full-screen player once the device is registered.
		DeviceRegistry.setCredentials(CredentialsFactory.credentialsType1("100200300", "secret"));
		DeviceRegistry.registerDevice(DeviceRegistry.listAccounts().get(0), "Phone", "uid-1", "1234", "uid-1");
		// Registration is set up only now, so everything above ran on an unregistered device.
		RegistrationManager.init(app);
		details.findViewById(EpgViewIds.epgPlayButton).performClick();
		final ShadowActivity shadow = shadowOf(details);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent recorded, so the assertion after the wait can still take
				// it with getNextStartedActivity.
				Intent next = shadow.peekNextStartedActivity();
				return next != null && "com.welteno.android.core.constants.PLAY_SERVICE_ASSET".equals(next.getAction());
			}
		});
		assertEquals("News 24", ((RecordingItem) shadow.getNextStartedActivity().getSerializableExtra("PARAM_PREVIEW_SERVICE_ASSET")).getId());
	}
}
