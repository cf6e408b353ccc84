/*
 * Opens ShareToFacebookActivity with text in EXTRA_TEXT and checks that the text is prefilled and
 * that sharing stays disabled until the login button is clicked. After login, share shows an
 * AlertDialog titled "Shared", and its positive button finishes the activity. A second activity
 * posting the same text gets a duplicate error dialog.
 */
package com.welteno.android.core.widgets.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welteno.android.core.widgets.ViewIdResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareToFacebookActivityTest {

	private static ShareToFacebookActivity open(String text) {
		// The text arrives only through EXTRA_TEXT, which the activity copies into its message
		// field.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareToFacebookActivity.class).putExtra(Intent.EXTRA_TEXT, text);
		return Robolectric.buildActivity(ShareToFacebookActivity.class, intent).setup().get();
	}

	private static AlertDialog share(ShareToFacebookActivity activity) {
		activity.findViewById(ViewIdResources.shareButton).performClick();
		// The result dialog is shown from work posted to the main looper, so idling comes before
		// reading the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void loggedInUserPostsTheTextOnceAndARepeatIsReportedAsDuplicate() {
		ShareToFacebookActivity activity = open("Evening news on Channel One");
		assertEquals("Evening news on Channel One", ((TextView) activity.findViewById(ViewIdResources.messageEditText)).getText().toString());
		assertFalse(activity.findViewById(ViewIdResources.shareButton).isEnabled());

		// Logging in enables sharing and shows the user name.
		activity.findViewById(ViewIdResources.login_button).performClick();
		assertTrue(activity.findViewById(ViewIdResources.shareButton).isEnabled());
		assertEquals("Local user", ((TextView) activity.findViewById(ViewIdResources.userNameTextView)).getText().toString());

		AlertDialog result = share(activity);
		assertEquals("Shared", shadowOf(result).getTitle().toString());
		assertEquals("Posted: Evening news on Channel One", shadowOf(result).getMessage().toString());
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		// The session stays open with its publish permission: the same text again is a duplicate.
		result = share(open("Evening news on Channel One"));
		assertEquals("Sharing error", shadowOf(result).getTitle().toString());
		assertEquals("This message was already posted.", shadowOf(result).getMessage().toString());
	}
}
