/*
 * Runs the player fragments with the DRM player plug-in, the IliteEngine catalog and Robolectric's
 * media player, and checks what the user sees: the PIN panel for an age-restricted title, the
 * activation popup and its refusal for a paid title, set-top box status popups, retry then report
 * of player errors, play, pause, seek and stop of a clear channel, seeking with the progress bar,
 * a refused licence, and an adult programme stopping playback. setUp releases and reinitializes
 * DrmPlayerProvider after granting the phone-state permission and setting a device id, enables
 * mobile access, then launches Host; tearDown releases the provider, purges the DRM agent database
 * and resets the engine. Background session work is awaited by loops that drain the main looper.
 */
package com.welteno.android.core.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.drmcore.DrmServer;
import stubs.ilite.IliteEngine;
import stubs.ilite.ShadowHGM;

import com.obmelia.drmagent.v2.DRMAgent;
import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.Program;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.fragments.popups.PopupActionSpecifier;
import com.welteno.android.core.fragments.popups.PopupFragment;
import com.welteno.android.core.pin.PinSettings;
import com.welteno.android.core.pin.PinSettingsManager;
import com.welteno.android.core.playback.session.SessionFactory;
import com.welteno.android.core.player.DrmException;
import com.welteno.android.core.player.DrmPlayerProvider;
import com.welteno.android.core.player.PlayerPlugin;
import com.welteno.android.drm.DrmPlayerPlugin;
import com.welteno.android.core.util.NetworkMonitor;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.ViewIdResources;
import com.welteno.android.core.widgets.parental.player.LivePinPolicy;
import com.welteno.android.core.widgets.parental.player.RatingPinPolicy;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerFragmentTest {

	/** A player screen: the fragment's events go to the app's popup handler. */
	public static class Host extends FragmentActivity implements PlayerEventListenerFactory {
		/**
		 * Builds a new PopupErrorHandler for each fragment that asks, bound to that fragment.
		 */
		@Override
		public PlayerEventListener createEventListener(BasePlayerFragment fragment) {
			return new PopupErrorHandler(fragment);
		}
	}

	private Application app;
	private FragmentActivity activity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Releasing first lets initialize start over even if an earlier test left a provider
		// behind.
		DrmPlayerProvider.release();
		// The phone's identity, which the DRM agent reads, and the app's player plug-ins.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The permission and device id are in place before initialize, which creates the DRM
		// plug-in.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		try {
			DrmPlayerProvider.initialize(app, Collections.<PlayerPlugin>singletonList(new DrmPlayerPlugin(app)));
		} catch (DrmException e) {
			// A DRM initialization failure fails the test in setup rather than surfacing later.
			throw new AssertionError(e);
		}
		// The user allows playback over mobile data, which the emulated phone is on.
		NetworkMonitor.getInstance().setMobileAccessEnabled(true);
		activity = Robolectric.setupActivity(Host.class);
	}

	@After
	public void tearDown() {
		DrmPlayerProvider.release();
		// Drops whatever the DRM agent stored for the app, so the next test starts without it.
		DRMAgent.DRMAgentFactory.purgeDatabase(app);
		// The catalog changes and sessions of the test end with it.
		IliteEngine.reset();
	}

	/**
	 * Adds the fragment to the content view, runs the transaction at once and drains the looper,
	 * so the fragment's views exist when this returns.
	 */
	private <F extends BasePlayerFragment> F show(F fragment) {
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

	private PopupFragment popup() {
		// Null when no popup is added under this tag.
		return (PopupFragment) activity.getSupportFragmentManager().findFragmentByTag("com.welteno.android.core.widgets.popup.");
	}

	/** Session work runs in the background and reports on the main looper: waits for a popup with this title. */
	private PopupFragment awaitPopup(CharSequence titlePrefix) throws InterruptedException {
		// Up to 500 rounds about 10 ms apart, about 5 s; a prefix match ignores any trailing code
		// unless the caller adds it, as with " (H3)".
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			PopupFragment popup = popup();
			if (popup != null && popup.getDialog() != null
					&& text(popup, ViewIdResources.popupHead).startsWith(titlePrefix.toString())) {
				return popup;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no popup " + titlePrefix);
	}

	private static String text(PopupFragment popup, int id) {
		// Assumes the dialog exists and the id names a TextView in it; otherwise it throws.
		return ((TextView) popup.getDialog().findViewById(id)).getText().toString();
	}

	private static void press(PopupFragment popup, int actionId) {
		// Each button carries its PopupActionSpecifier as the view tag; the first button whose
		// action id matches is clicked.
		ViewGroup buttons = (ViewGroup) popup.getDialog().findViewById(ViewIdResources.popupButtons);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (((PopupActionSpecifier) buttons.getChildAt(i).getTag()).getActionId() == actionId) {
				buttons.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no button " + actionId);
	}

	@Test
	public void titleAboveTheAgeLimitWaitsForThePinBeforeItPlays() throws Exception {
		// The user locked titles from 12 years on.
		PinSettingsManager.getInstance().saveSettings(app, new PinSettings("1234", 2, false, true, false, false));
		Program movie = RecordingService.getInstance(app).getProgram("P100");
		MediaSource source = movie.getSourcesByType(SourceType.INTERNET).iterator().next();
		MediaAssetPlayerFragment player = show(new MediaAssetPlayerFragment());
		// The policy is built from the PIN settings saved just above.
		player.addParentalObserver(new LivePinPolicy(PinSettingsManager.getInstance().loadSettings(app)));
		player.setPlaybackSession(SessionFactory.createVodSession(app, movie, source));
		player.play();
		// One drain lets the gate show the PIN panel, and no popup may appear before the PIN is
		// entered.
		shadowOf(Looper.getMainLooper()).idle();

		View pinPanel = player.mRootView.findViewById(ViewIdResources.media_asset_player_pin_panel_id);
		assertEquals(View.VISIBLE, pinPanel.getVisibility());
		assertNull(popup());

		// The PIN of the account, typed on the pad: 1, 2, 3, 4.
		GridView pad = (GridView) pinPanel.findViewById(ViewIdResources.gridview);
		for (int position = 0; position < 4; position++) {
			// getView with a null convertView builds a fresh key view for each position, and its
			// click is what the pad handles.
			pad.getAdapter().getView(position, null, pad).performClick();
		}
		// Advances the looper clock by 200 ms so work posted with a short delay after the last
		// digit can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

		assertEquals(View.GONE, pinPanel.getVisibility());
		// Past the gate the playback goes on to the title's rental.
		PopupFragment activation = awaitPopup(activity.getText(StringRes.package_activation_header));
		assertEquals(activity.getText(StringRes.package_activation_begin).toString(), text(activation, ViewIdResources.popupBody));
	}

	@Test
	public void recordingPlayerHeadsItsBarWithTheRecordingsTitle() throws Exception {
		// The box keeps the recording under its own key; the title is its name.
		IliteEngine.update("Morning news", "name", "Morning news, Monday");
		Recording recording = (Recording) RecordingService.getInstance(app).getPlaybackQueries()
				.loadFiltered("Morning news", 0, 5, false).getItems().get(0);
		MediaSource source = recording.getSourcesByType(SourceType.STB).iterator().next();
		MediaAssetPlayerFragment player = show(new MediaAssetPlayerFragment());
		// No play call comes before the assertion: setting the session alone must fill the header.
		player.setPlaybackSession(SessionFactory.createChannelSession(app, recording, source));

		assertEquals("Morning news, Monday", player.headerTextView.getText().toString());
	}

	@Test
	public void paidTitleEndsAtTheActivationPopupAndTheActivationIsRefusedUnpaid() throws Exception {
		Program movie = RecordingService.getInstance(app).getProgram("P101");
		MediaSource source = movie.getSourcesByType(SourceType.INTERNET).iterator().next();
		BasePlayerFragment player = show(new BasePlayerFragment());
		player.addParentalObserver(new LivePinPolicy(PinSettingsManager.getInstance().loadSettings(app)));
		player.setPlaybackSession(SessionFactory.createVodSession(app, movie, source));
		player.play();

		// No drain after play here; awaitPopup does the draining.
		PopupFragment activation = awaitPopup(activity.getText(StringRes.package_activation_header));
		assertEquals(activity.getText(StringRes.package_activation_begin).toString(), text(activation, ViewIdResources.popupBody));
		press(activation, 1);

		// The refusal reuses the activation header followed by a bracketed code, so the prefix
		// ends in " (R" to tell it from the first popup.
		PopupFragment refused = awaitPopup(activity.getText(StringRes.package_activation_header) + " (R");
		assertEquals(activity.getText(StringRes.package_activation_error_general).toString(), text(refused, ViewIdResources.popupBody));
		assertNull(player.mMediaPlayer);
		// Passes if the session closed or if playback never started.
		assertTrue(!player.getPlaybackSession().isOpen() || !player.isPlaying());
	}

	@Test
	public void setTopBoxStatusEventsReachTheirPopupsAndAnOkAfterTheSmartCardErrorClosesIt() throws Exception {
		RecordingItem channel = RecordingService.getInstance(app).getRecordingById("News 24");
		MediaSource source = channel.getSourcesByType(SourceType.STB).iterator().next();
		BasePlayerFragment player = show(new BasePlayerFragment());
		player.addParentalObserver(new RatingPinPolicy(PinSettingsManager.getInstance().loadSettings(app)));
		player.setPlaybackSession(SessionFactory.createServiceAssetSession(app, channel, source));
		player.play();
		shadowOf(Looper.getMainLooper()).idle();

		// The box's session for the fragment's channel reports a missing smart card, then recovers.
		int box = ((Map<Integer, String>) ReflectionHelpers.getStaticField(ShadowHGM.class, "sessions")).keySet().iterator().next();
		// Event 3 on that session is expected to raise the popup tagged H3 and leave no media
		// player.
		IliteEngine.hgmEvent(box, 3);
		PopupFragment smartCard = awaitPopup(activity.getText(StringRes.hgm_error_no_smart_card_title) + " (H3)");
		assertEquals(activity.getText(StringRes.hgm_error_no_smart_card_message).toString(), text(smartCard, ViewIdResources.popupBody));
		assertNull(player.mMediaPlayer);

		// Event 0 is expected to close that popup while the session stays open.
		IliteEngine.hgmEvent(box, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(smartCard.isAdded());
		assertTrue(player.getPlaybackSession().isOpen());
	}

	@Test
	public void playerErrorsAreRetriedOnceIn20SecondsThenShownByTheirCode() throws Exception {
		BasePlayerFragment player = show(new BasePlayerFragment());
		MediaPlayer failed = new MediaPlayer();
		// The clock is set 30 s ahead of uptime before the first error; both errors then come at
		// about the same clock value, well inside 20 s of each other.
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 30000L);
		// The first error is retried: the player is restarted and nothing is shown.
		player.mOnErrorListener.onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_SYSTEM);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(popup());

		// Another one within 20 s is reported, the system error under its own code.
		player.mOnErrorListener.onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_SYSTEM);
		// The code is part of the awaited prefix, so a different code fails the wait.
		PopupFragment error = awaitPopup(activity.getText(StringRes.playback_error_head) + " (P251)");
		assertEquals(activity.getText(StringRes.playback_error_body).toString(), text(error, ViewIdResources.popupBody));
	}
	/** The emulated phone's media player: the clear stream is known, starts and reports its picture size. */
	private static void streamPlays(String url) {
		// Defaults to 600000 ms, ten minutes, which the clear channel test reads back as the
		// duration.
		streamPlays(url, 600000);
	}

	private static void streamPlays(String url, int duration) {
		// Media info with the given duration and a preparation delay of 0 ms.
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(duration, 0);
		// One millisecond into playback, calls the player's private video size listener by
		// reflection with 1280 × 720, which is how the picture size reaches the fragment here.
		info.scheduleEventAtOffset(1, new ShadowMediaPlayer.MediaEvent() {
			@Override
			public void run(MediaPlayer mp, ShadowMediaPlayer smp) {
				((MediaPlayer.OnVideoSizeChangedListener) ReflectionHelpers.getField(mp, "mOnVideoSizeChangedListener"))
						.onVideoSizeChanged(mp, 1280, 720);
			}
		});
		// Keyed by the URL's data source, so only a player opened on this exact URL gets this
		// info.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
	}

	/**
	 * Polls up to 1000 × 10 ms, about 10 s, for isPlaying to equal the wanted value, then advances
	 * 100 ms more so follow-up work such as the size event runs; it never fails on a timeout.
	 */
	private static void await(BasePlayerFragment player, boolean playing) throws InterruptedException {
		for (int i = 0; i < 1000 && player.isPlaying() != playing; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void freeClearChannelPlaysToASizedPlayerThatPausesSeeksAndStops() throws Exception {
		RecordingItem channel = RecordingService.getInstance(app).getRecordingById("News 24");
		MediaSource source = channel.getSourcesByType(SourceType.INTERNET).iterator().next();
		// Registered before the player opens the stream, so preparation finds the media info.
		streamPlays(source.getUri().toString());
		BasePlayerFragment player = show(new BasePlayerFragment());
		player.addParentalObserver(new RatingPinPolicy(PinSettingsManager.getInstance().loadSettings(app)));
		player.setPlaybackSession(SessionFactory.createServiceAssetSession(app, channel, source));
		player.play();
		await(player, true);

		assertTrue(player.isPlaybackPrepared());
		assertEquals(View.GONE, player.mPreparingPlaybackProgress.getVisibility());
		assertEquals(600000, player.getDuration());
		player.pause();
		assertFalse(player.isPlaying());
		// Seeking while paused; the assertions expect playback to resume and the preparing
		// progress to stay hidden.
		player.seekTo(120000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying());
		assertTrue(player.getPlaybackPosition() >= 120000);
		assertEquals(View.GONE, player.mPreparingPlaybackProgress.getVisibility());
		player.stop();
		// Stop drops the media player and clears the prepared flag.
		assertNull(player.mMediaPlayer);
		assertFalse(player.isPlaybackPrepared());
	}

	@Test
	public void draggingTheBarHalfwayThroughATwoHourTitleSeeksToItsMiddle() throws Exception {
		Program episode = RecordingService.getInstance(app).getProgram("P200");
		MediaSource source = episode.getSourcesByType(SourceType.INTERNET).iterator().next();
		// Two hours is 7200000 ms, so half the bar is 3600000 ms, shown as 1:00:00.
		streamPlays(source.getUri().toString(), 7200000);
		SeekablePlayerFragment player = show(new SeekablePlayerFragment());
		player.addParentalObserver(new LivePinPolicy(PinSettingsManager.getInstance().loadSettings(app)));
		player.setPlaybackSession(SessionFactory.createVodSession(app, episode, source));
		player.play();
		await(player, true);

		// Integer division: a maximum of 1000 gives 500, the midpoint.
		player.progressBar.setProgress(player.progressBar.getMax() / 2);
		// Only the stop-tracking callback is fired, as when the user lifts a finger; the
		// assertions expect the seek to happen then.
		shadowOf(player.progressBar).getOnSeekBarChangeListener().onStopTrackingTouch(player.progressBar);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1:00:00", player.timeElapsedView.getText().toString());
		assertTrue(player.getPlaybackPosition() >= 3600000);
	}

	/** A Smooth manifest whose PlayReady header names the operator's licence server. */
	@Test
	public void protectedChannelEndsAtThePlaybackErrorOnceTheLicenceIsRefused() throws Exception {
		// Serves the protected manifest and records the requests it gets; closed in finally even
		// when an assertion fails.
		DrmServer server = new DrmServer();
		try {
			// The manifest names this server's licence path, so licence requests come back here.
			server.put("/news/stream.ism/Manifest", stubs.shell.HttpStandIn.protectedManifest(server.url(DrmServer.LICENSE_PATH)));
			// The operator now sends News 24 over the internet, in a PlayReady envelope.
			IliteEngine.update("ch-1", "res", server.url("/news/stream.ism/Manifest"));
			IliteEngine.update("ch-1", "res@source", "internet");
			IliteEngine.update("ch-1", "res@codec", "AVC");
			IliteEngine.update("ch-1", "res@encryption", "ms-drm-envelope");
			IliteEngine.update("ch-1", "res@fe", "");
			IliteEngine.update("ch-1", "res@adbTBlock", "00");
			// The channel is fetched after every update, so its INTERNET source reflects the new
			// attributes.
			RecordingItem channel = RecordingService.getInstance(app).getRecordingById("News 24");
			MediaSource source = channel.getSourcesByType(SourceType.INTERNET).iterator().next();
			BasePlayerFragment player = show(new BasePlayerFragment());
			player.addParentalObserver(new RatingPinPolicy(PinSettingsManager.getInstance().loadSettings(app)));
			player.setPlaybackSession(SessionFactory.createServiceAssetSession(app, channel, source));
			player.play();

			PopupFragment error = awaitPopup(activity.getText(StringRes.playback_error_head));
			// The session had no licence for the challenge, so the licence server was asked, and refused.
			assertTrue(server.requests().get(1).startsWith(DrmServer.LICENSE_PATH + " " + "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense"));
			assertEquals(activity.getText(StringRes.playback_error_body).toString(), text(error, ViewIdResources.popupBody));
			assertFalse(player.isPlaying());
		} finally {
			server.close();
		}
	}

	@Test
	public void anAdultProgrammeOnThePlayingChannelStopsItBehindThePin() throws Exception {
		RecordingItem channel = RecordingService.getInstance(app).getRecordingById("News 24");
		MediaSource source = channel.getSourcesByType(SourceType.INTERNET).iterator().next();
		streamPlays(source.getUri().toString());
		MediaAssetPlayerFragment player = show(new MediaAssetPlayerFragment());
		player.addParentalObserver(new RatingPinPolicy(PinSettingsManager.getInstance().loadSettings(app)));
		player.setPlaybackSession(SessionFactory.createServiceAssetSession(app, channel, source));
		player.play();
		await(player, true);

		// The next programme is for adults.
		IliteEngine.update("ch-1", "res@adbTBlock", "01", "01");
		IliteEngine.update("ch-1", "present.name", "Late film");
		IliteEngine.update("ch-1", "present.startTime", String.valueOf(System.currentTimeMillis()));
		// await returns after its timeout even if playback goes on; the PIN panel check is what
		// fails then.
		await(player, false);
		assertEquals(View.VISIBLE, player.mRootView.findViewById(ViewIdResources.media_asset_player_pin_panel_id).getVisibility());
	}
}
