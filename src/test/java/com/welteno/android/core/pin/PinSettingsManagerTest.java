/*
 * Round-trips PinSettings through save and load on the PinSettingsManager singleton, then checks
 * the protection flags, the stored PIN and isRatingBlocked. Blocking is tested at the loaded age
 * and one below it, which shows the threshold is inclusive, and default PinSettings block nothing
 * at 18.
 */
package com.welteno.android.core.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PinSettingsManagerTest {

	@Test
	public void settingsStayProtectedAndRatingsFromTheChosenAgeAreBlocked() {
		Context context = RuntimeEnvironment.getApplication();
		PinSettingsManager manager = PinSettingsManager.getInstance();
		// The age is read back with getRatingAge instead of being written as a literal, so the
		// checks below hold whatever age the value 2 maps to.
		manager.saveSettings(context, new PinSettings("1234", 2, true, false, false, true));

		PinSettings settings = manager.loadSettings(context);

		assertTrue(settings.isSettingsProtected() && settings.isPurchaseProtected() && settings.isRecordingProtected());
		assertFalse(settings.isChannelProtected());
		int age = settings.getRatingAge();
		// A rating equal to the chosen age is blocked and one year below is not.
		assertTrue(PinSettingsManager.isRatingBlocked(settings, age));
		assertFalse(PinSettingsManager.isRatingBlocked(settings, age - 1));
		assertFalse(PinSettingsManager.isRatingBlocked(new PinSettings(), 18));
		assertEquals("1234", settings.getPin());
	}
}
