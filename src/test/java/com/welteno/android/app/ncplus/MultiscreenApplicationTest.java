/*
 * Starts the real MultiscreenApplication under Robolectric on an emulated phone. The test checks
 * that start-up produced playback codecs for both source types and a local device profiles file,
 * and that the splash screen then opens the home screen and finishes. Class teardown releases the
 * process-wide DRM player, purges the agent's database and empties the recordings scheduler's
 * listener list.
 */
package com.welteno.android.app.ncplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.content.Intent;

import com.obmelia.drmagent.v2.DRMAgent.DRMAgentFactory;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.activities.SplashScreenActivity;
import com.welteno.android.core.configuration.PlaybackRuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.player.DrmPlayerProvider;
import com.welteno.android.core.scheduler.RecordingsSchedulerManager;

import stubs.shell.ArmDevice;
import stubs.shell.HostDevice;

/**
 * Naming MultiscreenApplication here makes Robolectric create that application before the test
 * runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MultiscreenApplication.class)
public class MultiscreenApplicationTest {

	@BeforeClass
	public static void phone() {
		ArmDevice.emulate();
		HostDevice.identity();
	}

	/**
	 * The process ends: its DRM agent and its store go, and the application's follow-me watcher
	 * leaves the scheduler, one per process.
	 */
	@AfterClass
	public static void machine() throws Exception {
		ArmDevice.restore();
		DrmPlayerProvider.release();
		DRMAgentFactory.purgeDatabase(RuntimeEnvironment.getApplication());
		// The scheduler's listener list is private, so it is reached and cleared by reflection.
		Field listeners = RecordingsSchedulerManager.class.getDeclaredField("schedulerListeners");
		listeners.setAccessible(true);
		((List<?>) listeners.get(RecordingsSchedulerManager.getInstance(RuntimeEnvironment.getApplication()))).clear();
	}

	@Test
	public void theApplicationSetsUpThePhoneAndTheStartReachesTheHomeScreen() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		// the configuration is read once per process; earlier tests of this JVM may have read it
		Field cached = RuntimeConfigurationProvider.class.getDeclaredField("instance");
		cached.setAccessible(true);
		cached.set(null, null);

		// The codec lists are read after the cache was cleared, so they come from this process's
		// profiles.
		PlaybackRuntimeConfiguration playback = RuntimeConfigurationProvider.get(application).getPlaybackConfiguration();
		assertFalse(playback.getCodecs(SourceType.STB).isEmpty());
		assertFalse(playback.getCodecs(SourceType.INTERNET).isEmpty());
		assertTrue(new File(application.getFilesDir(), "device_profiles.xml").exists());

		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Intent next = null;
		// Waits up to 200 rounds of 100 ms of looper time plus a 50 ms sleep each, about 10 s of
		// real time, for the splash screen to start an activity.
		for (int i = 0; i < 200 && next == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			next = shadowOf(application).getNextStartedActivity();
			Thread.sleep(50);
		}
		// If nothing was started, next is null and this line throws instead of reporting a failed
		// assertion.
		assertEquals("com.welteno.android.core.constants.GOTO_HOMESCREEN", next.getAction());
		assertTrue(splash.isFinishing());
	}
}
