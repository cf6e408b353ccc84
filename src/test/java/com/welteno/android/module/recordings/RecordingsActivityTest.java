/*
 * Drives the recordings module end to end under Robolectric against the box that IliteEngine and
 * ShadowHGM model. Setup waits until StbMonitor reports AVAILABLE_HGM_READY. open then builds
 * RecordingsActivity and waits until its static adapter and listView both hold three rows. Each
 * test then clicks through sorting, filtering, playback intents, follow-me, deletion, search, the
 * tile's registration gate or a player error, and asserts what comes back. waitFor is the shared
 * loop: it advances the main looper and also sleeps in real time, so background work and monitor
 * retries get to run. Every controller a test builds goes into opened, and close tears them down
 * before it stops monitoring and resets preferences, the player provider and the engine.
 */
package com.welteno.android.module.recordings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.activities.RegistrationStarterActivity;
import com.welteno.android.core.d.media.MediaProviderTest;
import com.welteno.android.core.fragments.popups.PopupFragment;
import com.welteno.android.core.player.DrmPlayerProvider;
import com.welteno.android.core.player.PlayerPlugin;
import com.welteno.android.drm.DrmPlayerPlugin;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.util.NetworkMonitor;
import com.welteno.android.core.registration.StbMonitor;
import com.welteno.android.core.registration.StbState;
import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.ModuleUtils;
import com.welteno.android.core.widgets.ViewIdResources;
import com.welteno.android.core.widgets.search.SearchWidget;
import com.welteno.android.core.widgets.popup.PopupDialogFragment;
import com.welteno.android.core.media.resume.ResumeManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.ilite.IliteEngine;
import stubs.ilite.ShadowHGM;
import stubs.shell.HostDevice;

