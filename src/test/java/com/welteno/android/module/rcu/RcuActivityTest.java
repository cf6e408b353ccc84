/*
 * Robolectric tests of the remote-control screen against the set-top boxes of the iLite engine
 * stub. Before each test the StbSearcher statics are reset and a new search runs until it finds at
 * least one box; the multiroom manager is then paired with the registered one. Each test opens
 * RcuActivity, which is recorded for teardown, and waits until a box is selected. It then drives
 * views by touch events or an input connection and compares IliteEngine.inputEvents() with the
 * expected strings. Every wait goes through waitFor, which drains the main looper between checks
 * and fails after 10 s of real time.
 */
package com.welteno.android.module.rcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welteno.android.core.registration.StbSearcher;
import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.ModuleUtils;
import com.welteno.android.core.widgets.ViewIdResources;
import com.welteno.android.core.widgets.popup.PopupDialogFragment;
import com.welteno.ilite.multiroom.MultiroomManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.ilite.IliteEngine;

/** The remote control as the dashboard tile opens it, over the set-top box of the iLite stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RcuActivityTest {

	/**
	 * Each round first runs everything queued on the main looper, then checks the condition and
	 * sleeps 20 ms. It fails with "timed out" once 10000 ms of wall time have passed, and any
	 * exception the condition throws propagates.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** The box sees these input events, after the ones the test has already read. */
	static void assertSent(String... events) throws Exception {
		final List<String> expected = Arrays.asList(events);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits only until enough events exist. The comparison below covers the whole
				// recorded list, so an extra event also fails, and the callers repeat earlier
				// events in their later calls.
				return IliteEngine.inputEvents().size() >= expected.size();
			}
		});
		assertEquals(expected, IliteEngine.inputEvents());
	}

	/** The popup the activity shows, once its view is there. */
	static PopupDialogFragment popup(FragmentActivity activity) {
		// Returns the first PopupDialogFragment whose view has been created, or null if none has.
		for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof PopupDialogFragment && ((PopupDialogFragment) fragment).getView() != null) {
				return (PopupDialogFragment) fragment;
			}
		}
		return null;
	}

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// Builds a single-pointer event at the view's centre, with equal down and event times. A
		// view that was never laid out has zero size, so the touch lands at (0, 0).
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
	}

	@Before
	public void searchTheNetwork() throws Exception {
		// A new search on this test's engine; its 15 s wait is taken as over, as its timeout task does.
		ReflectionHelpers.setStaticField(StbSearcher.class, "initialized", false);
		ReflectionHelpers.setStaticField(StbSearcher.class, "stbsInNetwork", new ArrayList<UpnpDevice>());
		StbSearcher.initializeSearch();
		ReflectionHelpers.setStaticField(StbSearcher.class, "searchFuture", null);
		// Blocks until the search lists at least one box.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return !StbSearcher.getStbsInNetwork().isEmpty();
			}
		});
		// The app pairs with the registered box; input events reach only a paired one.
		MultiroomManager.setMediaServers("00AABB112233");
	}

	/** Activities of the test, closed after it so that the network monitor keeps no listener of theirs. */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@After
	public void close() {
		// Each activity opened in the test is taken down in the order it was opened.
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		// The search of this test's engine ends with it.
		ReflectionHelpers.setStaticField(StbSearcher.class, "initialized", false);
		// The box list is emptied along with the flag, so the next search starts with none.
		ReflectionHelpers.setStaticField(StbSearcher.class, "stbsInNetwork", new ArrayList<UpnpDevice>());
	}

	private RcuActivity open() throws Exception {
		// The controller is recorded before the wait, so close() still tears it down if the wait
		// times out.
		ActivityController<RcuActivity> controller = Robolectric.buildActivity(RcuActivity.class).setup();
		opened.add(controller);
		final RcuActivity activity = controller.get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getSelectedStb() is non-null once the activity has picked a box from the search.
				return activity.getSelectedStb() != null;
			}
		});
		return activity;
	}

	@Test
	public void tileOpensTheRemoteOnlyWithABoxOfferingIt() throws Exception {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		opened.add(controller);
		final FragmentActivity dashboard = controller.get();
		// A plain FragmentActivity hosts the tile, built with null attributes and style 0, and
		// stands in for the dashboard.
		RcuIcon tile = new RcuIcon(dashboard, null, 0);
		dashboard.setContentView(tile);
		tile.openModule();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(dashboard).peekNextStartedActivity() != null;
			}
		});
		assertEquals(RcuActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		// The lock is released before the tile is opened a second time below.
		ModuleUtils.releaseLock();

		// Switching stb-1's service to ContentDirectory removes its remote-control service; the
		// wait below runs until the searcher sees the change.
		IliteEngine.update("stb-1", "upnpService", "urn:schemas-upnp-org:service:ContentDirectory:1");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return !StbSearcher.getStbsInNetwork().get(0).isRemoteControlService();
			}
		});
		tile.openModule();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return popup(dashboard) != null;
			}
		});
		PopupDialogFragment popup = popup(dashboard);
		assertEquals("No set-top box was found on your network.",
				((TextView) popup.getView().findViewById(ViewIdResources.popupBody)).getText().toString());
		// This time no activity is started; only the popup is shown.
		assertEquals(null, shadowOf(dashboard).getNextStartedActivity());
	}

	@Test
	public void heldKeyRepeatsUntilReleased() throws Exception {
		RcuActivity activity = open();
		assertEquals("Living room", ((TextView) activity.findViewById(ViewIds.deviceName)).getText().toString());
		View up = activity.findViewById(ViewIds.rcu_button_up);

		touch(up, MotionEvent.ACTION_DOWN);
		// The press alone sends one key-down with code 103.
		assertSent("uuid:stb-1:ev=keydn,code=103");
		// Held: it repeats after 300 ms, then every 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
		touch(up, MotionEvent.ACTION_UP);
		// Over 450 ms, repeats fall at 300 ms and 400 ms. With the initial press that makes three
		// key-downs, followed by one key-up on release.
		assertSent("uuid:stb-1:ev=keydn,code=103", "uuid:stb-1:ev=keydn,code=103", "uuid:stb-1:ev=keydn,code=103",
				"uuid:stb-1:ev=keyup,code=103");
	}

	@Test
	public void keyboardSendsCharactersAndBackspace() throws Exception {
		RcuActivity activity = open();
		KeyboardEditText field = (KeyboardEditText) activity.findViewById(ViewIds.editText);

		// Each committed character becomes a key-down and key-up pair with code 30, and char holds
		// its code point: 72 for 'H' and 105 for 'i'.
		field.onCreateInputConnection(new EditorInfo()).commitText("Hi", 1);
		// Backspace is sent as code 14 without a char field, once the key-up of DEL reaches the
		// field.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		assertSent("uuid:stb-1:dev=kb,ev=keydn,code=30,char=72", "uuid:stb-1:dev=kb,ev=keyup,code=30,char=72",
				"uuid:stb-1:dev=kb,ev=keydn,code=30,char=105", "uuid:stb-1:dev=kb,ev=keyup,code=30,char=105",
				"uuid:stb-1:dev=kb,ev=keydn,code=14", "uuid:stb-1:dev=kb,ev=keyup,code=14");
	}

	@Test
	public void shortcutKeysAndAppsReachTheBox() throws Exception {
		RcuActivity activity = open();
		View vod = activity.findViewById(ViewIds.vodButton);
		touch(vod, MotionEvent.ACTION_DOWN);
		touch(vod, MotionEvent.ACTION_UP);
		assertSent("uuid:stb-1:ev=keydn,code=361", "uuid:stb-1:ev=keyup,code=361");

		// Third row of the apps page: MUSIC after PVOD, IVOD, RECORDINGS and YOUTUBE.
		ListView apps = (ListView) activity.findViewById(ViewIds.applicationsListView);
		// Builds the row at position 2 straight from the adapter, with no layout pass, and takes
		// its left icon.
		TextView music = (TextView) apps.getAdapter().getView(2, null, apps).findViewById(ViewIds.rcuApplicationIconLeft);
		assertEquals("Music", music.getText().toString());
		music.performClick();
		// The key events from the VOD button stay in the recorded list ahead of the shortcut.
		assertSent("uuid:stb-1:ev=keydn,code=361", "uuid:stb-1:ev=keyup,code=361", "uuid:stb-1:shortcut=MUSIC");
	}

	@Test
	public void keysFollowTheBoxChosenInThePicker() throws Exception {
		// The loaded configuration adds a second box to the engine.
		IliteEngine.load("ilite/rcu_second_box.json");
		final RcuActivity activity = open();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return StbSearcher.getStbsInNetwork().size() == 2;
			}
		});
		((ViewPager) activity.findViewById(ViewIds.viewpager)).setCurrentItem(0);
		// Tapping the device name opens the box picker as a PopupWindow; item 1 picks the second
		// box.
		activity.findViewById(ViewIds.deviceName).performClick();
		PopupWindow picker = shadowOf(activity.getApplication()).getLatestPopupWindow();
		ListView boxes = (ListView) picker.getContentView().findViewById(ViewIdResources.stbSelectionListView);
		boxes.performItemClick(null, 1, 0);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "uuid:stb-2".equals(activity.getSelectedStb().getUdn());
			}
		});

		assertEquals("Bedroom", ((TextView) activity.findViewById(ViewIds.deviceName)).getText().toString());
		// That box has no shortcuts: the apps page goes.
		assertEquals(2, ((ViewPager) activity.findViewById(ViewIds.viewpager)).getAdapter().getCount());
		// The page mark of the first page follows, though the pager stays on it.
		assertEquals(DrawableIds.page_0_short,
				shadowOf(activity.findViewById(ViewIds.imageView).getBackground()).getCreatedFromResId());
		// After the switch, key events carry stb-2's UDN, and stb-2's OK key sends code 353.
		View ok = activity.findViewById(ViewIds.rcu_button_ok);
		touch(ok, MotionEvent.ACTION_DOWN);
		touch(ok, MotionEvent.ACTION_UP);
		assertSent("uuid:stb-2:ev=keydn,code=353", "uuid:stb-2:ev=keyup,code=353");
	}

	@Test
	public void losingTheLastBoxShowsTheNoDecoderPopupThatCloses() throws Exception {
		final RcuActivity activity = open();
		// Removing the only box makes the activity show its no-decoder dialog, which the loop
		// below waits for.
		IliteEngine.remove("stb-1");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.dialog != null && activity.dialog.getView() != null;
			}
		});
		assertEquals("No set-top box was found on your network.",
				((TextView) activity.dialog.getView().findViewById(ViewIdResources.popupBody)).getText().toString());

		// Cancelling the dialog and draining the looper leaves the activity finishing.
		activity.dialog.getDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
