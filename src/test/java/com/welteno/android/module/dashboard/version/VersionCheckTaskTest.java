package com.welteno.android.module.dashboard.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import stubs.shell.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionCheckTaskTest {

	private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	/**
	 * The same preferences are given to every task. The test reads the reminder time from them,
	 * and a later check sees it.
	 */
	private final SharedPreferences prefs = activity.getSharedPreferences("version", 0);

	/** Runs the check against the published version file and returns the popup's buttons. */
	private List<Button> check(String file) throws InterruptedException {
		VersionCheckTask task = new VersionCheckTask(activity, prefs);
		task.execute(HttpStandIn.start() + file);
		// Polls up to 200 times, each step advancing the looper 100 ms and sleeping 20 ms, until
		// the task reports FINISHED. A final idle runs whatever is still queued on the main
		// looper.
		for (int i = 0; i < 200 && task.getStatus() != android.os.AsyncTask.Status.FINISHED; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		List<Button> buttons = new ArrayList<Button>();
		Dialog popup = ShadowDialog.getLatestDialog();
		// The latest dialog may come from an earlier check. Only a showing one counts, so an empty
		// list means no popup is up now.
		if (popup != null && popup.isShowing()) {
			collect(popup.getWindow().getDecorView(), buttons);
		}
		return buttons;
	}

	private static void collect(View view, List<Button> into) {
		// Walks the tree depth first, parents before children in child order, keeping only visible
		// buttons. This gives the order in which the tests index buttons, with Later at 1.
		if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
			into.add((Button) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}

	@Test
	public void majorUpdateSendsTheUserToTheStore() throws Exception {
		List<Button> buttons = check("update/major.txt");

		assertEquals(1, buttons.size());
		assertEquals("Update", buttons.get(0).getText().toString());
		buttons.get(0).performClick();
		ShadowLooper.idleMainLooper();

		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.welteno.android.app.ncplus", store.getDataString());
		// Besides opening the store, a major update finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void minorUpdateCanWaitADay() throws Exception {
		List<Button> buttons = check("update/minor.txt");

		assertEquals(2, buttons.size());
		assertEquals("Later", buttons.get(1).getText().toString());
		buttons.get(1).performClick();
		ShadowLooper.idleMainLooper();

		// The reminder is stored as an absolute time in milliseconds. Subtracting now should leave
		// more than 23 and at most 24 hours, which allows for the time the test itself took.
		long day = prefs.getLong("remind_me_date", 0) - System.currentTimeMillis();
		assertTrue(day > TimeUnit.HOURS.toMillis(23) && day <= TimeUnit.HOURS.toMillis(24));
		// A second check of the same file before the reminder is due shows no popup and starts no
		// activity.
		assertEquals(0, check("update/minor.txt").size());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theSameOrAnUnreadableVersionShowsNoPopup() throws Exception {
		assertEquals(0, check("android_version/version.txt").size());
		assertEquals(0, check("update/missing.txt").size());
	}
}
