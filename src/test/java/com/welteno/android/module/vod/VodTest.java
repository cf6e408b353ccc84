/*
 * Drives the on-demand screens as a user would, under Robolectric. Tests load a catalog into
 * IliteEngine, open the provider list, and follow each started intent into the title grid, the
 * details and the player. They poll the view tree with waitFor until the expected texts appear.
 * Screens opened through open are recorded in opened so that close can tear them down after each
 * test. setUp first resets static singletons, the feature map and the DRM player provider so that
 * no state carries over from one test to the next, and HttpStandIn is started once for the class.
 */
package com.welteno.android.module.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.welteno.android.app.ncplus.R;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.fragments.popups.PopupFragment;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.parental.PinEnterDialog;
import com.welteno.android.core.widgets.ViewIdResources;
import com.welteno.android.core.widgets.search.SearchWidget;
import com.welteno.android.core.data.Program;
import com.welteno.android.core.player.DrmPlayerProvider;
import com.welteno.android.core.player.PlayerPlugin;
import com.welteno.android.drm.DrmPlayerPlugin;
import com.welteno.android.core.util.NetworkMonitor;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.DrmType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import com.welteno.ilite.starter.devreg.CredentialsFactory;
import com.welteno.ilite.starter.devreg.DeviceRegistry;

import stubs.ilite.IliteEngine;
import stubs.shell.ArmDevice;
import stubs.shell.HostDevice;
import stubs.shell.HttpStandIn;

