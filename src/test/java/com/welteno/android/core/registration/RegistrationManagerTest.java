/*
 * Runs device registration end to end: StbSearcher finds an STB, RegistrationManager.register
 * sends credentials built by CredentialsFactory, and StbMonitor reports the STB's state as
 * IliteEngine changes or removes it. A second test registers with credentials and no STB, then
 * renames this device and changes the PIN through MobileDevicesManager, and a third shows that
 * wrong credentials leave nothing registered. The managers keep static state, so tearDown calls
 * RegistrationManager.cleanup, waits 100 ms and idles the main looper before the next test.
 */
package com.welteno.android.core.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.welteno.android.core.pin.PinSettingsManager;
import com.welteno.ilite.starter.devreg.CredentialsFactory;
import com.welteno.ilite.starter.devreg.Device;
import com.welteno.ilite.starter.devreg.DeviceRegistry;

import stubs.ilite.IliteEngine;

/** STB search and monitoring, registration, mobile devices and PIN over the iLite stand-in engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RegistrationManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		// The sleep gives other threads time to post after cleanup, and the idle then delivers
		// what they posted.
		RegistrationManager.cleanup();
		Thread.sleep(100);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The engine calls views back on iLite's notification threads; their results reach the main looper. */
	private static void awaitState(StbState expected) throws InterruptedException {
		// Up to 250 rounds of 20 ms, about 5 seconds, before the assertion reports the state last
		// seen.
		for (int i = 0; i < 250 && StbMonitor.getState() != expected; i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(expected, StbMonitor.getState());
	}

	@Test
	public void findsTheStbRegistersWithItAndFollowsItsState() throws Exception {
		// The search runs before getStbsInNetwork is read, and the test takes the first STB found.
		StbSearcher.initializeSearch();
		UpnpDevice stb = StbSearcher.getStbsInNetwork().get(0);
		assertEquals("00AABB112233", stb.getMacNumber());

		// Type-3 credentials are built from the found STB's MAC and chip id, and that same STB is
		// passed to register.
		assertEquals(RegistrationStatus.SUCCESS, RegistrationManager.register(
				CredentialsFactory.credentialsType3(stb.getMacNumber(), stb.getChipId()), stb, context));
		// register returns before the monitor reaches its ready state, so the test waits for it.
		awaitState(StbState.AVAILABLE_HGM_READY);
		assertTrue(RegistrationManager.isRegistered());
		assertEquals("uuid:stb-1", StbMonitor.getMonitoredStbData().getUdn());

		// Setting collectingState to "in progress" moves the monitor to the pending state, and
		// removing the STB makes it unavailable.
		IliteEngine.update("stb-1", "collectingState", "in progress");
		awaitState(StbState.AVAILABLE_HGM_PENDING);
		IliteEngine.remove("stb-1");
		awaitState(StbState.NOT_AVAILABLE);

		// After unregistering and one idle, both the registry flag and the monitored STB data are
		// cleared.
		assertEquals(RegistrationStatus.SUCCESS, RegistrationManager.unregister());
		idle();
		assertFalse(DeviceRegistry.isDeviceRegistered());
		assertNull(StbMonitor.getMonitoredStbData());
	}

	@Test
	public void manualRegistrationThenRenameAndPinChange() throws Exception {
		// A fixed ANDROID_ID gives this device a known identifier, which appears below as its MAC
		// in the device list.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
		assertEquals(RegistrationStatus.SUCCESS, RegistrationManager.register(
				CredentialsFactory.credentialsType1("100200300", "secret"), null, context));
		idle();
		assertEquals("00AABB112233", StbMonitor.getMonitoredStbData().getMacNumber());

		assertEquals(RegistrationStatus.SUCCESS, MobileDevicesManager.renameDevice("Kitchen phone"));
		assertEquals(RegistrationStatus.SUCCESS, MobileDevicesManager.changePin("9876"));
		List<String> devices = new ArrayList<String>();
		for (Device device : MobileDevicesManager.getDevices()) {
			devices.add(device.getName() + "/" + device.getMac());
		}
		// The message prints the whole list on failure; the renamed phone and the device "Tablet"
		// must both be present.
		assertTrue(devices.toString(), devices.contains("Kitchen phone/a1b2c3d4e5f60708") && devices.contains("Tablet/02AA00000099"));
		// changePin also changes the PIN that PinSettingsManager checks: "9876" verifies and
		// "1234" does not.
		assertTrue(PinSettingsManager.getInstance().verifyPin("9876"));
		assertFalse(PinSettingsManager.getInstance().verifyPin("1234"));
	}

	@Test
	public void wrongCredentialsLeaveTheDeviceUnregistered() throws Exception {
		// The secret differs from the one that succeeded in the previous test, and register
		// reports ERROR_WRONG_CREDENTIALS.
		assertEquals(RegistrationStatus.ERROR_WRONG_CREDENTIALS, RegistrationManager.register(
				CredentialsFactory.credentialsType1("100200300", "wrong"), null, context));
		idle();
		assertFalse(RegistrationManager.isRegistered());
		assertFalse(DeviceRegistry.isDeviceRegistered());
	}
}