/** The recordings module as the dashboard tile opens it, over the set-top box of the iLite stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordingsActivityTest {

	/** Runs the main looper, its clock going on with real time (a monitor retries after 10 s), until the condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, not looper time. It leaves room for the monitor's 10 s
		// retry plus some margin.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// idleFor moves the paused looper's clock on by 20 ms and runs whatever falls due.
			// Together with the sleep below, both virtual and real time advance on each round.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			// The deadline is checked only after the condition, so a condition that becomes true
			// on the last round still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The real sleep lets threads outside the main looper make progress before the next
			// round.
			Thread.sleep(20);
		}
	}

	/** Taps the row of a popup's list that shows this text. */
	static void tap(PopupWindow popup, int listId, String text) {
		// The list is looked up in the popup's content view. An id that is not a ListView fails
		// the cast.
		ListView list = (ListView) popup.getContentView().findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched on the adapter item's toString, and the first match is the one
			// tapped.
			if (text.equals(list.getAdapter().getItem(i).toString())) {
				// getView with a null convertView builds a fresh row only for the click, and 0 is
				// passed as the item id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
				return;
			}
		}
		throw new AssertionError(text + " not in the popup");
	}


	/** The popup the activity shows, once its view is there. */
	static PopupDialogFragment popup(FragmentActivity activity) {
		// Only a PopupDialogFragment that already has its view counts. A popup that is still being
		// added is skipped until it has created its view, so callers keep waiting.
		for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof PopupDialogFragment && ((PopupDialogFragment) fragment).getView() != null) {
				return (PopupDialogFragment) fragment;
			}
		}
		return null;
	}

	/** Waits for the popup, checks its body and presses the button of this label. */
	static void answer(final FragmentActivity activity, String body, String button) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return popup(activity) != null;
			}
		});
		// popup is called again here and cannot return null, because the wait above only ends once
		// it finds one.
		View view = popup(activity).getView();
		assertEquals(body, text(view, ViewIdResources.popupBody));
		ArrayList<View> found = new ArrayList<View>();
		// found.get(0) below throws if no button in the popup's button container shows the label.
		view.findViewById(ViewIdResources.popupButtons).findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		// Runs the work the click posted, so the caller sees its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen the activity opened last, built and started as the app starts it. */
	<T extends FragmentActivity> T next(FragmentActivity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the shadow's queue, so the next call sees
		// the activity started after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The screen is built from the captured intent, so its extras reach it. setup runs it up
		// to resumed, as the system would.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// Registered so that close tears it down.
		opened.add(controller);
		return controller.get();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The application that the preferences and permissions in these tests are read from and set
	 * on.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The controllers to tear down in close, in the order they were opened. A test may remove one
	 * to finish it itself.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/**
	 * Counts the polling rounds in boxReady. JUnit builds a new instance for each test, so the
	 * count starts at 0 every time.
	 */
	private int reports;

	@Before
	public void boxReady() throws Exception {
		MediaProviderTest.service(VideoCodec.AVC);
		// The user allows the app over mobile data, which the emulated phone is on.
		NetworkMonitor.getInstance().setMobileAccessEnabled(true);
		// Monitoring has to be started here, because the wait below reads the state it produces.
		StbMonitor.startMonitoring(new UpnpDevice("", "00AABB112233", "", "12345678901", "", "", "", ""));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The box reports again until the monitor reads it (a report meeting the monitor's lock is read as none).
				if (StbMonitor.getState() != StbState.AVAILABLE_HGM_READY && ++reports % 25 == 0) {
					IliteEngine.update("stb-1", "X_ADB_multiscreenMaster", "true");
				}
				// The setup finishes only once the monitor reads AVAILABLE_HGM_READY.
				return StbMonitor.getState() == StbState.AVAILABLE_HGM_READY;
			}
		});
	}

	@After
	public void close() {
		// Each controller still in the list is taken through pause, stop and destroy. One that a
		// test has already removed is not destroyed a second time.
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		// Monitoring stops before the idle below, so the idle drains the work it has already
		// posted.
		StbMonitor.stopMonitoring();
		shadowOf(Looper.getMainLooper()).idle();
		// The box's last report has been read before the catalog goes.
		assertEquals(1, ((java.util.concurrent.Semaphore) ReflectionHelpers.getStaticField(StbMonitor.class, "amcViewLock")).availablePermits());
		// Clears the module preferences where the sort type and filter are saved, so the next test
		// starts from the default order.
		ModuleUtils.getModulePreferences(app, RecordingsMarker.class).edit().clear().commit();
		// Undoes the DrmPlayerProvider.initialize that the resume test performs.
		DrmPlayerProvider.release();
		// Resets the engine, so a changed title, a removed recording or a recorded follow does not
		// carry over into the next test.
		IliteEngine.reset();
	}

	/**
	 * The wait checks the ListView's children as well as the adapter. rows() and getChildAt read
	 * laid-out children, which exist only after layout.
	 */
	RecordingsActivity open() throws Exception {
		ActivityController<RecordingsActivity> controller = Robolectric.buildActivity(RecordingsActivity.class).setup();
		opened.add(controller);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RecordingsActivity.adapter != null && RecordingsActivity.adapter.getCount() == 3
						&& RecordingsActivity.listView.getChildCount() == 3;
			}
		});
		return controller.get();
	}

	/**
	 * Reads only the laid-out rows, in on-screen order, not the whole adapter.
	 */
	static List<String> rows() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < RecordingsActivity.listView.getChildCount(); i++) {
			names.add(text(RecordingsActivity.listView.getChildAt(i), RecordingsViewIds.recordingName));
		}
		return names;
	}

	/**
	 * Checks the default order, the remaining-time ticker, sorting and filtering, and the sort and
	 * filter saved when the screen goes away.
	 */
	@Test
	public void listIsFilteredSortedAndTicksTheRemainingTime() throws Exception {
		final RecordingsActivity activity = open();
		// The default order is "Morning news", "Evening film", "Cup final". The test relies on it
		// below, taking row 1 as the film.
		assertEquals(java.util.Arrays.asList("Morning news", "Evening film", "Cup final"), rows());
		TextView remains = (TextView) RecordingsActivity.listView.getChildAt(1).findViewById(RecordingsViewIds.recordingProgressRemainsInfoTextView);
		assertEquals("50 min left", remains.getText().toString());
		// The text is cleared and one second of looper time is run. Seeing "50 min left" again
		// proves that a timer rewrites the remaining time.
		remains.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("50 min left", remains.getText().toString());

		activity.findViewById(RecordingsViewIds.recordingsSortType).performClick();
		// The sort choices open in a PopupWindow. The latest one shown is the one the click above
		// opened.
		tap(shadowOf(app).getLatestPopupWindow(), ViewIdResources.sortTypeListView, "By name");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows().equals(java.util.Arrays.asList("Cup final", "Evening film", "Morning news"));
			}
		});
		// After sorting, the sort button shows the label "Name" rather than the choice "By name".
		assertEquals("Name", text(activity.getWindow().getDecorView(), RecordingsViewIds.recordingsSortType));

		activity.findViewById(RecordingsViewIds.recordingsCategories).performClick();
		tap(shadowOf(app).getLatestPopupWindow(), ViewIdResources.categoriesListView, "Recorded");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The "Recorded" filter leaves only one of the three recordings.
				return RecordingsActivity.adapter.getCount() == 1;
			}
		});
		assertEquals("Morning news", RecordingsActivity.adapter.getRecording(0).getTitle());
		assertEquals("Recorded", text(activity.getWindow().getDecorView(), RecordingsViewIds.recordingsCategories));

		// The controller is taken out of opened so close does not destroy it again. It is
		// destroyed here so that the sort and filter are saved, and they are saved as "NAME" and
		// "RECORDED".
		opened.remove(0).pause().saveInstanceState(new android.os.Bundle()).stop().destroy();
		assertEquals("NAME", ModuleUtils.getModulePreferences(app, RecordingsMarker.class).getString("RecordingsActivity::SORT_TYPE", null));
		assertEquals("RECORDED", ModuleUtils.getModulePreferences(app, RecordingsMarker.class).getString("RecordingsActivity::FILTER", null));
	}

	/**
	 * Sorts by name after the engine changes one recording's name while its key stays the same.
	 */
	@Test
	public void sortByNameOrdersTheTitlesNotTheBoxKeys() throws Exception {
		// The box keeps the final under its own key, "Cup final"; its title sorts last.
		IliteEngine.update("Cup final", "name", "World cup final");
		RecordingsActivity activity = open();
		activity.findViewById(RecordingsViewIds.recordingsSortType).performClick();
		tap(shadowOf(app).getLatestPopupWindow(), ViewIdResources.sortTypeListView, "By name");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// By title, "World cup final" comes after "Morning news". Sorting by the key "Cup
				// final" would have put it first.
				return rows().equals(java.util.Arrays.asList("Evening film", "Morning news", "World cup final"));
			}
		});
	}

	/**
	 * Tapping a row's play widget starts the player. The resume flag is set only for the recording
	 * that has a saved bookmark.
	 */
	@Test
	public void rowWidgetPlaysAndResumesFromTheBookmark() throws Exception {
		// The user watched the first five seconds of the news on the box.
		ResumeManager.getInstance().open(app, ResumeManager.MODE_USER_STORE);
		// Stores a 5000 ms bookmark for the first recording that the engine's filtered query
		// returns for "Morning news".
		ResumeManager.getInstance().save((Recording) MediaProviderTest.service(VideoCodec.AVC).getPlaybackQueries().loadFiltered("Morning news", 0, 5, false).getItems().get(0), 5000);
		RecordingsActivity list = open();
		RecordingsListElementPlayResumeWidget news = (RecordingsListElementPlayResumeWidget) RecordingsActivity.listView.getChildAt(0).findViewById(RecordingsViewIds.recordingPlayResumeWidget);
		RecordingsListElementPlayResumeWidget film = (RecordingsListElementPlayResumeWidget) RecordingsActivity.listView.getChildAt(1).findViewById(RecordingsViewIds.recordingPlayResumeWidget);

		// The film has no bookmark, so its intent carries PARAM_RESUME_PLAY false. The news
		// carries true.
		film.performClick();
		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals(RecordingsPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("Evening film", ((Recording) play.getSerializableExtra("PARAM_RECORDING_ASSET")).getId());
		assertEquals(false, play.getBooleanExtra("PARAM_RESUME_PLAY", false));
		news.performClick();
		Intent resume = shadowOf(list).getNextStartedActivity();
		assertEquals("Morning news", ((Recording) resume.getSerializableExtra("PARAM_RECORDING_ASSET")).getId());
		assertEquals(true, resume.getBooleanExtra("PARAM_RESUME_PLAY", false));
	}

	/**
	 * On a phone, tapping a row opens RecordingAssetActivity. Its play, follow-me and delete
	 * buttons are checked in that order.
	 */
	@Test
	public void phoneScreenPlaysFollowsOnTvAndDeletes() throws Exception {
		RecordingsActivity list = open();
		RecordingsActivity.listView.performItemClick(RecordingsActivity.listView.getChildAt(0), 0, 0);
		RecordingAssetActivity screen = next(list, RecordingAssetActivity.class);
		View root = screen.getWindow().getDecorView();
		assertEquals("Morning news", text(root, RecordingsViewIds.recordingName));
		assertEquals("News 24", text(root, RecordingsViewIds.recordingChannel));

		screen.findViewById(RecordingsViewIds.recordingPlayButton).performClick();
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(RecordingsPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("Morning news", ((Recording) play.getSerializableExtra("PARAM_RECORDING_ASSET")).getId());

		screen.findViewById(RecordingsViewIds.recordingFollowMeButton).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Follow-me reaches the engine asynchronously, so the test polls until one follow
				// has been recorded.
				return !IliteEngine.follows().isEmpty();
			}
		});
		// The recorded follow begins with the box's id, "uuid:stb-1|". The message shows the whole
		// entry if it does not.
		assertTrue(IliteEngine.follows().get(0), IliteEngine.follows().get(0).startsWith("uuid:stb-1|"));

		screen.findViewById(RecordingsViewIds.recordingDeleteButton).performClick();
		answer(screen, "Delete the recording \"Morning news\"?", "Yes");
		final RecordingAssetActivity deleting = screen;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A successful delete finishes the screen, and a toast confirms it.
				return deleting.isFinishing();
			}
		});
		assertEquals("The recording \"Morning news\" was deleted.", text(ShadowToast.getLatestToast().getView(), ViewIdResources.toast_message));
	}

	/** Taps the tile; the registration screen it opens first comes back registered. */
	static void tapTile(final RegistrationStarterActivity dashboard, RecordingsIcon tile) throws Exception {
		// Opening the module first starts the registration screen. The wait lasts until the
		// dashboard has started something.
		tile.openModule();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(dashboard).peekNextStartedActivity() != null;
			}
		});
		Intent register = shadowOf(dashboard).getNextStartedActivity();
		assertEquals("com.welteno.android.core.constants.REGISTER", register.getAction());
		// Hands RESULT_OK back to the dashboard as if registration had succeeded. Only then does
		// the tile go on into the module.
		shadowOf(dashboard).receiveResult(register, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void tileOpensRecordingsAfterRegistrationAndWithoutABoxShowsTheNoDecoderPopup() throws Exception {
		// The dashboard is a RegistrationStarterActivity, the type that tapTile needs to receive
		// the registration result.
		ActivityController<RegistrationStarterActivity> controller = Robolectric.buildActivity(RegistrationStarterActivity.class).setup();
		opened.add(controller);
		final RegistrationStarterActivity dashboard = controller.get();
		RecordingsIcon tile = new RecordingsIcon(dashboard, null, 0);
		dashboard.setContentView(tile);
		tapTile(dashboard, tile);
		assertEquals(RecordingsActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

		// With monitoring stopped there is no box. The second tap still goes through registration,
		// but then it only shows the "decoder not detected" popup.
		StbMonitor.stopMonitoring();
		tapTile(dashboard, tile);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return popup(dashboard) != null;
			}
		});
		assertEquals(dashboard.getString(RecordingsStrings.registration_decoder_not_detected), text(popup(dashboard).getView(), ViewIdResources.popupBody));
		// Nothing is started after the popup, unlike the first tap.
		assertEquals(null, shadowOf(dashboard).getNextStartedActivity());
	}

	/**
	 * On a large landscape screen the row opens a dialog fragment in place of a new screen.
	 */
	@Test
	@Config(qualifiers = "large-land")
	public void infoDialogFollowsOnTvDeletesTheSeriesChosenAndPlays() throws Exception {
		// With this state, deleting asks whether to delete one episode or all episodes.
		IliteEngine.update("Morning news", "state", "PARTIALLY_RESOLVED");
		RecordingsActivity list = open();
		RecordingsActivity.listView.performItemClick(RecordingsActivity.listView.getChildAt(0), 0, 0);
		// Idling commits the dialog fragment before it is looked up by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		RecordingsInfoFragment info = (RecordingsInfoFragment) list.getSupportFragmentManager().findFragmentByTag("EXTENDED_INFO_DIALOG");
		View root = info.getDialog().getWindow().getDecorView();
		assertEquals("Morning news", text(root, RecordingsViewIds.assetTitle));
		assertEquals("News 24", text(root, RecordingsViewIds.serviceName));

		root.findViewById(RecordingsViewIds.recordingFollowMeButton).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !IliteEngine.follows().isEmpty();
			}
		});
		assertTrue(IliteEngine.follows().get(0), IliteEngine.follows().get(0).startsWith("uuid:stb-1|"));

		root.findViewById(RecordingsViewIds.recordingDeleteButton).performClick();
		// The confirmation popup belongs to the list activity's fragment manager, so the activity
		// passed here is the list and not the dialog.
		answer(list, "\"Morning news\" is part of a series. Delete only this episode or all episodes?", "All episodes");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("The recording \"Morning news\" was deleted.", text(ShadowToast.getLatestToast().getView(), ViewIdResources.toast_message));

		// The dialog stays open after the delete, and its play button still starts the player with
		// the news.
		root.findViewById(RecordingsViewIds.recordingPlayButton).performClick();
		assertEquals("Morning news", ((Recording) shadowOf(list).getNextStartedActivity().getSerializableExtra("PARAM_RECORDING_ASSET")).getId());
	}

	/**
	 * Typing in the search widget lists the matching recording, and picking it opens its screen.
	 */
	@Test
	public void searchFindsALoadedRecordingAndOpensIt() throws Exception {
		RecordingsActivity list = open();
		list.findViewById(RecordingsViewIds.searchIcon).performClick();
		SearchWidget widget = (SearchWidget) list.findViewById(RecordingsViewIds.searchWidget);
		assertEquals(View.VISIBLE, widget.getVisibility());
		assertEquals(View.GONE, list.findViewById(RecordingsViewIds.searchIcon).getVisibility());
		widget.getEditText().setText("film");
		// The result list is a private field of the widget, so it is read by reflection.
		final ListView results = ReflectionHelpers.getField(widget, "resultList");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait requires a Recording as the single result, not just any item, before it
				// clicks.
				return results.getAdapter() != null && results.getAdapter().getCount() == 1 && results.getAdapter().getItem(0) instanceof Recording;
			}
		});
		// A null view is enough, since the click is handled by position.
		results.performItemClick(null, 0, 0);

		RecordingAssetActivity screen = next(list, RecordingAssetActivity.class);
		assertEquals("Evening film", text(screen.getWindow().getDecorView(), RecordingsViewIds.recordingName));
		// The search icon is hidden on the recording's screen.
		assertEquals(View.GONE, screen.findViewById(RecordingsViewIds.searchIcon).getVisibility());
	}

	@Test
	public void phoneScreenResumesTheRecordingOnTheBoxAtItsBookmarkAndShowsItsDeviceLimitError() throws Exception {
		// The user watched five minutes of the news on the box.
		HostDevice.install(app);
		ResumeManager.getInstance().open(app, ResumeManager.MODE_USER_STORE);
		// A 300000 ms bookmark, five minutes, is stored for the news.
		ResumeManager.getInstance().save((Recording) MediaProviderTest.service(VideoCodec.AVC).getPlaybackQueries().loadFiltered("Morning news", 0, 5, false).getItems().get(0), 300000);
		// The application starts the player provider with its plug-in.
		DrmPlayerProvider.release();
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("356938035643809");
		DrmPlayerProvider.initialize(app, java.util.Collections.<PlayerPlugin>singletonList(new DrmPlayerPlugin(app)));
		RecordingsActivity list = open();
		RecordingsActivity.listView.performItemClick(RecordingsActivity.listView.getChildAt(0), 0, 0);
		final RecordingAssetActivity screen = next(list, RecordingAssetActivity.class);
		// listed keeps the object handed over from the list. The wait below compares references,
		// and ends once the screen has replaced it with the reloaded recording.
		final Recording listed = screen.recording;
		// The screen loads the recording again from the box, with its bookmark.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.recording != listed;
			}
		});
		// The resume button is visible only because the reloaded recording has the bookmark.
		assertEquals(View.VISIBLE, screen.findViewById(RecordingsViewIds.recordingResumeButton).getVisibility());
		screen.findViewById(RecordingsViewIds.recordingResumeButton).performClick();
		// The qualifiers switch to landscape before the player activity is built.
		RuntimeEnvironment.setQualifiers("+land");
		final RecordingsPlayerActivity player = next(screen, RecordingsPlayerActivity.class);
		final RecordingsPlayerFragment fragment = (RecordingsPlayerFragment) player.getSupportFragmentManager().findFragmentById(RecordingsViewIds.recordingAssetPlayer);
		assertEquals("Morning news", ((Recording) fragment.getPlaybackSession().getAsset()).getId());
		// It plays from a second before the bookmark.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// 299000 is 300000 − 1000, so playback must have reached at least one second
				// before the bookmark.
				return fragment.isPlaying() && fragment.getPlaybackPosition() >= 299000;
			}
		});
		// The session map is kept in ShadowHGM. The first key is taken as the live session, and
		// the event is raised on it.
		final Map<Integer, String> sessions = ReflectionHelpers.getStaticField(ShadowHGM.class, "sessions");

		// Too many devices play from the box.
		IliteEngine.hgmEvent(sessions.keySet().iterator().next(), 5);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				PopupFragment popup = (PopupFragment) player.getSupportFragmentManager().findFragmentByTag("com.welteno.android.core.widgets.popup.");
				// The popup is found by its tag and counts as shown only once its dialog exists.
				return popup != null && popup.getDialog() != null;
			}
		});
		View popup = ((PopupFragment) player.getSupportFragmentManager().findFragmentByTag("com.welteno.android.core.widgets.popup.")).getDialog().getWindow().getDecorView();
		// The title is expected to be the device-limit title followed by " (H5)", built from event
		// code 5.
		assertEquals(player.getString(RecordingsStrings.hgm_error_device_limit_title) + " (H5)", text(popup, ViewIdResources.popupHead));
		assertEquals(player.getString(RecordingsStrings.hgm_error_device_limit_message_recordings), text(popup, ViewIdResources.popupBody));
	}

	/**
	 * On large screens the sort segments reorder the list directly. Picking a search result
	 * focuses its row in the list and opens no screen.
	 */
	@Test
	@Config(qualifiers = "large-land")
	public void largeScreensSortWithTheSegmentsAndSearchSelectsTheFoundRecording() throws Exception {
		final RecordingsActivity list = open();
		list.findViewById(RecordingsViewIds.recordingsSortTypeByChannel).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Sorting by channel puts "Cup final" first.
				return rows().get(0).equals("Cup final");
			}
		});
		list.findViewById(RecordingsViewIds.searchIcon).performClick();
		SearchWidget widget = (SearchWidget) list.findViewById(RecordingsViewIds.searchWidget);
		widget.getEditText().setText("film");
		final ListView results = ReflectionHelpers.getField(widget, "resultList");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.getAdapter() != null && results.getAdapter().getCount() == 1 && results.getAdapter().getItem(0) instanceof Recording;
			}
		});
		results.performItemClick(null, 0, 0);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RecordingsActivity.adapter.hasFocusedPosition();
			}
		});
		// After the sort by channel the film is at position 1, and that row is selected.
		assertEquals(1, RecordingsActivity.listView.getSelectedItemPosition());
		assertEquals(null, shadowOf(list).getNextStartedActivity());
	}

	/**
	 * When the recording has gone from the engine before the delete is confirmed, the delete fails
	 * and the screen stays open.
	 */
	@Test
	public void deleteTheBoxRefusesKeepsTheScreenAndSaysSo() throws Exception {
		RecordingsActivity list = open();
		RecordingsActivity.listView.performItemClick(RecordingsActivity.listView.getChildAt(0), 0, 0);
		RecordingAssetActivity screen = next(list, RecordingAssetActivity.class);
		// Meanwhile the recording is gone from the box.
		IliteEngine.remove("Morning news");
		screen.findViewById(RecordingsViewIds.recordingDeleteButton).performClick();
		answer(screen, "Delete the recording \"Morning news\"?", "Yes");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		// The toast reports the failure, and the test below checks that the screen is not
		// finishing.
		assertEquals("The recording \"Morning news\" could not be deleted.", text(ShadowToast.getLatestToast().getView(), ViewIdResources.toast_message));
		assertTrue(!screen.isFinishing());
	}
}
