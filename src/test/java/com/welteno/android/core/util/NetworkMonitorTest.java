/*
 * Checks how the NetworkMonitor singleton reports network changes to its listeners. Each step sets
 * the mobile network state on the shadow ConnectivityManager with setMobile, then sends a
 * connectivity broadcast with broadcast, which idles the main looper so the monitor's receiver
 * runs. The assertions show that a broadcast with no change is not reported again and that a
 * removed listener hears nothing. The last test shows isNetworkUsable depends both on a connected
 * mobile network and on setMobileAccessEnabled.
 */
package com.welteno.android.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkMonitorTest {

	private final Application context = RuntimeEnvironment.getApplication();
	private final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

	/**
	 * Sets both the TYPE_MOBILE info and the active network; when disconnected the active network
	 * is null, as on a device with no connection.
	 */
	private void setMobile(boolean connected) {
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, connected);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(manager).setActiveNetworkInfo(connected ? mobile : null);
	}

	/**
	 * The no-connectivity flag is set apart from the shadow state, so a test can send a flag that
	 * disagrees with it.
	 */
	private void broadcast(boolean noConnectivity) {
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, noConnectivity));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listenersHearWhenAccessIsLostAndBack() {
		final List<Boolean> access = new ArrayList<Boolean>();
		AccessListener listener = new AccessListener() {
			@Override
			public void onAccessChanged(boolean enabled) {
				access.add(enabled);
			}
		};
		NetworkMonitor monitor = NetworkMonitor.getInstance();
		monitor.addAccessListener(listener, context);

		// Connected then lost gives true then false; the second lost broadcast repeats the state
		// and adds nothing.
		setMobile(true);
		broadcast(false);
		setMobile(false);
		broadcast(true);
		broadcast(true);
		setMobile(true);
		broadcast(false);
		// After removal the final lost broadcast is not heard, so the list ends at true, false,
		// true.
		monitor.removeAccessListener(listener, context);
		broadcast(true);

		assertEquals(Arrays.asList(true, false, true), access);
	}

	@Test
	public void mobileAccessIsAnnouncedAgainWhenTheMobileNetworkReturns() {
		final List<Boolean> mobile = new ArrayList<Boolean>();
		MobileAccessListener listener = new MobileAccessListener() {
			@Override
			public void onMobileAccessChanged(boolean enabled) {
				mobile.add(enabled);
			}
		};
		NetworkMonitor monitor = NetworkMonitor.getInstance();
		// Access is enabled before the listener joins; the two offline broadcasts reach a known
		// starting state, and clear drops what was heard on the way.
		monitor.setMobileAccessEnabled(true);
		monitor.addMobileListener(listener, context);
		setMobile(false);
		broadcast(true);
		broadcast(true);
		mobile.clear();

		// Trace: mobile returns (true), drops while the broadcast still reports connectivity
		// (false), returns (true), then drops with no connectivity; the expected list holds three
		// entries, so this last drop is not reported.
		setMobile(true);
		broadcast(false);
		setMobile(false);
		broadcast(false);
		setMobile(true);
		broadcast(false);
		setMobile(false);
		broadcast(true);
		monitor.removeMobileListener(listener, context);

		assertEquals(Arrays.asList(true, false, true), mobile);
	}

	@Test
	public void mobileNetworkIsUsableOnlyWhenMobileAccessIsEnabled() {
		NetworkMonitor monitor = NetworkMonitor.getInstance();
		setMobile(true);

		// With mobile connected, usability follows the access switch; once mobile is disconnected
		// it is false even with access enabled.
		monitor.setMobileAccessEnabled(false);
		assertFalse(monitor.isNetworkUsable(context));
		monitor.setMobileAccessEnabled(true);
		assertTrue(monitor.isNetworkUsable(context));
		setMobile(false);
		assertFalse(monitor.isNetworkUsable(context));
	}
}
