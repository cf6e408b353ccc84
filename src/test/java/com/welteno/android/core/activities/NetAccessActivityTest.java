/*
 * Tests NetAccessActivity's reaction to network changes driven through HostDevice. Losing the
 * network opens the no-internet screen, and falling back on mobile data, which is not allowed,
 * opens the mobile-access screen. Once paused, the activity opens neither. Each test starts on
 * Wi-Fi with mobile data not allowed and ends with the activity paused, and after the class the
 * process-wide NetworkMonitor's receiver is put back into its first-start state.
 */
package com.welteno.android.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.content.Intent;

import com.welteno.android.core.util.NetworkMonitor;
import com.welteno.android.core.widgets.internet.InternetMobileAccessActivity;
import com.welteno.android.core.widgets.internet.NoInternetAccessActivity;

import stubs.shell.HostDevice;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetAccessActivityTest {

	private final Application context = RuntimeEnvironment.getApplication();

	/** The phone is on Wi-Fi ("on"), on mobile data only ("mobile") or on nothing ("off"). */
	private void connect(String network) {
		HostDevice.network(context, network);
		// Idling the main looper delivers the connectivity change before the test checks for a
		// started activity.
		ShadowLooper.idleMainLooper();
	}

	private String nextStartedActivity() {
		Intent next = shadowOf(context).getNextStartedActivity();
		// Only the class name of an explicit intent is returned.
		return next == null ? null : next.getComponent().getClassName();
	}

	private ActivityController<NetAccessActivity> activity;

	@After
	public void pause() {
		// NetworkMonitor is one for the process: a resumed activity would keep its listeners.
		activity.pause();
	}

	/**
	 * The network monitor is one per process: after a test class it starts over as in a new
	 * process, waiting for the system's first announcement.
	 */
	@AfterClass
	public static void restartNetworkMonitor() throws Exception {
		// The receiver lives inside the monitor singleton, so its flags are set by reflection.
		Field field = NetworkMonitor.class.getDeclaredField("receiver");
		field.setAccessible(true);
		Object receiver = field.get(NetworkMonitor.getInstance());
		field = receiver.getClass().getDeclaredField("accessPending");
		field.setAccessible(true);
		// accessPending is set to true and mobileAccessNotified to false.
		field.setBoolean(receiver, true);
		field = receiver.getClass().getDeclaredField("mobileAccessNotified");
		field.setAccessible(true);
		field.setBoolean(receiver, false);
	}

	@Before
	public void mobileDataNotAllowed() {
		// Mobile access is disabled before connecting to Wi-Fi, so leaving Wi-Fi for mobile data
		// counts as unwanted.
		NetworkMonitor.getInstance().setMobileAccessEnabled(false);
		connect("on");
	}

	@Test
	public void losingTheNetworkOpensTheNoInternetScreen() {
		activity = Robolectric.buildActivity(NetAccessActivity.class).setup();
		// Staying on Wi-Fi starts nothing.
		assertNull(nextStartedActivity());

		connect("off");

		assertEquals(NoInternetAccessActivity.class.getName(), nextStartedActivity());
	}

	@Test
	public void fallingBackOnMobileDataOpensTheMobileAccessScreen() {
		activity = Robolectric.buildActivity(NetAccessActivity.class).setup();

		connect("mobile");

		assertEquals(InternetMobileAccessActivity.class.getName(), nextStartedActivity());
	}

	@Test
	public void aPausedActivityNoLongerOpensTheScreens() {
		activity = Robolectric.buildActivity(NetAccessActivity.class).setup();
		// The activity is paused before the network goes.
		activity.pause();

		connect("off");

		assertNull(nextStartedActivity());
		// Resuming here gives the @After method a resumed activity to pause.
		activity.resume();
	}
}
