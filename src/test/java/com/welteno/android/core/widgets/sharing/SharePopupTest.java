/*
 * Checks SharePopup for one event by registering resolvable apps with ShadowPackageManager, then
 * clicking a row and inspecting the started intent or the popup shown instead. As the tests use
 * them, rows 0 to 3 are Facebook, Twitter, mail and SMS. Each test starts from a fresh activity
 * and package manager.
 */
package com.welteno.android.core.widgets.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welteno.android.core.widgets.ViewIdResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharePopupTest {
	private FragmentActivity activity;
	private ShadowPackageManager packages;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		packages = shadowOf(activity.getPackageManager());
	}

	/**
	 * Builds a resolvable entry whose label is the activity name. Both the activity and its
	 * application carry the package name.
	 */
	private static ResolveInfo app(String packageName, String activityName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activityName;
		info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		info.nonLocalizedLabel = activityName;
		return info;
	}

	private static Intent plainTextSend() {
		return new Intent(Intent.ACTION_SEND).setType("text/plain");
	}

	/** Opens the share popup of an event and picks the row at the position. */
	private SharePopup pick(int position) {
		// Arguments: event title, short text, long text, and a flag. The tests show which text
		// each target receives.
		SharePopup popup = new SharePopup(activity, "Evening news", "Evening news on Channel One", "Evening news on Channel One\n\nToday's topics", false);
		popup.show(activity.getWindow().getDecorView());
		ListView list = (ListView) popup.popupWindow.getContentView().findViewById(ViewIdResources.shareListView);
		list.performItemClick(null, position, 0);
		return popup;
	}

	@Test
	public void mailSharesTheEventWithItsMarketingTextToTheOnlyMailApp() {
		// Exactly one app answers a mailto SENDTO intent, so the mail row starts it directly with
		// no chooser.
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), app("org.mail", "org.mail.Compose"));

		SharePopup popup = pick(2);

		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		assertEquals("org.mail.Compose", sent.getComponent().getClassName());
		assertEquals("Evening news", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		// The mail body is the long text followed by a blank line and a shared-from line. The
		// subject is the event title.
		assertEquals("Evening news on Channel One\n\nToday's topics\n\nShared from Multiscreen TV", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(false, popup.popupWindow.isShowing());
	}

	@Test
	public void severalTwitterAppsOpenAChooserAndThePickedOneGetsTheMessage() {
		// Three apps answer a plain-text SEND intent. The chooser below lists two of them.
		packages.addResolveInfoForIntent(plainTextSend(), app("com.twitter.android", "com.twitter.Post"));
		packages.addResolveInfoForIntent(plainTextSend(), app("org.notes", "org.notes.Edit"));
		packages.addResolveInfoForIntent(plainTextSend(), app("net.tweetdeck", "net.tweetdeck.Send"));

		pick(1);
		// Nothing is started yet, because with more than one candidate the popup opens a chooser
		// window first.
		assertNull(shadowOf(activity).getNextStartedActivity());

		PopupWindow chooser = shadowOf(activity.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) chooser.getContentView().findViewById(ViewIdResources.shareListView);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 of the chooser is the app whose activity receives the short text.
		list.performItemClick(null, 1, 0);

		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("net.tweetdeck.Send", sent.getComponent().getClassName());
		assertEquals("Evening news on Channel One", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void withoutAnSmsAppTheUserIsToldSo() {
		// No app is registered for SMS, so an error popup is added under the popup fragment tag
		// instead of starting anything.
		pick(3);
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(shadowOf(activity).getNextStartedActivity());
		Fragment popup = activity.getSupportFragmentManager().findFragmentByTag("com.welteno.android.core.widgets.popup.");
		assertNotNull(popup);
		assertEquals("No messaging application is installed on this device.",
				((TextView) popup.getView().findViewById(ViewIdResources.popupBody)).getText().toString());
	}

	@Test
	public void facebookOpensTheShareScreenWithTheEventText() {
		// The installed Facebook app is not started. The intent goes to the app's own
		// ShareToFacebookActivity, carrying the long text with a shared-from suffix.
		packages.addResolveInfoForIntent(plainTextSend(), app("com.facebook.katana", "com.facebook.Composer"));

		pick(0);

		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareToFacebookActivity.class.getName(), sent.getComponent().getClassName());
		assertEquals("Evening news on Channel One\n\nToday's topics (shared from Multiscreen TV)", sent.getStringExtra(Intent.EXTRA_TEXT));
	}
}
