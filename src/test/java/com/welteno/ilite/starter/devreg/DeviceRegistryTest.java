/*
 * Runs DeviceRegistry through a device's life: set credentials of one of three kinds, list the
 * account and its devices, register, validate, update the PIN and remove. The registry is called
 * statically, so each call works on the state that setCredentials and registerDevice leave behind.
 * Each failure surfaces as a DevregException carrying a DevregStatus.
 */
package com.welteno.ilite.starter.devreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceRegistryTest {

	@Test
	public void registersUpdatesAndRemovesThisDevice() throws Exception {
		assertFalse(DeviceRegistry.isDeviceRegistered());
		DeviceRegistry.setCredentials(CredentialsFactory.credentialsType1("100200300", "secret"));
		// With type-1 credentials there is one account. Its box info "MAC,smart card number" comes
		// back split through getStbMac and getStbScNumber, and the account starts with one device
		// listed.
		List<Account> accounts = DeviceRegistry.listAccounts();
		assertEquals(1, accounts.size());
		Account account = accounts.get(0);
		assertEquals("00AABB112233,12345678901", account.getStbInfo());
		assertEquals(1, DeviceRegistry.listDevices(account).size());

		// Registration makes this the local device: its MAC is the third argument, and the PIN
		// given here is the one verifyPin accepts.
		DeviceRegistry.registerDevice(account, "My phone", "uid-1", "4321", "uid-1");
		assertTrue(DeviceRegistry.isDeviceRegistered());
		DeviceRegistry.validateDevice();
		Device local = DeviceRegistry.getLocalDevice();
		assertEquals("uid-1", local.getMac());
		assertEquals("100200300", local.getAccount().getId());
		assertEquals("00AABB112233", local.getStbMac());
		assertEquals("12345678901", local.getStbScNumber());
		assertTrue(DeviceRegistry.verifyPin("4321"));

		// The PIN change takes effect through updateDevice: afterwards the old PIN fails and the
		// new one passes, and the account lists two devices.
		local.setPin("5555");
		DeviceRegistry.updateDevice(local);
		assertFalse(DeviceRegistry.verifyPin("4321"));
		assertTrue(DeviceRegistry.verifyPin("5555"));
		assertEquals(2, DeviceRegistry.listDevices(account).size());

		// Removing the local device unregisters it and brings the device list back to one.
		DeviceRegistry.removeDevice(local);
		assertFalse(DeviceRegistry.isDeviceRegistered());
		assertEquals(1, DeviceRegistry.listDevices(account).size());
	}

	@Test
	public void anAlreadyRegisteredDeviceIsExchanged() throws Exception {
		DeviceRegistry.setCredentials(CredentialsFactory.credentialsType3("00AABB112233", "CHIP0001"));
		Account account = DeviceRegistry.listAccounts().get(0);
		// The account already lists a device with this MAC, so registering it is expected to
		// replace that entry, leaving one device with the new name.
		DeviceRegistry.registerDevice(account, "Renamed tablet", "02AA00000099", "1111", "");
		List<Device> devices = DeviceRegistry.listDevices(account);
		assertEquals(1, devices.size());
		assertEquals("Renamed tablet", devices.get(0).getName());
	}

	@Test
	public void failuresCarryTheirStatus() throws Exception {
		// Each step triggers the next failure: no credentials, a wrong password, a second device
		// beyond the account's limit, and validating after the local device was removed.
		DeviceRegistry.setCredentials(null);
		try {
			DeviceRegistry.listAccounts();
			fail();
		} catch (DevregException e) {
			assertEquals(DevregStatus.CREDENTIALS_NOT_SET, e.getStatus());
		}
		DeviceRegistry.setCredentials(CredentialsFactory.credentialsType2("80010112345", "wrong"));
		try {
			DeviceRegistry.listAccounts();
			fail();
		} catch (DevregException e) {
			assertEquals(DevregStatus.WRONG_CREDENTIALS, e.getStatus());
		}
		DeviceRegistry.setCredentials(CredentialsFactory.credentialsType2("80010112345", "secret"));
		Account account = DeviceRegistry.listAccounts().get(0);
		DeviceRegistry.registerDevice(account, "Phone", "uid-1", "1234", "");
		try {
			DeviceRegistry.registerDevice(account, "Other phone", "uid-2", "1234", "");
			fail();
		} catch (DevregException e) {
			assertEquals(DevregStatus.DEVICE_LIMIT_EXCEEDED, e.getStatus());
		}
		DeviceRegistry.removeDevice(DeviceRegistry.getLocalDevice());
		try {
			DeviceRegistry.validateDevice();
			fail();
		} catch (DevregException e) {
			assertEquals(DevregStatus.MISSING_DEVICE, e.getStatus());
		}
	}
}