/** The on-demand module as the dashboard tile opens it, over the VOD packages of the iLite stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VodTest {

	/**
	 * Each round idles the main looper for 100 ms so that posted and delayed work advances, then
	 * checks the condition, and sleeps 20 ms of real time so background threads can progress. Once
	 * 10 s of wall time pass with the condition still false, it fails with "timed out". Because
	 * the check comes after idling, even a condition that is already true costs one idle step.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * Runs once before all tests of the class.
	 */
	@BeforeClass
	public static void servers() {
		HttpStandIn.start();
	}

	/**
	 * Controllers of the screens opened through open, in opening order; close destroys each, and
	 * the resume test removes the last one by index.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		// Sends Robolectric's log output to standard out so that app logs appear beside the test
		// output.
		org.robolectric.shadows.ShadowLog.stream = System.out;
		IliteEngine.reset();
		// Clearing these static fields makes the configuration provider and the recording service
		// get built anew instead of being reused from an earlier test.
		ReflectionHelpers.setStaticField(RuntimeConfigurationProvider.class, "instance", null);
		ReflectionHelpers.setStaticField(RecordingService.class, "instance", null);
		// The feature map names only the AVC codec, with an empty set of DRM types.
		Map<VideoCodec, Set<DrmType>> features = new HashMap<VideoCodec, Set<DrmType>>();
		features.put(VideoCodec.AVC, Collections.<DrmType>emptySet());
		RuntimeConfigurationProvider.setFeatureMap(features);
		// Releasing before initialize drops any player plug-ins left from an earlier test.
		DrmPlayerProvider.release();
		// The phone's identity, which the DRM agent reads, and the app's player plug-in.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("356938035643809");
		DrmPlayerProvider.initialize(RuntimeEnvironment.getApplication(), Collections.<PlayerPlugin>singletonList(new DrmPlayerPlugin(RuntimeEnvironment.getApplication())));
		// The user allows playback over mobile data, which the emulated phone is on.
		NetworkMonitor.getInstance().setMobileAccessEnabled(true);
		RuntimeConfigurationProvider.setFallbackStream(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.devices_profiles));
	}

	@After
	public void close() {
		for (ActivityController<?> controller : opened) {
			// each screen unregisters the one screen-state receiver that it registered
			controller.pause().stop().destroy();
		}
		// Cleared again after the screens are gone, so a later test starts without the service
		// this one built.
		ReflectionHelpers.setStaticField(RecordingService.class, "instance", null);
		DrmPlayerProvider.release();
	}

	/**
	 * setup takes the activity through create, start and resume; the controller is recorded before
	 * the live activity is returned.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** The activity that the given one started last, opened. */
	private <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity also takes the intent off the shadow's queue, so each call
		// consumes one started intent, and an intent for another class fails the assertion.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return open(type, next);
	}

	/**
	 * Gathers texts in depth-first view order, which is the order that shows compares against.
	 */
	private static List<String> texts(View root, int id) {
		List<String> found = new ArrayList<String>();
		collect(root, id, found);
		return found;
	}

	private static void collect(View view, int id, List<String> found) {
		// Keeps a view only when its id matches, its parent is visible and its text is not empty;
		// the casts assume every matching view is a TextView with a View parent.
		if (view.getId() == id && ((View) view.getParent()).getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
			found.add(((TextView) view).getText().toString());
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	/**
	 * The condition holds only when the collected texts equal these exactly and in this order, so
	 * an extra item, a missing item or a different order keeps it false.
	 */
	private static Callable<Boolean> shows(final View root, final int id, final String... texts) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(root, id).equals(java.util.Arrays.asList(texts));
			}
		};
	}

	/**
	 * Opens the list with an empty intent; a shown Movies label marks the catalog as loaded.
	 */
	private VodProviderListActivity providers() throws Exception {
		VodProviderListActivity providers = open(VodProviderListActivity.class, new Intent());
		final View root = providers.getWindow().getDecorView();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(root, VodViewIds.provider_label).contains("Movies");
			}
		});
		return providers;
	}

	/** The title grid of the first package, as its tile opens it. */
	private VodPagerActivity grid() throws Exception {
		return grid("Movies");
	}

	/**
	 * find returns the label with this name, and its parent is the row whose provider button is
	 * clicked; the VodPagerActivity that the click started is then opened.
	 */
	private VodPagerActivity grid(String name) throws Exception {
		VodProviderListActivity providers = providers();
		((View) find(providers.getWindow().getDecorView(), VodViewIds.provider_label, name).getParent()).findViewById(VodViewIds.provider_button).performClick();
		return follow(providers, VodPagerActivity.class);
	}

	@Test
	public void providerListShowsThePackagesWithTheirPageCounter() throws Exception {
		IliteEngine.load("vod/more.json");
		VodProviderListActivity providers = open(VodProviderListActivity.class, new Intent());
		View root = providers.getWindow().getDecorView();
		// The pager holds the page beside the shown one too.
		waitFor(shows(root, VodViewIds.provider_label, "Movies", "Series", "Package 2", "Package 3", "Package 4", "Package 5", "Night"));
		TextView counter = (TextView) providers.findViewById(VodViewIds.vodProvidersListPageCounter);
		// With seven packages, the counter reads 1-6 of 7 on the first page and 7-7 of 7 on the
		// second, so a page holds six.
		assertEquals("1-6 of 7", counter.getText().toString());
		// No wait follows, because the counter must already have changed when setCurrentItem
		// returns.
		providers.providersPager.setCurrentItem(1);
		assertEquals("7-7 of 7", counter.getText().toString());
	}

	@Test
	public void aNewIntentListsItsOwnContainer() throws Exception {
		// The container extra decides what is listed: getLiveChannels lists Movies and Series, and
		// getChannel("8") lists Drama series.
		RecordingService service = RecordingService.getInstance(RuntimeEnvironment.getApplication());
		ActivityController<VodProviderListActivity> controller = Robolectric.buildActivity(VodProviderListActivity.class,
				new Intent().putExtra("PARAM_VOD_CONTAINER", service.getLiveChannels())).setup();
		opened.add(controller);
		View root = controller.get().getWindow().getDecorView();
		waitFor(shows(root, VodViewIds.provider_label, "Movies", "Series"));
		// As the empty list's "try again" does, the finished load is cleared before the new intent.
		controller.get().asyncStarted = false;
		// The activity is paused before the new intent and resumed after it, as Android does for a
		// running activity; the same decor view then has to show the new list.
		controller.pause().newIntent(new Intent().putExtra("PARAM_VOD_CONTAINER", service.getChannel("8"))).resume();
		waitFor(shows(root, VodViewIds.provider_label, "Drama series"));
	}

	@Test
	public void titleGridSortsByLatestAndByName() throws Exception {
		IliteEngine.load("vod/more.json");
		VodPagerActivity grid = grid();
		View root = grid.getWindow().getDecorView();
		// The default Latest sort gives Zulu, Cartoons, The Film. One click on the sort label
		// switches it to By name, which gives the alphabetical order.
		waitFor(shows(root, VodViewIds.vodTitleTextView, "Zulu", "Cartoons", "The Film"));
		assertEquals("All", ((TextView) grid.findViewById(VodViewIds.vodCategories)).getText().toString());
		TextView sort = (TextView) grid.findViewById(VodViewIds.vodSortType);
		assertEquals("Latest", sort.getText().toString());
		sort.performClick();
		assertEquals("By name", sort.getText().toString());
		waitFor(shows(root, VodViewIds.vodTitleTextView, "Cartoons", "The Film", "Zulu"));
	}

	@Test
	public void titleGridFiltersByCategoryAndSearchOpensATitle() throws Exception {
		IliteEngine.load("vod/more.json");
		final VodPagerActivity grid = grid("Series");
		View root = grid.getWindow().getDecorView();
		waitFor(shows(root, VodViewIds.vodTitleTextView, "Pilot", "Sitcom"));
		grid.findViewById(VodViewIds.vodCategories).performClick();
		// The category tree lives in a popup window rather than in the activity's views, so it is
		// taken from the latest popup window the application shadow recorded.
		final ListView tree = (ListView) shadowOf(grid.getApplication()).getLatestPopupWindow().getContentView().findViewById(ViewIdResources.categoriesListView);
		waitFor(shows(tree, ViewIdResources.categoryName, "All", "Drama series", "Comedy series"));
		// Position 1 is Drama series, since All sits at 0; both the label and the grid then narrow
		// to that category.
		tree.performItemClick(null, 1, 0);
		assertEquals("Drama series", ((TextView) grid.findViewById(VodViewIds.vodCategories)).getText().toString());
		waitFor(shows(root, VodViewIds.vodTitleTextView, "Pilot"));

		grid.findViewById(VodViewIds.searchIcon).performClick();
		SearchWidget widget = (SearchWidget) grid.findViewById(VodViewIds.searchWidget);
		// Typing starts the search. The wait holds until the adapter has exactly one item and that
		// item is a Program.
		widget.getEditText().setText("laughs");
		final ListView results = (ListView) widget.findViewById(ViewIdResources.searchResultListId);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.getAdapter() != null && results.getAdapter().getCount() == 1 && results.getAdapter().getItem(0) instanceof Program;
			}
		});
		// The click starts the details screen with the title as its serializable PARAM_VOD_ASSET
		// extra, and the id of that extra is checked.
		results.performItemClick(null, 0, 0);
		VodExtendedInfoActivity details = follow(grid, VodExtendedInfoActivity.class);
		assertEquals("Sitcom", ((Program) details.getIntent().getSerializableExtra("PARAM_VOD_ASSET")).getId());
	}

	/** The view with this id whose text is given. */
	private static View find(View view, int id, String text) {
		// A depth-first search that returns the first view with this id and exactly this text, or
		// null. Unlike collect, it checks neither visibility nor the parent.
		if (view.getId() == id && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) view).getChildAt(i), id, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The details of a title, as its poster in the grid opens them. */
	private VodExtendedInfoActivity details(String title) throws Exception {
		return details(grid(), title);
	}

	/**
	 * Waits for the title text to exist, then clicks its parent, the poster cell, rather than the
	 * text view.
	 */
	private VodExtendedInfoActivity details(VodPagerActivity grid, final String title) throws Exception {
		final View root = grid.getWindow().getDecorView();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(root, VodViewIds.vodTitleTextView, title) != null;
			}
		});
		((View) find(root, VodViewIds.vodTitleTextView, title).getParent()).performClick();
		return follow(grid, VodExtendedInfoActivity.class);
	}

	private static String title(VodExtendedInfoActivity details) {
		// The header switches between its two texts; the one it shows is the title.
		TextSwitcher header = (TextSwitcher) details.findViewById(VodViewIds.headerTitleTextSwitcher);
		return ((TextView) header.getCurrentView()).getText().toString();
	}

	private static String tag(VodExtendedInfoActivity details, int id) {
		// Reads from the child that the view switcher currently shows, because a switcher holds
		// more than one page and a lookup over the whole activity could reach the hidden one.
		View page = details.viewSwitcher.getCurrentView();
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	@Config(qualifiers = "land")
	public void aPhoneHeldSidewaysOnlyAsksToTurnUntilTheDetailsAreRebuilt() throws Exception {
		// Opened in landscape with no asset extra, the details screen must request sensor
		// portrait.
		VodExtendedInfoActivity details = open(VodExtendedInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VodExtendedInfoActivity.class));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, details.getRequestedOrientation());
	}

	@Test
	public void detailsShowTheTitleAndStepToTheNextAndPrevious() throws Exception {
		final VodExtendedInfoActivity details = details("Cartoons");
		assertTrue(title(details).contains("Cartoons"));
		assertEquals("kids", tag(details, VodViewIds.tagGenreValue));
		assertEquals("PL", tag(details, VodViewIds.tagCountryOfOriginValue));
		assertEquals("E. Animator", tag(details, VodViewIds.tagDirectorValue));
		final View next = details.viewSwitcher.getCurrentView().findViewById(VodViewIds.vodExtendedInfoNextButton);
		// Clicks next only after assetWatcher exists, reports valid, and the button is enabled.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return details.assetWatcher != null && details.assetWatcher.isValid() && next.isEnabled();
			}
		});
		next.performClick();
		// Waits for both the title and the genre to change, so the rating read next belongs to The
		// Film.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return title(details).contains("The Film") && "drama".equals(tag(details, VodViewIds.tagGenreValue));
			}
		});
		// The catalog gives the rating as DVB does, the age less 3.
		assertEquals("12 years", tag(details, VodViewIds.tagRatingValue));
		// Previous must lead back to Cartoons, with its genre restored as well.
		details.viewSwitcher.getCurrentView().findViewById(VodViewIds.vodExtendedInfoPreviousButton).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return title(details).contains("Cartoons") && "kids".equals(tag(details, VodViewIds.tagGenreValue));
			}
		});
	}

	/** The user registered this phone, with the PIN 4321. */
	private static void register() throws Exception {
		// Sets the account credentials, then registers the phone under the first listed account;
		// the PIN it registers, 4321, is the one the adult test enters.
		DeviceRegistry.setCredentials(CredentialsFactory.credentialsType1("100200300", "secret"));
		DeviceRegistry.registerDevice(DeviceRegistry.listAccounts().get(0), "My phone", "uid-1", "4321", "uid-1");
	}

	@Test
	public void adultPackageOpensOnlyAfterTheRightPin() throws Exception {
		// Of the two adult packages only the one the operator grants is active, and it alone is listed.
		IliteEngine.load("vod/adult.json");
		register();
		final VodProviderListActivity providers = open(VodProviderListActivity.class, new Intent());
		View root = providers.getWindow().getDecorView();
		waitFor(shows(root, VodViewIds.provider_label, "Movies", "Series", "Night"));
		((View) find(root, VodViewIds.provider_label, "Night").getParent()).findViewById(VodViewIds.provider_button).performClick();
		// A one-element array lets the anonymous Callable hand the dialog it finds back to the
		// test.
		final PinEnterDialog[] pin = new PinEnterDialog[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The fragment is looked up again on each poll, and the wait holds only once the
				// dialog is resumed.
				pin[0] = (PinEnterDialog) providers.getSupportFragmentManager().findFragmentByTag(PinEnterDialog.TAG);
				return pin[0] != null && pin[0].isResumed();
			}
		});
		// After the wrong PIN, idle runs any posted work, so a late start would still be caught by
		// the null check.
		pin[0].onPinEntered("1111");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(providers).peekNextStartedActivity());
		pin[0].onPinEntered("4321");
		shadowOf(Looper.getMainLooper()).idle();
		// The right PIN starts another provider list, flagged by the PARAM_VOD_XXX_CONTAINER
		// extra.
		Intent adult = shadowOf(providers).getNextStartedActivity();
		assertEquals(VodProviderListActivity.class.getName(), adult.getComponent().getClassName());
		assertTrue(adult.getBooleanExtra("PARAM_VOD_XXX_CONTAINER", false));
	}

	/** The player that a button of the details page opens, on a device that is registered. */
	private VodPlayerActivity player(VodExtendedInfoActivity details, int button) throws Exception {
		// The device is registered before the button is clicked.
		register();
		final ShadowActivity shadow = shadowOf(details);
		details.viewSwitcher.getCurrentView().findViewById(button).performClick();
		// peek leaves the started intent queued, so follow can still take it afterwards.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadow.peekNextStartedActivity() != null;
			}
		});
		// The player is shown in landscape only; the phone is turned for it.
		RuntimeEnvironment.setQualifiers("+land");
		return follow(details, VodPlayerActivity.class);
	}

	/** The popup of the player screen whose title starts with head, once it shows. */
	private static PopupFragment popup(final VodPlayerActivity player, final String head) throws Exception {
		// Looks the popup up by its tag on each poll until its dialog exists and its head starts
		// with the given text; the array carries the match out of the Callable.
		final PopupFragment[] found = new PopupFragment[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				found[0] = (PopupFragment) player.getSupportFragmentManager().findFragmentByTag("com.welteno.android.core.widgets.popup.");
				return found[0] != null && found[0].getDialog() != null
						&& text(found[0], ViewIdResources.popupHead).startsWith(head);
			}
		});
		return found[0];
	}

	private static String text(PopupFragment popup, int id) {
		return ((TextView) popup.getDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void paidTitleEndsAtTheActivationPopupAndItsPurchaseAnswersUnpaid() throws Exception {
		VodPlayerActivity player = player(details("The Film"), VodViewIds.vodExtendedInfoPlayButton);
		// The stand-in's RVOD answers unpaid: the package's activation is refused.
		PopupFragment refused = popup(player, player.getString(StringRes.package_activation_header) + " (R");
		assertEquals(player.getString(StringRes.package_activation_error_general), text(refused, ViewIdResources.popupBody));
		// Refusing the activation must also leave the player stopped.
		assertTrue(!player.playerFragment.isPlaying());
	}

	private static void playing(final VodPlayerActivity player) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polled through waitFor, since playback starts only after the looper has run the
				// player's preparation.
				return player.playerFragment.isPlaying();
			}
		});
	}

	@Test
	public void freeTrailerPlaysAndAFreeTitleResumesWhereItStopped() throws Exception {
		// The phone's decoder knows a 45-minute clip and tells its video size after its first frames.
		ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(2700000, 0);
		clip.scheduleEventAtOffset(500, (mp, shadow) -> ((MediaPlayer.OnVideoSizeChangedListener) ReflectionHelpers.getField(mp, "mOnVideoSizeChangedListener")).onVideoSizeChanged(mp, 1280, 720));
		ShadowMediaPlayer.setMediaInfoProvider(source -> clip);
		VodPlayerActivity trailer = player(details("Cartoons"), VodViewIds.vodExtendedInfoTrailerButton);
		playing(trailer);
		// The trailer button must play the title's trailer file rather than the title itself.
		assertTrue(trailer.playerFragment.getPlaybackSession().getContext().getUri().toString().endsWith("/vod/cartoons-trailer.mp4"));

		// Three minutes into the free title the user leaves it: the details offer to resume there.
		RuntimeEnvironment.setQualifiers("+port");
		VodExtendedInfoActivity pilot = details(grid("Series"), "Pilot");
		// The details screen was the last one opened; its controller is kept so it can be paused
		// and resumed later.
		ActivityController<?> pilotScreen = opened.get(opened.size() - 1);
		VodPlayerActivity player = player(pilot, VodViewIds.vodExtendedInfoPlayButton);
		playing(player);
		// Three minutes of looper time pass during playback, so the resumed position checked below
		// must be at least 179000 ms, which is 180000 less one second.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(3));
		// Taking the player's controller out of opened keeps close from destroying it a second
		// time.
		opened.remove(opened.size() - 1).pause().stop().destroy();
		// After this pause and resume, the details page must show the resume button.
		pilotScreen.pause().resume();
		View resume = pilot.viewSwitcher.getCurrentView().findViewById(VodViewIds.vodExtendedInfoResumeButton);
		assertEquals(View.VISIBLE, resume.getVisibility());
		final VodPlayerActivity resumed = player(pilot, VodViewIds.vodExtendedInfoResumeButton);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return resumed.playerFragment.isPlaying() && resumed.playerFragment.getPlaybackPosition() >= 179000;
			}
		});
	}

	@Test
	public void shoppingPopupListsThePackagesAndThePurchasedTitles() throws Exception {
		// Marks package 7 as purchased in IliteEngine before the grid loads; the first row,
		// Movies, must then show the bought indicator.
		IliteEngine.purchase("packageId=7");
		VodPagerActivity grid = grid();
		grid.findViewById(VodViewIds.vodShoppingButton).performClick();
		final View popup = shadowOf(grid.getApplication()).getLatestPopupWindow().getContentView();
		final ListView list = (ListView) popup.findViewById(VodViewIds.shoppingListView);
		waitFor(shows(list, VodViewIds.shoppingPackageTitle, "Movies", "Series"));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(VodViewIds.shoppingPackageBoughtIndicator).getVisibility());
		// The purchased-movies button switches the same list to the purchased titles and shows
		// itself as selected.
		popup.findViewById(VodViewIds.shoppingPurchasedMoviesButton).performClick();
		assertTrue(popup.findViewById(VodViewIds.shoppingPurchasedMoviesButton).isSelected());
		waitFor(shows(list, VodViewIds.shoppingPurchasedMovieTitle, "Cartoons", "The Film"));
		// There is one time view for each of the two purchased titles.
		assertEquals(2, texts(list, VodViewIds.shoppingPurchasedMovieTime).size());
	}

	@Test
	public void shoppingPopupMarksTheBoughtPackageWhenItsLoadStartsAtOnce() throws Exception {
		IliteEngine.purchase("packageId=7");
		VodPagerActivity grid = grid();
		// A pool thread may start the load at once: run each load as soon as it is handed over.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// With loads running inline, the load runs during the click, before the popup is shown,
		// and the bought mark must still appear.
		grid.findViewById(VodViewIds.vodShoppingButton).performClick();
		ListView list = (ListView) shadowOf(grid.getApplication()).getLatestPopupWindow().getContentView().findViewById(VodViewIds.shoppingListView);
		waitFor(shows(list, VodViewIds.shoppingPackageTitle, "Movies", "Series"));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(VodViewIds.shoppingPackageBoughtIndicator).getVisibility());
	}
}
