/*
 * Runs RegistrationMainActivity as a REGISTER intent starts it, against set-top boxes and accounts
 * that IliteEngine loads from JSON files. Before each test, and after it, freshEngine resets the
 * engine. Each test first runs StbSearcher's search until it has found the expected number of
 * boxes, and only then starts the activity. It then drives whichever dialog the activity shows,
 * found by fragment tag: box picker, manual entry, account choice, device limit or error popup.
 * Finally it asserts the activity's result code and what DeviceRegistry holds.
 */
package com.welteno.android.module.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.welteno.android.module.registration.RegsetTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;
import com.welteno.android.core.registration.StbSearcher;
import com.welteno.android.core.widgets.ViewIdResources;
import com.welteno.ilite.jni.MRMANAGER;
import com.welteno.ilite.starter.devreg.DeviceRegistry;
import com.welteno.ilite.starter.devreg.Device;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import stubs.ilite.IliteEngine;
import stubs.ilite.ShadowMRMANAGER;

/**
 * The registration screen as the app opens it (action REGISTER), against the iLite stand-in's
 * set-top boxes and accounts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RegistrationMainActivityTest {
	/**
	 * The tag under which the error popup is added.
	 */
	private static final String POPUP = "com.welteno.android.core.widgets.popup.";

	@Before
	@After
	public void freshEngine() {
		// Running this both before and after each test keeps registrations and loaded files from
		// reaching the next test.
		RegsetTestSupport.freshEngine();
	}

	/** The search the app starts at launch, waited for until it has found the boxes of the LAN. */
	static void searchStbs(final int expected) throws Exception {
		// StbSearcher keeps static state across tests. Clearing initialized lets initializeSearch
		// start a new search.
		ReflectionHelpers.setStaticField(StbSearcher.class, "initialized", false);
		StbSearcher.initializeSearch();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Counts the boxes the search has found so far.
				return ((List<?>) ReflectionHelpers.getStaticField(StbSearcher.class, "stbsInNetwork")).size() == expected;
			}
		});
		// Once the count matches, the finished search future is dropped from StbSearcher's static
		// state.
		ReflectionHelpers.setStaticField(StbSearcher.class, "searchFuture", null);
	}

	/**
	 * Waits until the fragment with this tag exists and has created its view. The result is cast,
	 * unchecked, to whatever type the caller expects.
	 */
	static <T extends Fragment> T shown(final Activity activity, final String tag) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = ((RegistrationMainActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
				return f != null && f.getView() != null;
			}
		});
		return (T) ((RegistrationMainActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
	}

	static void awaitFinish(final Activity activity) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** The intent that registration before a module sends (action REGISTER, for a result). */
	static Intent register() {
		// The action name comes from IntentActions for this application, the same name that the
		// manifest check in the first test resolves.
		return new Intent(IntentActions.getActionName(RuntimeEnvironment.getApplication(), IntentAction.REGISTER));
	}

	static RegistrationMainActivity start() {
		return Robolectric.buildActivity(RegistrationMainActivity.class, register()).setup().get();
	}

	/**
	 * Chooses contract or PESEL by clicking the radio button, fills in the number and password,
	 * then presses register.
	 */
	static void enter(Fragment manual, int radio, String number, String password) {
		View root = manual.getView();
		root.findViewById(radio).performClick();
		((TextView) root.findViewById(R.id.editTextContractOrPesel)).setText(number);
		((TextView) root.findViewById(R.id.editTextPassword)).setText(password);
		root.findViewById(R.id.buttonRegister).performClick();
	}

	static ViewGroup popupButtons(Activity activity) throws Exception {
		// The popup's button container. Tests count its children to tell which buttons the popup
		// offers.
		return (ViewGroup) shown(activity, POPUP).getView().findViewById(ViewIdResources.popupButtons);
	}

	/**
	 * The manifest maps REGISTER to this activity. With exactly one box found, registration
	 * completes with no dialog at all.
	 */
	@Test
	public void theOnlySetTopBoxRegistersByItself() throws Exception {
		assertEquals(RegistrationMainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(register(), 0).activityInfo.name);
		searchStbs(1);
		RegistrationMainActivity activity = start();
		awaitFinish(activity);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(DeviceRegistry.isDeviceRegistered());
		assertEquals("00AABB112233", DeviceRegistry.getLocalDevice().getStbMac());
	}

	@Test
	public void severalSetTopBoxesAreOfferedInAPicker() throws Exception {
		IliteEngine.load("ilite/regset_second_stb.json");
		searchStbs(2);
		RegistrationMainActivity activity = start();
		DialogFragment picker = shown(activity, "DIALOG_STB_SELECTION");
		ListView list = (ListView) picker.getView().findViewById(R.id.stbSelectionlistView);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 shows the second box's name. Clicking row 0 registers the first box, whose MAC is
		// checked below.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Bedroom", ((TextView) row.findViewById(R.id.textDecoderName)).getText().toString());

		list.performItemClick(null, 0, 0);
		awaitFinish(activity);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("00AABB112233", DeviceRegistry.getLocalDevice().getStbMac());
	}

	@Test
	public void withoutSetTopBoxTheFormRegistersByContractNumberAndRefusesAShortPesel() throws Exception {
		IliteEngine.remove("stb-1");
		searchStbs(0);
		RegistrationMainActivity activity = start();
		Fragment manual = shown(activity, "DIALOG_MANUAL_ENTRY");
		// The register button starts disabled, before anything is entered.
		assertFalse(manual.getView().findViewById(R.id.buttonRegister).isEnabled());

		// A three-digit PESEL is refused. The popup offers one button, the form stays and nothing
		// is registered.
		enter(manual, R.id.radioPesel, "123", "secret");
		assertEquals(1, popupButtons(activity).getChildCount());
		assertTrue(manual.isAdded());
		assertFalse(DeviceRegistry.isDeviceRegistered());

		// A contract number and password go through, and the account number is stored on the local
		// device.
		enter(manual, R.id.radioContract, "100200300", "secret");
		awaitFinish(activity);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("100200300", DeviceRegistry.getLocalDevice().getAccount().getAccountNumber());
	}

	@Test
	public void severalAccountsAreOfferedForChoice() throws Exception {
		IliteEngine.load("ilite/regset_two_accounts.json");
		IliteEngine.remove("stb-1");
		searchStbs(0);
		RegistrationMainActivity activity = start();
		enter(shown(activity, "DIALOG_MANUAL_ENTRY"), R.id.radioPesel, "80010112345", "secret");

		// With two accounts for the PESEL, a choice dialog lists both. Tapping the second row's
		// account button registers that account.
		DialogFragment choice = shown(activity, "DIALOG_ACCOUNT_SELECTION");
		ListView list = (ListView) choice.getView().findViewById(R.id.accountSelectionlistView);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		TextView account = (TextView) row.findViewById(R.id.buttonViewAccountData);
		assertEquals("100200400", account.getText().toString());

		account.performClick();
		awaitFinish(activity);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("100200400", DeviceRegistry.getLocalDevice().getAccount().getAccountNumber());
	}

	@Test
	public void atTheDeviceLimitDeregisteringADeviceLetsRegistrationGoOn() throws Exception {
		IliteEngine.load("ilite/regset_device_limit.json");
		searchStbs(1);
		RegistrationMainActivity activity = start();
		// At the device limit, a dialog lists the account's registered devices, which load
		// asynchronously.
		DialogFragment limit = shown(activity, "MAX_DEVICES_REGISTERED");
		final ListView list = (ListView) limit.getView().findViewById(R.id.registeredDevicesList);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		TextView tablet = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.deregisterDeviceButton);
		assertEquals("Tablet", tablet.getText().toString());

		// Deregistering the tablet frees a place. Registration then finishes, and the account's
		// only device is this phone.
		tablet.performClick();
		awaitFinish(activity);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		List<Device> devices = DeviceRegistry.listDevices(DeviceRegistry.getLocalDevice().getAccount());
		assertEquals(1, devices.size());
		assertEquals(DeviceRegistry.getLocalDevice().getMac(), devices.get(0).getMac());
	}

	@Test
	public void aBackEndErrorShowsItsCodeWithRetryManualAndClose() throws Exception {
		IliteEngine.remove("stb-1");
		searchStbs(0);
		RegistrationMainActivity activity = start();
		enter(shown(activity, "DIALOG_MANUAL_ENTRY"), R.id.radioContract, "100200300", "wrong");

		// A wrong password gives the popup with code D10 and three buttons, of which the second is
		// "Manual".
		DialogFragment popup = shown(activity, POPUP);
		assertEquals("Registration failed (D10)",
				((TextView) popup.getView().findViewById(ViewIdResources.popupHead)).getText().toString());
		ViewGroup buttons = popupButtons(activity);
		assertEquals(3, buttons.getChildCount());
		View manualButton = ((ViewGroup) buttons.getChildAt(1)).getChildAt(0);
		assertEquals("Manual", ((TextView) manualButton).getText().toString());

		// Manual entry comes back filled with what was entered.
		manualButton.performClick();
		Fragment manual = shown(activity, "DIALOG_MANUAL_ENTRY");
		assertNotNull(manual);
		assertEquals("100200300",
				((TextView) manual.getView().findViewById(R.id.editTextContractOrPesel)).getText().toString());
		assertFalse(DeviceRegistry.isDeviceRegistered());
	}

	/** The engine refuses to pair the box as media server. */
	@Implements(value = MRMANAGER.class, isInAndroidSdk = false)
	public static class RefusedPairing extends ShadowMRMANAGER {
		/**
		 * The media-server call returns 1 in place of the engine's result, which leads to the
		 * general D1 error that the test below expects.
		 */
		@Implementation
		protected static int nativeSetMediaServers(String servers) {
			return 1;
		}
	}

	@Test
	@Config(shadows = RefusedPairing.class)
	public void aRefusedPairingWithTheBoxShowsTheGeneralError() throws Exception {
		searchStbs(1);
		DialogFragment popup = shown(start(), POPUP);
		assertEquals("Registration failed (D1)",
				((TextView) popup.getView().findViewById(ViewIdResources.popupHead)).getText().toString());
	}

	/**
	 * The search is started but not awaited, so the back press arrives while it is still running.
	 * It cancels the StbListLoadTask held as cancelListener and finishes with RESULT_CANCELED.
	 */
	@Test
	public void backDuringTheSearchCancelsRegistration() throws Exception {
		ReflectionHelpers.setStaticField(StbSearcher.class, "initialized", false);
		StbSearcher.initializeSearch();
		RegistrationMainActivity activity = start();
		activity.onBackPressed();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(((StbListLoadTask) activity.cancelListener).isCancelled());
	}
}
