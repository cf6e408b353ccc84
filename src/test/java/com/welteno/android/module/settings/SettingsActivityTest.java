package com.welteno.android.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.welteno.android.module.registration.RegsetTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.pin.PinSettings;
import com.welteno.android.core.pin.PinSettingsManager;
import com.welteno.android.core.registration.StbMonitor;
import com.welteno.android.core.registration.StbState;
import com.welteno.android.core.widgets.ViewIdResources;
import com.welteno.android.module.registration.RegsetTestSupport;
import com.welteno.android.core.widgets.parental.PinEnterDialog;
import com.welteno.android.module.reminders.calendar.CalendarUtils;
import com.welteno.android.module.settings.dialogs.AccountsDialog;
import com.welteno.android.module.settings.dialogs.CalendarListAdapter;
import com.welteno.android.module.settings.dialogs.CalendarsDialog;
import com.welteno.android.module.settings.dialogs.HeaderDetailsFragment;
import com.welteno.android.module.settings.dialogs.NotRegisteredFragment;
import com.welteno.android.module.settings.dialogs.OtherSettingsFragment;
import com.welteno.android.module.settings.dialogs.ParentalPinFragment;
import com.welteno.android.module.settings.dialogs.PinSettingsDialog;
import com.welteno.android.module.settings.dialogs.RegisteredDevicesDialog;
import com.welteno.ilite.starter.devreg.DeviceRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.ilite.IliteEngine;
import stubs.shell.CalendarStandIn;
import stubs.shell.HostDevice;

