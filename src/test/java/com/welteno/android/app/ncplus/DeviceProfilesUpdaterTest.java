/*
 * Checks that DeviceProfilesUpdater, once initialized and asked to update, replaces the local
 * device_profiles.xml with the profiles the test server serves, leaves no other file behind and
 * stores when it updated.
 */
package com.welteno.android.app.ncplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceProfilesUpdaterTest {

	@Test
	public void operatorProfilesReplaceTheLocalFile() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		File profiles = new File(context.getFilesDir(), "device_profiles.xml");
		// The local file is seeded with minimal content that differs from the served profiles, so
		// replacing it can be seen.
		Files.write(profiles.toPath(), "<configurations/>".getBytes("UTF-8"));

		DeviceProfilesUpdater updater = DeviceProfilesUpdater.getInstance();
		updater.init(context);
		updater.updateIfNeeded(context);

		byte[] served;
		try (InputStream in = getClass().getResourceAsStream("/ilite/device_profiles.xml")) {
			// available() is used as the resource size, and the assertion checks that a single
			// read filled the whole array.
			served = new byte[in.available()];
			assertEquals(served.length, in.read(served));
		}
		assertArrayEquals(served, Files.readAllBytes(profiles.toPath()));
		// The files directory must hold only the profiles file, so nothing written during the
		// update is left behind.
		assertEquals(1, context.getFilesDir().list().length);
		// The update time is stored in the debug preferences file. A missing key reads as 0, which
		// fails the check.
		assertTrue(context.getSharedPreferences("debug_profile_shared_pref.db", 0).getLong("LAST_TIME_UPDATE_DEVICE_PROFILE", 0) > 0);
	}
}
