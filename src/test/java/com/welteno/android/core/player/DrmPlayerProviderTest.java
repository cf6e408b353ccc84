/*
 * Checks that DrmPlayerProvider hands out one shared MediaPlayer per playback session and keeps it
 * while another user still holds it. setUp grants phone-state permission, gives the shadow
 * TelephonyManager a device id and re-initializes the provider singleton with a DrmPlayerPlugin;
 * tearDown releases it, purges the DRM agent's database and resets IliteEngine. Player creation
 * answers through OnPlayerCreatedCallback, so the test waits with awaitCreated, which counts
 * callback results in the created list.
 */
package com.welteno.android.core.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.obmelia.drmagent.v2.DRMAgent;
import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.playback.session.SessionFactory;
import com.welteno.android.drm.DrmPlayerPlugin;

import stubs.ilite.IliteEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DrmPlayerProviderTest {

	private Application app;
	/**
	 * One entry per callback in arrival order: the player on success and null on failure, so
	 * failures still advance the count awaitCreated waits for.
	 */
	private final List<MediaPlayer> created = new ArrayList<MediaPlayer>();

	private final OnPlayerCreatedCallback callback = new OnPlayerCreatedCallback() {
		@Override
		public void onPlayerCreated(DrmPlayerProvider provider, PlaybackSession<?> session, MediaPlayer player) {
			created.add(player);
		}

		@Override
		public void onPlayerCreationFailed(DrmPlayerProvider provider, PlaybackSession<?> session, Throwable error) {
			created.add(null);
		}
	};

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Permission and device id are in place before initialize runs below.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		// Releasing first clears any provider left over from an earlier test, so initialize starts
		// from a new singleton.
		DrmPlayerProvider.release();
		DrmPlayerProvider.initialize(app, Collections.<PlayerPlugin>singletonList(new DrmPlayerPlugin(app)));
	}

	@After
	public void tearDown() {
		DrmPlayerProvider.release();
		// Purging the agent's database keeps its stored state from carrying into the next test.
		DRMAgent.DRMAgentFactory.purgeDatabase(app);
		// The catalog changes and sessions of the test end with it.
		IliteEngine.reset();
	}

	/** The provider works on its own thread and answers on the main looper. */
	private void awaitCreated(int count) throws InterruptedException {
		// Up to 500 rounds: idle first so already posted callbacks land, then sleep 10 ms; the
		// assertion fails if the count is not reached in time or is overshot.
		for (int i = 0; i < 500 && created.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(count, created.size());
	}

	@Test
	public void aSharedPlayerStaysWithItsOtherUserWhenOneReleasesIt() throws Exception {
		RecordingItem channel = RecordingService.getInstance(app).getRecordingById("News 24");
		MediaSource source = channel.getSourcesByType(SourceType.INTERNET).iterator().next();
		PlaybackSession<RecordingItem> session = SessionFactory.createServiceAssetSession(app, channel, source);
		// The session is opened before any player is requested for it.
		session.open();
		DrmPlayerProvider provider = DrmPlayerProvider.getInstance();

		// Two requests for the same session make two users of one player, so both callbacks carry
		// the same instance.
		provider.createPlayer(session, callback);
		provider.createPlayer(session, callback);
		awaitCreated(2);
		MediaPlayer player = created.get(0);
		assertNotNull(player);
		assertSame(player, created.get(1));

		// Releasing once drops only one of the two users, so the third request for this session
		// gets the same instance back.
		provider.releasePlayer(session, player, null);
		provider.createPlayer(session, callback);
		awaitCreated(3);
		assertSame(player, created.get(2));
	}
}