/**
 * The settings panel as the settings tile opens it, against the iLite stand-in's registry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingsActivityTest {
	private static final String POPUP = "com.welteno.android.core.widgets.popup.";

	private final List<ActivityController<SettingsActivity>> opened = new ArrayList<ActivityController<SettingsActivity>>();

	@Before
	public void freshEngine() {
		RegsetTestSupport.freshEngine();
	}

	@After
	public void close() {
		// Paused, the panels stop listening to the network.
		for (ActivityController<SettingsActivity> controller : opened) {
			controller.pause().stop().destroy();
		}
		RegsetTestSupport.freshEngine();
	}

	static <T extends Fragment> T shown(final FragmentManager manager, final String tag) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = manager.findFragmentByTag(tag);
				return f != null && f.getView() != null && f.isVisible();
			}
		});
		return (T) manager.findFragmentByTag(tag);
	}

	SettingsActivity open(boolean online) {
		RegsetTestSupport.wifi(online);
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		opened.add(controller);
		return controller.get();
	}

	/** The root screen with this device's row, once the registration check has run. */
	static Fragment root(SettingsActivity activity) throws Exception {
		Fragment outer = shown(activity.getSupportFragmentManager(), "RootSettingsFragment");
		return shown(outer.getChildFragmentManager(), "RootSettingsFragment");
	}

	static View row(Fragment fragment, int list, int position) {
		ListView view = (ListView) fragment.getView().findViewById(list);
		return view.getAdapter().getView(position, null, view);
	}

	/** Opens the PIN settings, after this device's PIN: settings protection is always on. */
	static PinSettingsDialog openPinSettings(SettingsActivity activity) throws Exception {
		Fragment root = root(activity);
		root.getView().findViewById(SettingsViewIds.pinSettingsButton).performClick();
		PinEnterDialog ask = shown(root.getFragmentManager(), PinEnterDialog.TAG);
		ask.onPinEntered(DeviceRegistry.getLocalDevice().getPin());
		return shown(activity.getSupportFragmentManager(), "PinSettingsDialog");
	}

	/** Clicks the popup's first button: confirm, or the only one. */
	static void confirmPopup(SettingsActivity activity) throws Exception {
		Fragment popup = shown(activity.getSupportFragmentManager(), POPUP);
		ViewGroup row = (ViewGroup) ((ViewGroup) popup.getView().findViewById(ViewIdResources.popupButtons)).getChildAt(0);
		row.getChildAt(0).performClick();
	}

	static String text(Fragment fragment, int id) {
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void offlineOnlyTheOtherSettingsAreOffered() throws Exception {
		SettingsActivity activity = open(false);
		shown(activity.getSupportFragmentManager(), OtherSettingsFragment.TAG);
		assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("RootSettingsFragment"));
	}

	@Test
	public void aRegisteredDeviceGetsTheRootSettingsAndAnotherTheNotRegisteredScreen() throws Exception {
		Fragment outer = shown(open(true).getSupportFragmentManager(), "RootSettingsFragment");
		Fragment notRegistered = shown(outer.getChildFragmentManager(), NotRegisteredFragment.TAG);
		assertEquals("This device is not registered.", text(notRegistered, SettingsViewIds.otherSettingsTextView));

		RegsetTestSupport.register();
		Fragment root = root(open(true));
		assertEquals(DeviceRegistry.getLocalDevice().getName(),
				((TextView) row(root, SettingsViewIds.deregisterCurrentDeviceListView, 0)
						.findViewById(SettingsViewIds.unregisterDeviceTextView)).getText().toString());

		// The bandwidth test needs the box seen on the network.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return StbMonitor.getState() != StbState.NOT_AVAILABLE;
			}
		});
		root.getView().findViewById(SettingsViewIds.bandwithTestButton).performClick();
		assertEquals(ChartActivity.class.getName(),
				shadowOf(root.getActivity()).getNextStartedActivity().getComponent().getClassName());
		IliteEngine.remove("stb-1");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return StbMonitor.getState() == StbState.NOT_AVAILABLE;
			}
		});
		root.getView().findViewById(SettingsViewIds.bandwithTestButton).performClick();
		assertEquals("No access to the set-top box", text(shown(root.getActivity().getSupportFragmentManager(), POPUP), ViewIdResources.popupHead));
	}

	@Test
	public void thePinChangesOnlyAfterTheOldPinAndTwoEqualNewOnes() throws Exception {
		RegsetTestSupport.register();
		SettingsActivity activity = open(true);
		PinSettingsDialog settings = openPinSettings(activity);
		settings.getView().findViewById(SettingsViewIds.changePinButton).performClick();
		ParentalPinFragment pin = shown(activity.getSupportFragmentManager(), PinEnterDialog.TAG);
		TextView title = (TextView) pin.getView().findViewById(ViewIdResources.pin_widget_title);
		String old = DeviceRegistry.getLocalDevice().getPin();

		pin.onPinEntered(old.equals("0000") ? "1111" : "0000");
		assertEquals("Wrong PIN, try again", title.getText().toString());
		pin.onPinEntered(old);
		assertEquals("Enter the new PIN", title.getText().toString());
		pin.onPinEntered("5555");
		pin.onPinEntered("5555");
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return DeviceRegistry.verifyPin("5555");
			}
		});
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "The PIN has been changed.".equals(title.getText().toString());
			}
		});
	}

	@Test
	public void theSettingsAskForThePinAndKeepProgrammeProtectionAndTheProtectionSwitches() throws Exception {
		RegsetTestSupport.register();
		final SettingsActivity activity = open(true);
		Fragment root = root(activity);
		root.getView().findViewById(SettingsViewIds.pinSettingsButton).performClick();
		PinEnterDialog ask = shown(root.getFragmentManager(), PinEnterDialog.TAG);
		ask.onPinEntered(DeviceRegistry.getLocalDevice().getPin().equals("0000") ? "1111" : "0000");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("PinSettingsDialog"));
		ask.onPinEntered(DeviceRegistry.getLocalDevice().getPin());
		PinSettingsDialog settings = shown(activity.getSupportFragmentManager(), "PinSettingsDialog");

		settings.getView().findViewById(SettingsViewIds.purchaseProtection).performClick();
		settings.getView().findViewById(SettingsViewIds.channelProtection).performClick();
		settings.getView().findViewById(SettingsViewIds.programProtectionButton).performClick();
		Fragment levels = shown(activity.getSupportFragmentManager(), "ProgramProtectionDialog");
		ListView list = (ListView) levels.getView().findViewById(SettingsViewIds.programProtectionList);
		list.performItemClick(null, 2, 0);
		settings = shown(activity.getSupportFragmentManager(), "PinSettingsDialog");
		assertEquals(list.getAdapter().getItem(2), text(settings, SettingsViewIds.programProtectionStatusTextView));

		activity.onBackPressed();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getSupportFragmentManager().findFragmentByTag("PinSettingsDialog") == null;
			}
		});
		PinSettings saved = PinSettingsManager.getInstance().loadSettings(activity);
		assertEquals(2, saved.getRating());
		assertTrue(saved.isProtected(0));
		assertTrue(saved.isProtected(1));
		assertTrue(saved.isProtected(2));
		assertFalse(saved.isProtected(3));
		assertTrue(((android.widget.CheckBox) ((ViewGroup) openPinSettings(activity).getView()
				.findViewById(SettingsViewIds.channelProtection)).getChildAt(1)).isChecked());
	}

	@Test
	public void anotherDeviceIsDeregisteredFromTheList() throws Exception {
		RegsetTestSupport.register();
		SettingsActivity activity = open(true);
		root(activity).getView().findViewById(SettingsViewIds.registeredDevicesButton).performClick();
		final RegisteredDevicesDialog devices = shown(activity.getSupportFragmentManager(), "RegisteredDevicesSettingsDialog");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return devices.getView().findViewById(SettingsViewIds.registeredDevicesListView) != null
						&& ((ListView) devices.getView().findViewById(SettingsViewIds.registeredDevicesListView)).getAdapter() != null;
			}
		});
		View tablet = row(devices, SettingsViewIds.registeredDevicesListView, 0);
		assertEquals("Tablet", ((TextView) tablet.findViewById(SettingsViewIds.unregisterDeviceTextView)).getText().toString());
		assertEquals(View.GONE, tablet.findViewById(SettingsViewIds.renameDeviceLinearLayout).getVisibility());

		tablet.findViewById(SettingsViewIds.unRegisterDeviceLinearLayout).performClick();
		confirmPopup(activity);
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return DeviceRegistry.listDevices(DeviceRegistry.getLocalDevice().getAccount()).size() == 1;
			}
		});
		assertTrue(DeviceRegistry.isDeviceRegistered());
	}

	@Test
	public void thisDeviceIsRenamedAndThenDeregistered() throws Exception {
		RegsetTestSupport.register();
		SettingsActivity activity = open(true);
		View row = row(root(activity), SettingsViewIds.deregisterCurrentDeviceListView, 0);
		row.findViewById(SettingsViewIds.renameDeviceLinearLayout).performClick();
		Fragment rename = shown(activity.getSupportFragmentManager(), "RenameDeviceFragment");
		((TextView) rename.getView().findViewById(ViewIdResources.newDeviceNameEditText)).setText("Kitchen phone");
		rename.getView().findViewById(ViewIdResources.renameConfirmButton).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "Kitchen phone".equals(DeviceRegistry.getLocalDevice().getName());
			}
		});

		row.findViewById(SettingsViewIds.unRegisterDeviceLinearLayout).performClick();
		Fragment details = shown(activity.getSupportFragmentManager(), "DeregistrationSettingsDialog");
		assertEquals("12345678901", text(details, SettingsViewIds.deregisterSmartCardValueTextView));
		assertEquals("100200300", text(details, SettingsViewIds.deregisterAccountNumberValueTextView));
		details.getView().findViewById(SettingsViewIds.deregisterButton).performClick();
		confirmPopup(activity);
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !DeviceRegistry.isDeviceRegistered();
			}
		});
	}

	@Test
	public void aboutLegalHardwareInformationAndTermsAreOffered() throws Exception {
		SettingsActivity activity = open(false);
		FragmentManager manager = activity.getSupportFragmentManager();
		Fragment other = shown(manager, OtherSettingsFragment.TAG);
		assertEquals("Version " + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName
				+ " (ID: local)", text(other, SettingsViewIds.applicationVersionTextView));
		assertTrue(text(other, SettingsViewIds.applicationCompilationDateTextView).startsWith("Built: 20"));

		other.getView().findViewById(SettingsViewIds.aboutButton).performClick();
		Fragment about = shown(manager, HeaderDetailsFragment.TAG);
		assertEquals("About", text(about, SettingsViewIds.headerTextView));
		assertEquals(activity.getString(RuntimeConfigurationProvider.get(activity).isFullVersion()
				? Strings.settings_about_content_full : Strings.settings_about_content_lite), text(about, SettingsViewIds.detailsTextView));
		activity.onBackPressed();

		shown(manager, OtherSettingsFragment.TAG).getView().findViewById(SettingsViewIds.legalInformationButton).performClick();
		assertEquals(activity.getString(Strings.settings_legal_content_full),
				text(shown(manager, HeaderDetailsFragment.TAG), SettingsViewIds.detailsTextView));
		activity.onBackPressed();

		shown(manager, OtherSettingsFragment.TAG).getView().findViewById(SettingsViewIds.hwInfoDialogId).performClick();
		String report = text(shown(manager, "DebugDialog"), android.R.id.text1);
		assertTrue(report, report.contains("Cores:") && report.contains("Screen size:"));
		activity.onBackPressed();

		shown(manager, OtherSettingsFragment.TAG).getView().findViewById(SettingsViewIds.termsOfUseButton).performClick();
		assertEquals("com.welteno.android.core.constants.SHOW_TERMS_OF_USE", shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void reminderSettingsChooseTheGoogleAccountAndItsCalendar() throws Exception {
		Robolectric.setupContentProvider(CalendarStandIn.class, CalendarStandIn.AUTHORITY);
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account(HostDevice.GOOGLE_ACCOUNT, "com.google"));
		SettingsActivity activity = open(true);
		FragmentManager manager = activity.getSupportFragmentManager();
		shown(manager, "RootSettingsFragment").getView().findViewById(SettingsViewIds.reminderSettingsButton).performClick();

		Fragment accounts = shown(manager, AccountsDialog.TAG);
		ListView list = (ListView) accounts.getView().findViewById(SettingsViewIds.accListView);
		assertEquals(HostDevice.GOOGLE_ACCOUNT, ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(SettingsViewIds.accountName)).getText().toString());
		list.performItemClick(null, 0, 0);

		Fragment calendars = shown(manager, CalendarsDialog.TAG);
		list = (ListView) calendars.getView().findViewById(SettingsViewIds.calendarListView);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("TV", ((TextView) row.findViewById(SettingsViewIds.calendarName)).getText().toString());
		list.performItemClick(row, 0, 0);
		assertEquals(View.VISIBLE, row.findViewById(SettingsViewIds.calendarSelectionIndicator).getVisibility());
		assertEquals(HostDevice.GOOGLE_ACCOUNT, CalendarUtils.getSelectedAccount(activity).name);
		assertEquals(((CalendarListAdapter) list.getAdapter()).getCalendar(0).getId(), CalendarUtils.findSelectedCalendarId(activity));
	}
}
