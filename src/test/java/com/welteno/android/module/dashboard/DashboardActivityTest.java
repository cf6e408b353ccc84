package com.welteno.android.module.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welteno.android.app.ncplus.R;
import com.welteno.android.core.DrmType;
import com.welteno.android.core.activities.NetAccessActivityTest;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.constants.BaseModuleConfiguration;
import com.welteno.android.core.registration.RegistrationManager;
import com.welteno.android.core.registration.StbMonitor;
import com.welteno.android.core.registration.StbState;
import com.welteno.android.core.util.ModuleUtils;
import com.welteno.android.core.widgets.ViewIdResources;

import com.welteno.ilite.starter.devreg.CredentialsFactory;
import com.welteno.ilite.starter.devreg.DeviceRegistry;

import stubs.shell.ArmDevice;
import stubs.shell.HostDevice;
import stubs.shell.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardActivityTest {
	private final Application context = RuntimeEnvironment.getApplication();

	/**
	 * Every dashboard a test builds is kept here, so end() can take each one through pause, stop
	 * and destroy.
	 */
	private final List<ActivityController<DashboardActivity>> dashboards = new ArrayList<ActivityController<DashboardActivity>>();

	@BeforeClass
	public static void phone() {
		ArmDevice.emulate();
		HttpStandIn.start();
	}

	@AfterClass
	public static void machine() throws Exception {
		ArmDevice.restore();
		// Restarts the network monitor through another test class's helper once this class is
		// done.
		NetAccessActivityTest.restartNetworkMonitor();
	}

	/** The home screen, started and on the screen; it ends with the test. */
	private DashboardActivity dashboard() {
		ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
		dashboards.add(controller);
		HostDevice.showWindow(controller.get());
		return controller.get();
	}

	@After
	public void end() {
		for (ActivityController<DashboardActivity> controller : dashboards) {
			controller.pause().stop().destroy();
		}
	}

	@SuppressWarnings("unchecked")
	private SharedPreferences preferences() {
		// The raw double cast lets the marker class be passed where a Class of a
		// BaseModuleConfiguration subtype is typed. The annotation silences the unchecked warning
		// this causes.
		return ModuleUtils.getModulePreferences(context, (Class<? extends BaseModuleConfiguration>) (Class) DashboardItemMarker.class);
	}

	/** What the application does at its start: the profiles and the codecs of the player plug-ins. */
	@Before
	public void configure() throws Exception {
		HostDevice.install(context);
		// The cached provider is cleared through reflection. The feature map and fallback profiles
		// set below then apply to a fresh instance, not to one left by an earlier test.
		Field instance = RuntimeConfigurationProvider.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Map<VideoCodec, Set<DrmType>> codecs = new HashMap<VideoCodec, Set<DrmType>>();
		codecs.put(VideoCodec.AVC, EnumSet.of(DrmType.NONE));
		codecs.put(VideoCodec.MPEG, EnumSet.of(DrmType.NONE));
		RuntimeConfigurationProvider.setFeatureMap(codecs);
		RuntimeConfigurationProvider.setFallbackStream(context.getResources().openRawResource(R.raw.devices_profiles));
		// Setting show_terms_of_use to false keeps the terms screen from opening. The icon list
		// names the icon class twice and is stored as a JSON array string.
		preferences().edit().putBoolean("show_terms_of_use", false)
				.putString("dashboard_modules_icons_json_array", "[\"" + DashboardIcon.class.getName() + "\",\"" + DashboardIcon.class.getName() + "\"]")
				.commit();
	}

	/**
	 * Advances the main looper's clock 100 ms per step and sleeps 20 ms between steps, so
	 * background loads can post their results. run(3000) makes 30 steps, about 600 ms of real
	 * time.
	 */
	private static void run(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/**
	 * The container holds one LinearLayout per row, and each row's children are its items.
	 * Counting them over every row gives the total. A container with no rows gives 0.
	 */
	private static int items(DashboardActivity dashboard, int rowsContainer) {
		LinearLayout rows = (LinearLayout) dashboard.findViewById(rowsContainer);
		int count = 0;
		for (int i = 0; i < rows.getChildCount(); i++) {
			count += ((LinearLayout) rows.getChildAt(i)).getChildCount();
		}
		return count;
	}

	/**
	 * Expects at least one row with at least one item. The first child of the first row is the
	 * leftmost item.
	 */
	private static View firstItem(DashboardActivity dashboard, int rowsContainer) {
		return ((LinearLayout) ((LinearLayout) dashboard.findViewById(rowsContainer)).getChildAt(0)).getChildAt(0);
	}

	/**
	 * Clicks the item's poster button and runs the posted click handling. It returns the action of
	 * the next activity started, which consumes the recorded intent, so consecutive calls see
	 * consecutive starts.
	 */
	private String opened(View item) {
		item.findViewById(DashboardIds.row_item_poster_image_button).performClick();
		ShadowLooper.idleMainLooper();
		return shadowOf(context).getNextStartedActivity().getAction();
	}

	@Test
	public void rowsFillFromTheCatalogAndOpenTheirItem() throws Exception {
		DashboardActivity dashboard = dashboard();
		run(3000);

		// The VOD and most-watched rows only need to hold something. The radio row must hold
		// exactly two items.
		assertTrue(items(dashboard, DashboardIds.latestVodRowsContainer) > 0);
		assertTrue(items(dashboard, DashboardIds.mostWatchedRowsContainer) > 0);
		assertEquals(2, items(dashboard, DashboardIds.topRadioRowsContainer));
		// rows bound before the first layout have no size for posters; the reload that a later
		// visit makes (onRestart) brings them
		dashboard.panelManager.resumeAll();
		// A second run gives the reloaded rows time to fetch their posters.
		run(3000);
		View radio = firstItem(dashboard, DashboardIds.topRadioRowsContainer);
		// the poster came from the server, so the title placeholder stays hidden
		assertEquals(View.GONE, radio.findViewById(DashboardIds.row_item_title_text_view).getVisibility());
		// A poster drawable is set on the button, which is what keeps the title hidden.
		assertNotNull(((ImageButton) radio.findViewById(DashboardIds.row_item_poster_image_button)).getDrawable());

		assertEquals("com.welteno.android.core.constants.GOTO_VOD_ASSET", opened(firstItem(dashboard, DashboardIds.latestVodRowsContainer)));
		// The module lock is released between the VOD open and the radio open, so each click
		// starts its own activity.
		ModuleUtils.releaseLock();
		assertEquals("com.welteno.android.core.constants.GOTO_RADIO_ASSET", opened(radio));
		// live playback asks for the registration of this device first
		assertEquals("com.welteno.android.core.constants.REGISTER", opened(firstItem(dashboard, DashboardIds.mostWatchedRowsContainer)));
	}

	@Test
	public void aRadioRowWithoutItsPosterShowsTheStationName() throws Exception {
		DashboardActivity dashboard = dashboard();
		run(3000);

		// the title that shows in place of a poster that does not load
		TextView title = (TextView) firstItem(dashboard, DashboardIds.topRadioRowsContainer).findViewById(DashboardIds.row_item_title_text_view);
		assertEquals("Jazz FM", title.getText().toString());
	}

	@Test
	public void offlineRowsWaitForTheNetworkAndFillWhenItReturns() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and a sticky broadcast saying there is no connectivity, the app
		// sees the phone as offline before the dashboard starts.
		shadowOf(manager).setActiveNetworkInfo(null);
		context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		DashboardActivity dashboard = dashboard();
		run(1000);
		// While offline, the radio rows stay invisible instead of showing empty.
		assertEquals(View.INVISIBLE, dashboard.findViewById(DashboardIds.topRadioRowsContainer).getVisibility());

		// Installing the host device again brings the network back. The waiting rows then load and
		// become visible with their two items.
		HostDevice.install(context);
		run(3000);

		assertEquals(View.VISIBLE, dashboard.findViewById(DashboardIds.topRadioRowsContainer).getVisibility());
		assertEquals(2, items(dashboard, DashboardIds.topRadioRowsContainer));
	}

	@Test
	public void stbSectionShowsTheBoxAndItsPopup() throws Exception {
		// Credentials and a registered device give the registration data that the box monitor
		// starts from.
		DeviceRegistry.setCredentials(CredentialsFactory.credentialsType1("100200300", "secret"));
		DeviceRegistry.registerDevice(DeviceRegistry.listAccounts().get(0), "Phone", "uid-1", "1234", "uid-1");
		// what the start-up does for a registered device (RegistrationManager.init, once a process)
		StbMonitor.startMonitoring(RegistrationManager.getStbData());
		// Polls up to 100 times, each run(100) being a single 100 ms step, until the monitor
		// leaves NOT_AVAILABLE. If it never does, the loop simply ends and the assertions below
		// decide.
		for (int i = 0; i < 100 && StbMonitor.getState() == StbState.NOT_AVAILABLE; i++) {
			run(100);
		}
		DashboardActivity dashboard = dashboard();
		run(1000);

		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.stbSection).getVisibility());
		// The box icon opens a popup. It shows the contract number from the credentials above, the
		// box's smart card and its friendly name.
		dashboard.findViewById(R.id.stbIcon).performClick();
		View popup = shadowOf(context).getLatestPopupWindow().getContentView();
		assertEquals("100200300", ((TextView) popup.findViewById(DashboardIds.stbContractNoTextView)).getText().toString());
		assertEquals("12345678901", ((TextView) popup.findViewById(DashboardIds.stbSmartCardTextView)).getText().toString());
		assertEquals("Living room", ((TextView) popup.findViewById(DashboardIds.stbFriendlyName)).getText().toString());
	}

	@Test
	public void termsOfUseComeFirstOnTheFirstRun() {
		// Removing the flag makes the dashboard treat this as its first run, so it starts the
		// terms screen before anything else.
		preferences().edit().remove("show_terms_of_use").commit();
		DashboardActivity dashboard = dashboard();

		Intent terms = shadowOf(context).getNextStartedActivity();
		assertEquals("com.welteno.android.core.constants.SHOW_TERMS_OF_USE", terms.getAction());
		// After result code 2 is delivered, the flag is stored as false. Reading it with a default
		// of true shows that it was written.
		shadowOf(dashboard).receiveResult(terms, 2, null);
		assertFalse(preferences().getBoolean("show_terms_of_use", true));
	}

	@Test
	public void termsAcceptedWhenTheDashboardComesBackAreNotShownAgainAndTheRowsFill() throws Exception {
		preferences().edit().remove("show_terms_of_use").commit();
		DashboardActivity dashboard = dashboard();
		Intent terms = shadowOf(context).getNextStartedActivity();

		// the terms screen covered the dashboard: it restarts before its result arrives
		dashboards.get(0).pause().stop().restart();
		// The result arrives after restart and before resume, the order in which the platform
		// delivers results to a returning activity.
		shadowOf(dashboard).receiveResult(terms, 2, null);
		dashboards.get(0).resume();
		run(3000);

		// No second terms screen is started, and the rows fill once the dashboard resumes.
		assertNull(shadowOf(context).getNextStartedActivity());
		assertEquals(2, items(dashboard, DashboardIds.topRadioRowsContainer));
	}

	@Test
	public void backTwiceWithinTheTimeoutExits() {
		DashboardActivity dashboard = dashboard();

		// The first back shows the toast. After 2.5 s of looper time the window has passed, so the
		// second back only starts a new window. The third back inside that window kills the
		// process.
		dashboard.onBackPressed();
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(ViewIdResources.toast_message);
		assertEquals(context.getString(R.string.back_press_message), toast.getText().toString());
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		dashboard.onBackPressed();
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		dashboard.onBackPressed();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void anExitIntentEndsTheApp() {
		DashboardActivity dashboard = dashboard();

		// The exit extra on a new intent finishes the activity and kills the process.
		dashboard.onNewIntent(new Intent().putExtra("PARAM_EXIT_APPLICATION", true));

		assertTrue(dashboard.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
