/*
 * Exercises NoInternetAccessActivity and InternetMobileAccessActivity against a shadowed
 * ConnectivityManager that knows only a mobile network. Each screen's popup is found through the
 * popup fragment tag, and its texts and buttons are checked. The tests then check whether the
 * screen finishes or leaves to the home screen. NetworkMonitor is a singleton whose mobile-access
 * flag carries over between tests, so each test that depends on it sets it first. Every controller
 * it builds goes into the started list for tearDown.
 */
package com.welteno.android.core.widgets.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welteno.android.core.util.NetworkMonitor;
import com.welteno.android.core.widgets.ViewIdResources;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InternetScreensTest {
	/**
	 * Controllers are kept rather than only their activities so that tearDown can pause each one.
	 */
	private final List<ActivityController<? extends FragmentActivity>> started = new ArrayList<ActivityController<? extends FragmentActivity>>();

	private <T extends FragmentActivity> T start(Class<T> screen) {
		// setup() takes the activity through create, start and resume, so its popup and listeners
		// are already in place.
		ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
		started.add(controller);
		return controller.get();
	}

	/** Pausing takes the screens' listeners off the network monitor, which outlives each test. */
	@After
	public void tearDown() {
		for (ActivityController<? extends FragmentActivity> controller : started) {
			controller.pause();
		}
	}

	/** Only the mobile network, connected or not; no Wi-Fi. */
	private static void mobileNetwork(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Arguments: detailed state, network type, subtype 0, available true, and the connected
		// flag.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, connected);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		// With no connection there is no active network at all, rather than an inactive mobile
		// one.
		shadowOf(manager).setActiveNetworkInfo(connected ? mobile : null);
	}

	private static ViewGroup popup(FragmentActivity activity) {
		// Fragment commits run on the main looper, so idling first makes the shown popup findable.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment popup = activity.getSupportFragmentManager().findFragmentByTag("com.welteno.android.core.widgets.popup.");
		return (ViewGroup) popup.getView();
	}

	private static void assertExitsToHome(FragmentActivity activity) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// activity is checked once.
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.welteno.android.core.constants.GOTO_HOMESCREEN", home.getAction());
		assertTrue(home.getBooleanExtra("PARAM_EXIT_APPLICATION", false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noInternetScreenWaitsForTheNetworkAndClosesWhenItIsBack() {
		mobileNetwork(false);
		// Built here rather than through start() so the test keeps the controller to pause and
		// resume it. It is still added to started for tearDown.
		ActivityController<NoInternetAccessActivity> screen = Robolectric.buildActivity(NoInternetAccessActivity.class).setup();
		started.add(screen);
		ViewGroup popup = popup(screen.get());
		assertEquals("No internet connection", ((TextView) popup.findViewById(ViewIdResources.popupHead)).getText().toString());
		assertFalse(screen.get().isFinishing());

		// The network comes back while the screen is paused: on resume it closes.
		screen.pause();
		// The test enables mobile access as well as connecting the mobile network before resuming.
		NetworkMonitor.getInstance().setMobileAccessEnabled(true);
		mobileNetwork(true);
		screen.resume();
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void backTwiceOnTheNoInternetScreenExitsTheApplication() {
		mobileNetwork(false);
		NoInternetAccessActivity activity = start(NoInternetAccessActivity.class);

		// The first back press only shows a toast and starts nothing; the second exits.
		activity.onBackPressed();
		assertEquals("Press back again to exit.", ((TextView) ShadowToast.getLatestToast().getView().findViewById(ViewIdResources.toast_message)).getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.onBackPressed();
		assertExitsToHome(activity);
	}

	@Test
	public void agreeingToMobileDataEnablesItAndWaitingLeavesToTheHomescreen() {
		// Mobile access is turned off while a mobile network is connected, which puts the screen
		// in the state the test exercises.
		NetworkMonitor.getInstance().setMobileAccessEnabled(false);
		mobileNetwork(true);
		InternetMobileAccessActivity activity = start(InternetMobileAccessActivity.class);
		// The buttons sit in the first child row of popupButtons. Child 0 is the button that
		// enables mobile data.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) popup(activity).findViewById(ViewIdResources.popupButtons)).getChildAt(0);
		assertEquals("Use mobile data", ((TextView) buttons.getChildAt(0)).getText().toString());
		buttons.getChildAt(0).performClick();
		assertTrue(NetworkMonitor.getInstance().isMobileAccessEnabled());
		assertTrue(activity.isFinishing());

		// A second screen is started. Its other button leads to the home screen only after an
		// idle, because the exit is posted to the main looper.
		activity = start(InternetMobileAccessActivity.class);
		buttons = (ViewGroup) ((ViewGroup) popup(activity).findViewById(ViewIdResources.popupButtons)).getChildAt(0);
		buttons.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertExitsToHome(activity);
	}
}
