/*
 * Tests the dashboard's start-up icons and what tapping each one opens. The icons helper clears
 * the cached runtime configuration, gives it a codec feature map and the raw device profiles, runs
 * DashboardIconsInitializer, and reads back the icon class names it stored as JSON in the
 * dashboard module's preferences. The second test builds DashboardActivity on that list, taps
 * every IconButton in turn and records the activity intent each tap starts. Class setup and
 * teardown switch the emulated device on and off and reset the process-wide network monitor.
 */
package com.welteno.android.app.ncplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.welteno.android.core.DrmType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.activities.NetAccessActivityTest;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.constants.BaseModuleConfiguration;
import com.welteno.android.core.registration.StbSearcher;
import com.welteno.android.core.util.ModuleUtils;
import com.welteno.android.core.widgets.IconButton;
import com.welteno.android.module.dashboard.DashboardActivity;
import com.welteno.android.module.dashboard.DashboardItemMarker;

import stubs.shell.ArmDevice;
import stubs.shell.HostDevice;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DashboardIconsInitializerTest {
	private final Application context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void phone() {
		ArmDevice.emulate();
	}

	@AfterClass
	public static void machine() throws Exception {
		ArmDevice.restore();
		// The network monitor is one per process, so it is reset for the test classes that run
		// after this one.
		NetAccessActivityTest.restartNetworkMonitor();
	}

	@SuppressWarnings("unchecked")
	private SharedPreferences preferences() {
		// The cast through a raw Class lets DashboardItemMarker pass where a
		// BaseModuleConfiguration class is expected, which is why the unchecked warning is
		// suppressed.
		return ModuleUtils.getModulePreferences(context, (Class<? extends BaseModuleConfiguration>) (Class) DashboardItemMarker.class);
	}

	/** The start-up's icon list for a player that decodes these codecs, by simple class name. */
	private List<String> icons(VideoCodec... codecs) throws Exception {
		// Clearing the cached instance makes the configuration rebuild from the feature map and
		// profile stream set below.
		Field instance = RuntimeConfigurationProvider.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Map<VideoCodec, Set<DrmType>> features = new HashMap<VideoCodec, Set<DrmType>>();
		for (VideoCodec codec : codecs) {
			// Each requested codec is declared playable without DRM.
			features.put(codec, EnumSet.of(DrmType.NONE));
		}
		RuntimeConfigurationProvider.setFeatureMap(features);
		RuntimeConfigurationProvider.setFallbackStream(context.getResources().openRawResource(R.raw.devices_profiles));
		new DashboardIconsInitializer().initialize(context);
		JSONArray names = new JSONArray(preferences().getString("dashboard_modules_icons_json_array", null));
		List<String> icons = new ArrayList<String>();
		for (int i = 0; i < names.length(); i++) {
			// Only the text after the last dot is kept, so "x.y.LiveIcon" becomes "LiveIcon". A
			// name without a dot gives lastIndexOf -1, so the whole name is kept.
			icons.add(names.getString(i).substring(names.getString(i).lastIndexOf('.') + 1));
		}
		return icons;
	}

	@Test
	public void withoutInternetCodecsTheInternetIconsStayAway() throws Exception {
		// With MPEG alone, the list has no video-on-demand icon.
		assertEquals(Arrays.asList("LiveIcon", "RecordingsIcon", "EpgIcon", "RadioIcon", "RcuIcon", "ReminderIcon", "SettingsIcon"),
				icons(VideoCodec.MPEG));
	}

	@Test
	public void eachIconOnTheHomeScreenOpensItsModule() throws Exception {
		HostDevice.install(context);
		// The list is stored in preferences before the dashboard is built, and DashboardActivity
		// reads it from there.
		icons(VideoCodec.AVC, VideoCodec.MPEG);
		preferences().edit().putBoolean("show_terms_of_use", false).commit();
		// what the start-up does (RegistrationManager.init): the search for set-top boxes on the LAN
		ReflectionHelpers.setStaticField(StbSearcher.class, "initialized", false);
		StbSearcher.initializeSearch();
		// the box answers at once: no waiting for the search's 15 s timeout
		ReflectionHelpers.setStaticField(StbSearcher.class, "searchFuture", null);
		ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
		HostDevice.showWindow(controller.get());
		LinearLayout icons = (LinearLayout) controller.get().findViewById(com.welteno.android.module.dashboard.R.id.icons);

		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < icons.getChildCount(); i++) {
			View icon = icons.getChildAt(i);
			if (!(icon instanceof IconButton)) {
				continue;
			}
			long now = SystemClock.uptimeMillis();
			// A down event and an up event 50 ms later at the same point inside the icon make one
			// tap.
			icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
			icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
			Intent next = null;
			// Waits up to 100 rounds. Each round runs 100 ms of the main looper and sleeps 20 ms,
			// so background work can finish before an intent is looked for.
			for (int wait = 0; wait < 100 && next == null; wait++) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				next = shadowOf(context).getNextStartedActivity();
				Thread.sleep(20);
			}
			// Records the component's short class name for an explicit intent, the action for an
			// implicit one, or null if nothing started.
			opened.add(next == null ? null : next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction());
			// The module lock is released after each tap, before the next icon is pressed.
			ModuleUtils.releaseLock();
		}
		// The activity is taken through pause, stop and destroy so it does not outlive the test.
		controller.pause().stop().destroy();

		// live TV and recordings ask for the registration of this device first
		String actions = "com.welteno.android.core.constants.", module = "com.welteno.android.module.";
		// Nine taps are expected: three icons ask for registration and the other six open their
		// module's activity.
		assertEquals(Arrays.asList(actions + "REGISTER", actions + "REGISTER", module + "vod.VodProviderListActivity", actions + "REGISTER",
				module + "epg.EpgServiceAssetsListActivity", module + "radio.RadioActivity", module + "rcu.RcuActivity",
				module + "reminders.ReminderListActivity", module + "settings.SettingsActivity"), opened);
	}
}
