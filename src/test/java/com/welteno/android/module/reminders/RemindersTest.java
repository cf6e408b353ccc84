package com.welteno.android.module.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welteno.android.app.ncplus.R;
import com.welteno.android.core.DrmType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.player.DrmPlayerProvider;
import com.welteno.android.module.epg.EpgEventAssetActivity;
import com.welteno.android.module.epg.EpgViewIds;
import com.welteno.android.module.reminders.calendar.CalendarEntry;
import com.welteno.android.module.reminders.calendar.CalendarException;
import com.welteno.android.module.reminders.calendar.CalendarUtils;
import com.welteno.android.module.reminders.calendar.ReminderDelegate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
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
import org.robolectric.util.ReflectionHelpers;

import stubs.shell.CalendarStandIn;
import stubs.shell.HostDevice;
import stubs.shell.HttpStandIn;

/**
 * Reminders in the device's calendar (the calendar provider stand-in) for the programmes of the
 * iLite stand-in's guide: added from the guide, listed from the dashboard tile, removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemindersTest {

	private Application app;
	/**
	 * Host screen built in setUp; popups are shown on its decor view and the reminder tile is put
	 * in it, and close destroys it.
	 */
	private ActivityController<FragmentActivity> guideScreen;
	private FragmentActivity guide;
	/**
	 * The "News 24" channel from the recording service; the programmes below are loaded from it.
	 */
	private RecordingItem channel;
	/**
	 * The single item loadByIdsFiltered returns for 13; most tests set their reminder on it.
	 */
	private ScheduledItem evening;

	/**
	 * Unlike RegsetTestSupport.await, this checks the condition before touching the looper, so a
	 * condition that already holds returns without idling. idle() runs only the main looper's
	 * tasks that are due and does not move its clock on. After 60 s of wall time the next failed
	 * check fails the test.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@BeforeClass
	public static void servers() {
		// Started once for the whole class and not stopped here.
		HttpStandIn.start();
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Clearing the static instances makes each getInstance below build a fresh object for the
		// application of this test.
		ReflectionHelpers.setStaticField(RuntimeConfigurationProvider.class, "instance", null);
		ReflectionHelpers.setStaticField(RecordingService.class, "instance", null);
		// AVC with an empty set of DRM types is the only codec this configuration offers.
		Map<VideoCodec, Set<DrmType>> features = new HashMap<VideoCodec, Set<DrmType>>();
		features.put(VideoCodec.AVC, Collections.<DrmType>emptySet());
		RuntimeConfigurationProvider.setFeatureMap(features);
		// Device profiles are read from the app's raw resource.
		RuntimeConfigurationProvider.setFallbackStream(app.getResources().openRawResource(R.raw.devices_profiles));
		Robolectric.setupContentProvider(CalendarStandIn.class, CalendarStandIn.AUTHORITY);
		// setup() takes the host screen through create, start and resume before any popup is shown
		// on it.
		guideScreen = Robolectric.buildActivity(FragmentActivity.class).setup();
		guide = guideScreen.get();
		channel = RecordingService.getInstance(app).getRecordingById("News 24");
		// The cast and get(0) fail at once if the channel has no item for 13.
		evening = (ScheduledItem) channel.loadByIdsFiltered(Collections.singleton(13), 0, 1, false).getItems().get(0);
	}

	@After
	public void close() {
		// The host screen is torn down before the singleton is cleared.
		guideScreen.pause().stop().destroy();
		// The catalogue of this test's application goes with it.
		ReflectionHelpers.setStaticField(RecordingService.class, "instance", null);
	}

	private void addAccount() {
		// The account type "com.google" is what makes the account show up among the Google
		// accounts that the popups list.
		shadowOf(AccountManager.get(app)).addAccount(new Account(HostDevice.GOOGLE_ACCOUNT, "com.google"));
	}

	/** The user has picked the account and its calendar, as the first reminder asks. */
	private void accountAndCalendarChosen() {
		addAccount();
		// Saving both choices skips the account and calendar popups when a reminder is added.
		// Calendar id 1 is also the calendar the user's own event is put in below.
		CalendarUtils.saveAccountName(app, HostDevice.GOOGLE_ACCOUNT);
		CalendarUtils.saveCalendarId(app, 1);
	}

	private int calendarEvents() {
		// Counts rows of every calendar, including events the user added, not only reminders. The
		// cursor is closed each time because waitFor polls this repeatedly.
		Cursor events = app.getContentResolver().query(Uri.parse("content://com.android.calendar/events"), null, null, null, null);
		int count = events.getCount();
		events.close();
		return count;
	}

	/** Taps the first row of a popup's list. */
	private static void tapFirst(PopupWindow popup, int listId) {
		ListView list = (ListView) popup.getContentView().findViewById(listId);
		// getView with no recycled view builds a new row for position 0, which is handed to the
		// list's click listener with id 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	/** Taps the link at the end of a popup's message. */
	private static void tapLink(TextView message) {
		Spanned text = (Spanned) message.getText();
		// The first clickable span is used. A message with no span throws here, and a message
		// whose text is not Spanned fails the cast.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
	}

	@Test
	public void firstReminderFromTheGuideAsksForTheAccountThenTheCalendar() throws Exception {
		addAccount();
		// The event screen needs the player provider initialised; it is released again once the
		// screen is gone.
		DrmPlayerProvider.initialize(app, null);
		Intent intent = new Intent(app, EpgEventAssetActivity.class).putExtra("PARAM_SERVICE_ASSET", channel)
				.putExtra("PARAM_EVENT_ASSET_ID", evening);
		ActivityController<EpgEventAssetActivity> details = Robolectric.buildActivity(EpgEventAssetActivity.class, intent).setup();
		// With no saved account, the reminder button opens the account popup first.
		details.get().findViewById(EpgViewIds.epgReminderButton).performClick();

		// The latest popup is the account list. Tapping its first row opens the calendar list, so
		// the next popup must be fetched only after this tap.
		tapFirst(shadowOf(app).getLatestPopupWindow(), ReminderViewIds.accountListView);
		PopupWindow calendars = shadowOf(app).getLatestPopupWindow();
		tapFirst(calendars, ReminderViewIds.shareListView);
		// The screen is destroyed before the assertions, so what is checked is what it left in the
		// calendar and the saved preferences.
		details.pause().stop().destroy();
		DrmPlayerProvider.release();

		assertEquals(HostDevice.GOOGLE_ACCOUNT, CalendarUtils.getSelectedAccount(app).name);
		assertEquals(1, CalendarUtils.findSelectedCalendarId(app));
		// Picking a calendar closes its popup.
		assertFalse(calendars.isShowing());
		Cursor event = app.getContentResolver().query(Uri.parse("content://com.android.calendar/events"),
				new String[] { "title", "dtstart", "_id" }, null, null, null);
		assertTrue(event.moveToFirst());
		// The title is the channel name, " # ", then the programme's title.
		assertEquals(channel.getName() + " # Evening news", event.getString(0));
		assertEquals(evening.getStartTime().getTime(), event.getLong(1));
		Cursor alert = app.getContentResolver().query(Uri.parse("content://com.android.calendar/reminders"),
				new String[] { "event_id", "minutes" }, null, null, null);
		assertTrue(alert.moveToFirst());
		// The reminder row points at the event through event_id and fires 5 minutes ahead.
		assertEquals(event.getLong(2), alert.getLong(0));
		assertEquals(5, alert.getInt(1));
		assertTrue(new ReminderDelegate(app).hasReminder(channel, evening));
	}

	@Test
	public void tileListsTheRemindersWithLogoAndDayAndATapOpensTheGuide() throws Exception {
		accountAndCalendarChosen();
		// The reminder is added directly, so the tile and list only have to read it back.
		new ReminderDelegate(app).addReminder(app, channel, evening, "News 24");

		ReminderIcon tile = new ReminderIcon(guide, null, 0);
		guide.setContentView(tile);
		// openModule starts an activity that the shadow records. That intent is then used to build
		// the list screen, as the system would.
		tile.openModule();
		Intent opened = shadowOf(guide).getNextStartedActivity();
		final ReminderListActivity list = Robolectric.buildActivity(ReminderListActivity.class, opened).setup().get();
		// The list's adapter is set later than setup(), hence the wait.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.adapter != null;
			}
		});
		ListView rows = (ListView) list.findViewById(ReminderViewIds.remaindersListView);
		// A fresh row bound to the first reminder, so its views can be read without laying out the
		// list.
		final EpgReminderElementView row = (EpgReminderElementView) list.adapter.getView(0, null, rows);
		assertEquals("Evening news", row.title.getText().toString());
		Calendar start = Calendar.getInstance();
		start.setTime(evening.getStartTime());
		// Only the day of the year is compared. For example, a start on day 200 with today also
		// day 200 expects "Today"; any other day expects "Tomorrow", so the programme must start
		// today or the next day.
		boolean today = start.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		assertEquals(today ? "Today" : "Tomorrow", row.timeSuffix.getText().toString());
		// The logo becomes visible some time after the row is built, so the check waits for it.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return row.logo.getVisibility() == View.VISIBLE;
			}
		});

		// Clicking the row opens the guide screen with the programme as its extra.
		rows.performItemClick(row, 0, 0);
		Intent guideAt = shadowOf(list).getNextStartedActivity();
		assertEquals("Evening news", ((ScheduledItem) guideAt.getSerializableExtra("PARAM_EVENT_ASSET_ID")).getId());
	}

	@Test
	public void aReminderIsAddedOnceAndRemovingItDeletesItsCalendarEvent() throws Exception {
		accountAndCalendarChosen();
		final ReminderDelegate reminders = new ReminderDelegate(app);
		reminders.addReminder(app, channel, evening, "News 24");
		// Adding the same programme a second time must not write a second event.
		reminders.addReminder(app, channel, evening, "News 24");
		assertEquals(1, calendarEvents());

		reminders.removeReminder(app, evening);
		// Removal reaches the provider later, so the count is polled.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return calendarEvents() == 0;
			}
		});
		// The delegate reads the calendar again before hasReminder, so the answer comes from the
		// provider after the removal.
		reminders.reloadEvents();
		assertFalse(reminders.hasReminder(channel, evening));
	}

	@Test
	public void twoRemindersRemovedTogetherBothLeaveTheCalendar() throws Exception {
		accountAndCalendarChosen();
		// A second programme of the same channel, loaded by 12.
		ScheduledItem weather = (ScheduledItem) channel.loadByIdsFiltered(Collections.singleton(12), 0, 1, false).getItems().get(0);
		ReminderDelegate reminders = new ReminderDelegate(app);
		reminders.addReminder(app, channel, evening, "News 24");
		reminders.addReminder(app, channel, weather, "News 24");
		assertEquals(2, calendarEvents());

		// Both removals are started back to back; the wait fails if either event stays.
		reminders.removeReminder(app, evening);
		reminders.removeReminder(app, weather);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return calendarEvents() == 0;
			}
		});
	}

	@Test
	public void aReminderRemovedOnAnotherScreenLeavesTheListWhenItComesBack() throws Exception {
		accountAndCalendarChosen();
		new ReminderDelegate(app).addReminder(app, channel, evening, "News 24");
		// Built without an intent, as when the list is opened again.
		ActivityController<ReminderListActivity> listScreen = Robolectric.buildActivity(ReminderListActivity.class).setup();
		final ReminderListActivity list = listScreen.get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.adapter != null;
			}
		});

		// The guide, opened from the list, removes the reminder through its own delegate.
		listScreen.pause().stop();
		new ReminderDelegate(app).removeReminder(app, evening);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return calendarEvents() == 0;
			}
		});
		// Coming back must load the list again. The empty message shows and the list is hidden
		// once nothing is left.
		listScreen.restart().start().resume();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.noRemindersTextView.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, list.findViewById(ReminderViewIds.remaindersListView).getVisibility());
		listScreen.pause().stop().destroy();
	}

	@Test
	public void anEventWithoutDescriptionInTheCalendarLeavesRemindersWorking() throws Exception {
		accountAndCalendarChosen();
		// The user's own appointment, in the same calendar, has no description.
		ContentValues dentist = new ContentValues();
		dentist.put("calendar_id", 1);
		dentist.put("title", "Dentist");
		// Starts one hour from now (3,600,000 ms) and ends two hours from now (7,200,000 ms).
		dentist.put("dtstart", System.currentTimeMillis() + 3600000);
		dentist.put("dtend", System.currentTimeMillis() + 7200000);
		app.getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), dentist);

		ReminderDelegate reminders = new ReminderDelegate(app);
		reminders.addReminder(app, channel, evening, "News 24");
		// The count of 2 is the user's event plus the reminder.
		assertEquals(2, calendarEvents());
		assertTrue(reminders.hasReminder(channel, evening));
	}

	@Test
	public void noGoogleAccountOrCalendarShowsItsMessageAndLink() throws Exception {
		// No account was added and none was saved, so adding a reminder has nothing to write into.
		ReminderDelegate reminders = new ReminderDelegate(app);
		try {
			reminders.addReminder(app, channel, evening, "News 24");
			fail();
		} catch (CalendarException e) {
			// The guide shows its toast for this message.
			assertEquals("add event to calendar exception: ", e.getMessage());
		}
		// The failed add left no event behind.
		assertEquals(0, calendarEvents());
		// With no Google accounts, the account popup shows its empty message with a link in it.
		new AccountPopup(guide, CalendarUtils.listGoogleAccounts(app), false, channel, evening, "News 24", reminders)
				.show(guide.getWindow().getDecorView());
		TextView noAccount = (TextView) shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(ReminderViewIds.empty_account_list);
		assertEquals("This device has no Google account. Add an account", noAccount.getText().toString());
		tapLink(noAccount);
		// The link opens the system screen for adding an account.
		assertEquals(Settings.ACTION_ADD_ACCOUNT, shadowOf(app).getNextStartedActivity().getAction());

		// An empty calendar list makes the calendar popup show its own message, whose link opens
		// the sync settings.
		new ReminderCalendarPopup(guide, new ArrayList<CalendarEntry>(), false, channel, evening, "News 24", reminders)
				.showAt(guide.getWindow().getDecorView());
		TextView noCalendar = (TextView) shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(ReminderViewIds.empty_calendar_list);
		assertEquals("This account has no calendar. Enable calendar sync", noCalendar.getText().toString());
		tapLink(noCalendar);
		assertEquals(Settings.ACTION_SYNC_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}
}
