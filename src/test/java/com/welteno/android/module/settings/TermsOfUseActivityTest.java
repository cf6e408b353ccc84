/*
 * Checks the terms-of-use screen end to end under Robolectric. The SHOW_TERMS_OF_USE action must
 * resolve to TermsOfUseActivity, and its web view must load a bundled asset page that is not
 * empty. Back leaves the screen open, and only the close button finishes it, with result code 2.
 */
package com.welteno.android.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TermsOfUseActivityTest {

	@Test
	public void theTermsShowTheirAssetAndOnlyCloseGivesResultTwo() throws Exception {
		Intent show = new Intent(IntentActions.getActionName(RuntimeEnvironment.getApplication(), IntentAction.SHOW_TERMS_OF_USE));
		assertEquals(TermsOfUseActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(show, 0).activityInfo.name);

		TermsOfUseActivity activity = Robolectric.buildActivity(TermsOfUseActivity.class, show).setup().get();
		String url = shadowOf((WebView) activity.findViewById(SettingsViewIds.termsOfUseWebView)).getLastLoadedUrl();
		assertEquals("file:///android_asset/terms_of_use/terms_of_use.html", url);
		InputStream page = activity.getAssets().open(url.substring("file:///android_asset/".length()));
		assertTrue(page.read() > 0);
		page.close();

		// Back must not close the screen.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.findViewById(SettingsViewIds.closeButton).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(2, shadowOf(activity).getResultCode());
	}
}
