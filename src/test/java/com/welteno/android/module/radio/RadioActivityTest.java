package com.welteno.android.module.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TimePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.data.ChannelDetails;
import com.welteno.android.topradio.storage.TopRadioEntry;
import com.welteno.android.topradio.storage.TopRadioStore;
import com.welteno.android.core.activities.NetAccessActivityTest;
import com.welteno.android.core.d.media.MediaProviderTest;
import com.welteno.android.core.registration.RegistrationManager;
import com.welteno.android.core.registration.RegistrationStatus;
import com.welteno.android.core.registration.StbSearcher;
import com.welteno.android.core.widgets.ViewIdResources;
import com.welteno.android.core.widgets.search.SearchWidget;
import com.welteno.android.module.registration.RegsetTestSupport;
import com.welteno.ilite.starter.devreg.CredentialsFactory;

import stubs.ilite.IliteEngine;

import stubs.shell.HostDevice;
import stubs.shell.HttpStandIn;

/** The radio screen over the iLite stand-in's stations, its service bound as the system binds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RadioActivityTest {
	/**
	 * The application shadow records popups, service bindings and broadcasts, and the tests read
	 * these through shadowOf(context).
	 */
	private final Application context = RuntimeEnvironment.getApplication();
	/**
	 * Set by radio() or directly by a test; end() dereferences it, so a test that builds no
	 * activity would throw a NullPointerException in teardown.
	 */
	private ActivityController<RadioActivity> controller;
	/**
	 * Built anew for each test in device() and destroyed in end().
	 */
	private ServiceController<RadioService> service;

	@BeforeClass
	public static void servers() {
		HttpStandIn.start();
	}

	@AfterClass
	public static void network() throws Exception {
		// Runs once after every test in the class, some of which change connectivity through
		// sticky broadcasts.
		NetAccessActivityTest.restartNetworkMonitor();
	}

	@Before
	public void device() throws Exception {
		// The host device stub is installed before any component is built in this test.
		HostDevice.install(context);
		MediaProviderTest.service(VideoCodec.AVC);
		// Only onCreate runs: the service is not started, and this controller owns its lifetime.
		service = Robolectric.buildService(RadioService.class).create();
		// With this binder registered, a bindService call naming RadioService connects to this
		// very instance, so service.get() in the tests is the same object the activity talks to.
		shadowOf(context).setComponentNameAndServiceForBindService(
				new ComponentName(context, RadioService.class), service.get().onBind(null));
	}

	@After
	public void end() throws Exception {
		// Lets queued looper work and background results settle for 300 ms before the lifecycle is
		// torn down.
		run(300);
		// The activity goes through pause, stop and destroy before the service it is bound to is
		// destroyed.
		controller.pause().stop().destroy();
		service.destroy();
	}

	/**
	 * Each step advances the main looper's clock by 100 ms and then sleeps 20 ms of real time, so
	 * other threads can post their results. Steps are rounded up: millis 100 gives one step, 300
	 * gives three (t = 0, 100, 200), and 150 gives two.
	 */
	static void run(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** The screen, started, with its stations loaded. */
	private RadioActivity radio() throws InterruptedException {
		return radio(null);
	}

	/**
	 * A null intent gives a default launch, and setup() drives the activity to resumed and
	 * visible. The loop then waits up to 100 rounds of 100 ms for the binding to fill
	 * radioService, and returns the activity even if it never does.
	 */
	private RadioActivity radio(Intent intent) throws InterruptedException {
		controller = Robolectric.buildActivity(RadioActivity.class, intent).setup();
		for (int i = 0; i < 100 && controller.get().radioService == null; i++) {
			run(100);
		}
		return controller.get();
	}

	/**
	 * Each group of the adapter is a ChannelDetails, and its id (the station name, such as "Jazz
	 * FM") is what the assertions compare.
	 */
	private static List<String> names(ExpandableListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			names.add(((ChannelDetails) list.getExpandableListAdapter().getGroup(i)).getId());
		}
		return names;
	}

	@Test
	public void phoneListsTheStationsOfTheChosenCategory() throws Exception {
		RadioActivity activity = radio();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView);
		TextView category = (TextView) activity.findViewById(ViewIds.radioCategories);
		assertEquals("[Jazz FM, Rock FM]", names(list).toString());
		assertEquals("Category: All channels", category.getText().toString());

		category.performClick();
		// The category label opens a PopupWindow, which is the latest one the application shadow
		// recorded.
		PopupWindow popup = shadowOf(context).getLatestPopupWindow();
		ListView categories = (ListView) popup.getContentView().findViewById(ViewIdResources.categoriesListView);
		List<Object> shown = new ArrayList<Object>();
		for (int i = 0; i < categories.getAdapter().getCount(); i++) {
			shown.add(categories.getAdapter().getItem(i));
		}
		// "All channels" comes first and the category names follow, so position 3 is "rock".
		assertEquals("[All channels, jazz, music, rock]", shown.toString());
		// A null view is passed because only the position matters for this click.
		categories.performItemClick(null, 3, 0);

		assertEquals("[Rock FM]", names(list).toString());
		assertEquals("Category: rock", category.getText().toString());
	}

	/** Taps the play/stop button of the phone's station row. */
	private static void tapPlay(ExpandableListView list, int row) {
		// Only visible rows have child views. The group's flat position minus the first visible
		// position is therefore the child index; for example, group 0 with nothing scrolled gives
		// child 0.
		list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(row)) - list.getFirstVisiblePosition())
				.findViewById(ViewIds.radioPlayStopButton).performClick();
	}

	/** Plays the phone's first station, Jazz FM, until its stream starts. */
	private ExpandableListView playJazz(RadioActivity activity) throws InterruptedException {
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView);
		tapPlay(list, 0);
		// RadioService.player is static. The loop waits until it exists and reports playing, up to
		// 100 rounds.
		for (int i = 0; i < 100 && (RadioService.player == null || !RadioService.player.isPlaying()); i++) {
			run(100);
		}
		return list;
	}

	@Test
	public void aStationPlaysItsResolvedStreamInTheServiceUntilStopped() throws Exception {
		ExpandableListView list = playJazz(radio());

		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(RadioService.player).getState());
		assertEquals(DataSource.toDataSource(HttpStandIn.start() + "radio/jazz.mp3"), shadowOf(RadioService.player).getDataSource());
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals("Playing Jazz FM", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's content PendingIntent must be immutable.
		assertTrue(shadowOf(notification.contentIntent).isImmutable());
		// Playing a station also expands its row, which is group 0 here.
		assertTrue(list.isGroupExpanded(0));

		// A second tap on the same button stops playback: the static player is cleared and the
		// service leaves the foreground.
		tapPlay(list, 0);
		assertFalse(service.get().isPlaying());
		assertNull(RadioService.player);
		assertTrue(shadowOf(service.get()).isForegroundStopped());
	}

	@Test
	public void aStationPlayedAMinuteJoinsTheTopRadios() throws Exception {
		RadioActivity activity = radio();
		playJazz(activity);
		// Moves the looper clock a whole minute ahead at once, with no real waiting, so work
		// scheduled by play time becomes due.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);

		// Reads the store directly, opening it with the activity as context and closing it after
		// the query.
		TopRadioStore store = new TopRadioStore();
		store.open(activity);
		// Asks for up to 5 entries; the played station must come first.
		List<ChannelDetails> top = store.getTopRadios(5);
		store.close();
		assertEquals("Jazz FM", top.get(0).getId());
	}

	/** The phone's category popup: its categories, and a tap on the one of that name. */
	private List<Object> pickCategory(TextView label, String name) {
		label.performClick();
		ListView categories = (ListView) shadowOf(context).getLatestPopupWindow().getContentView().findViewById(ViewIdResources.categoriesListView);
		List<Object> shown = new ArrayList<Object>();
		for (int i = 0; i < categories.getAdapter().getCount(); i++) {
			shown.add(categories.getAdapter().getItem(i));
		}
		// A null name only lists the categories and picks nothing.
		if (name != null) {
			// A name missing from the list gives position -1 here.
			categories.performItemClick(null, shown.indexOf(name), 0);
		}
		return shown;
	}

	@Test
	public void aFavouriteStationIsKeptAndListedUnderFavourites() throws Exception {
		RadioActivity activity = radio();
		ExpandableListView list = playJazz(activity);
		list.findViewById(ViewIds.radioFavoriteButton).performClick();
		// A pause/resume round trip runs before the favourites file is read; the assertion after
		// it expects the file to hold the station's name.
		controller.pause().resume();
		// The file lives in the app's files directory; its trimmed content must be exactly the one
		// favourite.
		assertEquals("Jazz FM", new String(java.nio.file.Files.readAllBytes(activity.getFileStreamPath("favorites_radio_").toPath())).trim());

		TextView label = (TextView) activity.findViewById(ViewIds.radioCategories);
		// Once a favourite exists, "Favourites" heads the category list, ahead of "All channels".
		assertEquals("[Favourites, All channels, jazz, music, rock]", pickCategory(label, "Favourites").toString());
		assertEquals("[Jazz FM]", names(list).toString());
	}

	@Test
	public void aSearchResultPlaysUnderAllChannels() throws Exception {
		RadioActivity activity = radio();
		TextView label = (TextView) activity.findViewById(ViewIds.radioCategories);
		// A category narrower than all channels is chosen first, so the later assertion shows that
		// picking a search result resets it.
		pickCategory(label, "jazz");
		activity.findViewById(ViewIds.search_icon_id).performClick();
		SearchWidget widget = (SearchWidget) activity.findViewById(ViewIds.searchWidget);
		widget.getEditText().setText("Rock");
		ListView results = (ListView) widget.findViewById(ViewIdResources.searchResultListId);
		// Results arrive asynchronously, and the first item can be something other than a
		// ChannelDetails, so the loop waits for a station to appear at position 0.
		for (int i = 0; i < 100 && (results.getAdapter() == null || results.getAdapter().getCount() == 0
				|| !(results.getAdapter().getItem(0) instanceof ChannelDetails)); i++) {
			run(100);
		}
		results.performItemClick(null, 0, 0);
		for (int i = 0; i < 100 && (RadioService.player == null || !RadioService.player.isPlaying()); i++) {
			run(100);
		}

		assertEquals("Rock FM", service.get().currentAsset.getId());
		// Playing a search result switches the category back to all channels and hides the search
		// widget.
		assertEquals("Category: All channels", label.getText().toString());
		assertEquals(View.GONE, widget.getVisibility());
	}

	@Test
	public void losingTheNetworkStopsTheStationAndItsReturnPlaysItAgain() throws Exception {
		playJazz(radio());
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored afterwards.
		NetworkInfo wifi = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		// A null active network plus EXTRA_NO_CONNECTIVITY set to true reports the loss; one 100
		// ms step is enough for playback to stop.
		context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		run(100);
		assertFalse(service.get().isPlaying());

		shadowOf(manager).setActiveNetworkInfo(wifi);
		// This intent has no extra, so no-connectivity reads as false and the network counts as
		// back.
		context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		for (int i = 0; i < 100 && (RadioService.player == null || !RadioService.player.isPlaying()); i++) {
			run(100);
		}
		assertTrue(service.get().isPlaying());
		// The station that was playing before the loss is the one that resumes.
		assertEquals("Jazz FM", service.get().currentAsset.getId());
	}

	/** The error text under the open station row, once the service reported the error. */
	private static TextView errorText(ExpandableListView list) throws InterruptedException {
		// Polls up to 100 rounds for a visible error view and returns null on timeout, so the
		// caller's assertion then throws.
		for (int i = 0; i < 100; i++) {
			run(100);
			TextView error = (TextView) list.findViewById(R.id.radioErrorTextView);
			if (error != null && error.getVisibility() == View.VISIBLE) {
				return error;
			}
		}
		return null;
	}

	@Test
	public void aPlaylistWithoutAnAudioStreamShowsTheError() throws Exception {
		// Points station r-1's radio address at an image, so the station has no audio stream to
		// play.
		IliteEngine.update("r-1", "radio", HttpStandIn.start() + "radio/jazz.png");
		RadioActivity activity = radio();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView);
		tapPlay(list, 0);
		TextView error = errorText(list);
		assertEquals("The station can't be played now.", error.getText().toString());
		// No player is ever created, and the service does not count as playing.
		assertNull(RadioService.player);
		assertFalse(service.get().isPlaying());
	}

	/** The tablet's list row of the station: a tap plays it. */
	private void playOnTablet(RadioActivity activity, int row) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(ViewIds.radioListView);
		// The tablet layout lists stations in a plain ListView. getChildAt(row) is null if that
		// row has no view.
		list.performItemClick(list.getChildAt(row), row, 0);
		for (int i = 0; i < 100 && (RadioService.player == null || !RadioService.player.isPlaying()); i++) {
			run(100);
		}
	}

	@Test
	@Config(qualifiers = "large-land")
	public void anAacStreamThatFailsIsReportedAsAnUnsupportedFormat() throws Exception {
		IliteEngine.update("r-1", "radio", HttpStandIn.start() + "radio/jazz.aac");
		// The stream never gets ready: the player reports an error while it prepares.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, -1));
		RadioActivity activity = radio();
		ListView list = (ListView) activity.findViewById(ViewIds.radioListView);
		list.performItemClick(null, 0, 0);
		// Waits only for the player to exist, because its preparation never completes here.
		for (int i = 0; i < 100 && RadioService.player == null; i++) {
			run(100);
		}
		// Raises the failure that the provider set up above implies, by hand, while the player is
		// still preparing.
		shadowOf(RadioService.player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		TextView error = (TextView) activity.findViewById(ViewIds.radioAssetError);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("The station's stream format is not supported.", error.getText().toString());
		assertFalse(service.get().isPlaying());
	}

	@Test
	@Config(qualifiers = "large-land")
	public void theSleepTimerStopsTheStationWhenItEnds() throws Exception {
		RadioActivity activity = radio();
		// Row 1 of the tablet list is Rock FM.
		playOnTablet(activity, 1);
		assertEquals("Rock FM", ((TextView) activity.playerFragment.getView().findViewById(ViewIds.radioAssetName)).getText().toString());

		activity.findViewById(ViewIds.timerIcon).performClick();
		View popup = shadowOf(context).getLatestPopupWindow().getContentView();
		TimePicker picker = (TimePicker) popup.findViewById(ViewIds.radio_timepicker);
		// The picker is set to 0 hours and 2 minutes, so the timer runs for 120 s.
		picker.setCurrentHour(0);
		picker.setCurrentMinute(2);
		popup.findViewById(ViewIds.radioTimerButton).performClick();
		// After 60 s the countdown shows 00:01:ss, or 00:02:ss if its display has not ticked yet;
		// the regular expression accepts both.
		ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
		assertTrue(((TextView) activity.findViewById(ViewIds.timer_textView)).getText().toString().matches("00:0[12]:\\d\\d"));
		assertTrue(service.get().isPlaying());

		// Another 61 s brings the total to 121 s, past the 120 s end, so the station must stop.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertFalse(service.get().isPlaying());
	}

	@Test
	@Config(qualifiers = "large-land")
	public void aSleepTimerSetAgainStopsTheStationOnlyAtItsNewEnd() throws Exception {
		RadioActivity activity = radio();
		playOnTablet(activity, 1);
		// onTimeSet is called directly, twice. After 3 minutes the first (2 min) timer would have
		// ended, but the station still plays because only the 5 min one holds.
		activity.onTimeSet(0, 2);
		activity.onTimeSet(0, 5);
		ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
		assertTrue(service.get().isPlaying());
	}

	@Test
	@Config(qualifiers = "large-land")
	public void aStreamTitleAfterAnIntervalWithoutOneIsShown() throws Exception {
		RadioActivity activity = radio();
		// Port 0 picks a free port; with a backlog of 1 on loopback, the server serves a single
		// connection.
		final ServerSocket stream = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// A one-shot server reads the request and writes a canned ICY response. An IOException is
		// ignored because the socket is closed from the test thread.
		new Thread(() -> {
			try (Socket socket = stream.accept()) {
				socket.getInputStream().read(new byte[4096]);
				// Intervals of 4 audio bytes: the first without metadata, the second with a title in 2 blocks of 16.
				socket.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-metaint: 4\r\n\r\n"
						+ "....\0....\2StreamTitle='Jazz tune';00000000").getBytes(StandardCharsets.US_ASCII));
			} catch (IOException e) {
			}
		}).start();
		// Reads the titles on the test thread, against the local server, and not against a
		// station's real stream.
		service.get().streamTitleFetcher.setStreamUrl(new URL("http://127.0.0.1:" + stream.getLocalPort() + "/jazz.mp3"));
		service.get().streamTitleFetcher.readStreamTitles();
		// The server socket is closed only after readStreamTitles returns.
		stream.close();
		// One step lets the title reach the player fragment.
		run(100);
		assertEquals("Jazz tune", activity.playerFragment.assetDescription.getText().toString());
	}

	@Test
	@Config(qualifiers = "large-port")
	public void aTabletHeldUprightOnlyAsksToTurnUntilItIsRebuilt() throws Exception {
		// Builds the activity directly, without waiting for the service, because only its
		// requested orientation is checked.
		controller = Robolectric.buildActivity(RadioActivity.class).setup();
		// Held upright as a large-port device, the activity asks for sensor landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, controller.get().getRequestedOrientation());
	}

	@Test
	@Config(qualifiers = "large-land")
	public void pluggingAHeadsetResyncsTheVolumeBar() throws Exception {
		RadioActivity activity = radio();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// A flag value of 0 sets the music volume to 3 without showing any volume UI.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		SeekBar volume = (SeekBar) activity.findViewById(ViewIds.radioVolumeBar);
		// Changing the volume alone does not move the bar.
		assertTrue(volume.getProgress() != 3);

		// After a HEADSET_PLUG broadcast and 2 s of looper time, the bar shows the current volume
		// of 3.
		context.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG"));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(3, volume.getProgress());
	}

	@Test
	@Config(qualifiers = "large-land")
	public void theStationFollowsOnTheTvThroughTheSetTopBox() throws Exception {
		// Starts a fresh engine, runs a box search, and registers with type-1 credentials, which
		// must succeed before the activity opens.
		RegsetTestSupport.freshEngine();
		StbSearcher.initializeSearch();
		StbSearcher.getStbsInNetwork();
		assertEquals(RegistrationStatus.SUCCESS, RegistrationManager.register(
				CredentialsFactory.credentialsType1("100200300", "secret"), null, context));
		RadioActivity activity = radio();
		// Waits for the activity's decoder helper to select a box before playback starts.
		for (int i = 0; i < 100 && activity.decoderHelper.getSelectedStb() == null; i++) {
			run(100);
		}
		playOnTablet(activity, 0);

		activity.findViewById(ViewIds.radioDecoderButton).performClick();
		// Waits until the stub records a follow, then gives 200 ms more for the toast.
		for (int i = 0; i < 100 && IliteEngine.follows().isEmpty(); i++) {
			run(100);
		}
		run(200);
		// The follow names the box's UDN, the station id r-1, the followMeRadio kind and 0.
		assertEquals("[uuid:stb-1|r-1|followMeRadio|0]", IliteEngine.follows().toString());
		assertEquals(context.getString(StringResources.follow_on_tv_success),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(ViewIdResources.toast_message)).getText().toString());
		// Removes the registration so later tests start unregistered.
		RegistrationManager.cleanup();
	}

	@Test
	@Config(qualifiers = "large-land")
	public void withoutASetTopBoxTheTvButtonSaysThereIsNoAccess() throws Exception {
		RadioActivity activity = radio();
		playOnTablet(activity, 0);
		activity.findViewById(ViewIds.radioDecoderButton).performClick();
		run(100);
		// With no box registered, the TV button is left disabled and no follow is sent.
		assertFalse(activity.isDecoderEnabled());
		assertTrue(IliteEngine.follows().isEmpty());
	}

	@Test
	public void theStationThatTheHomeScreenOpensPlays() throws Exception {
		// The entry carries only a name, and that name is enough to find the station from the
		// home-screen intent.
		TopRadioEntry rock = new TopRadioEntry();
		rock.setName("Rock FM");
		radio(new Intent("com.welteno.android.core.constants.GOTO_RADIO_ASSET").putExtra("PARAM_RADIO_ASSET", rock));
		for (int i = 0; i < 100 && (RadioService.player == null || !RadioService.player.isPlaying()); i++) {
			run(100);
		}
		assertEquals("Rock FM", service.get().currentAsset.getId());
	}
}
