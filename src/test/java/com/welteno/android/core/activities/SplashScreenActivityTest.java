/*
 * Tests where SplashScreenActivity sends the user on start-up on an emulated phone. A calendar
 * link opens the programme guide at the linked event, and a link without an event number opens the
 * guide without one. A different CPU architecture instead shows a popup that names it, and any
 * button there ends the app. The helpers run the main looper in short rounds with real sleeps
 * between them until an activity is started or a dialog appears, and walk the dialog's view tree
 * to read its texts and buttons.
 */
package com.welteno.android.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welteno.android.core.data.ScheduledItem;

import stubs.shell.ArmDevice;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashScreenActivityTest {

	@BeforeClass
	public static void phone() {
		ArmDevice.emulate();
	}

	@AfterClass
	public static void machine() {
		ArmDevice.restore();
	}

	/** Lets the start-up work and the main looper run until an activity is started or 10 s pass. */
	private static Intent nextStartedActivity() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			// Each round runs 100 ms of looper time and then sleeps 50 ms of real time, giving the
			// start-up's background threads time to post their results.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	private static Dialog shownDialog() throws InterruptedException {
		// Uses the same rounds as above, stopping as soon as any dialog has been shown. The result
		// is null if none appears.
		for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Collects depth first: the view itself, then each child in order, so the first button found
	 * is the first one in the layout.
	 */
	private static void collect(View view, Class<?> type, java.util.List<View> into) {
		if (type.isInstance(view)) {
			into.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, into);
			}
		}
	}

	@Test
	public void calendarLinkOpensTheGuideAtItsEvent() throws Exception {
		// The event number, 12, comes first in the last path segment, and the fragment carries a
		// service id.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://tvguide.example/program-tv/12-weather#serviceId=1"));
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, link).setup();

		Intent next = nextStartedActivity();

		assertNotNull(next);
		assertTrue(next.getAction(), next.getAction().contains("GOTO_EPG_ASSET"));
		ScheduledItem event = (ScheduledItem) next.getSerializableExtra("PARAM_EVENT_ASSET_ID");
		// 12 is read from "12-weather" in the link's path.
		assertEquals(12, event.getEventId());
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void unreadableCalendarLinkStillOpensTheGuide() throws Exception {
		// This path has no leading number, so no event can be read from it.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://tvguide.example/program-tv/weather"));
		Robolectric.buildActivity(SplashScreenActivity.class, link).setup();

		Intent next = nextStartedActivity();

		assertNotNull(next);
		assertTrue(next.getAction(), next.getAction().contains("EPG"));
		// The guide is opened without an event extra.
		assertEquals(null, next.getSerializableExtra("PARAM_EVENT_ASSET_ID"));
	}

	@Test
	public void anotherCpuGetsTheUnsupportedPopupAndAnyButtonEndsTheApp() throws Exception {
		String arch = System.getProperty("os.arch");
		// The architecture property is swapped for the test and restored in finally, so later
		// tests see the real value.
		System.setProperty("os.arch", "x86_64");
		try {
			ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();

			Dialog popup = shownDialog();

			assertNotNull(popup);
			java.util.List<View> texts = new java.util.ArrayList<View>();
			collect(popup.getWindow().getDecorView(), TextView.class, texts);
			StringBuilder shown = new StringBuilder();
			for (View text : texts) {
				shown.append(((TextView) text).getText()).append('\n');
			}
			// The popup text names the reported architecture.
			assertTrue(shown.toString(), shown.toString().contains("x86_64"));
			java.util.List<View> buttons = new java.util.ArrayList<View>();
			collect(popup.getWindow().getDecorView(), Button.class, buttons);
			// The first button found is pressed, and the looper is idled so the click's work runs.
			buttons.get(0).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(splash.get().isFinishing());
			// Ending the app starts no other activity.
			assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			System.setProperty("os.arch", arch);
		}
	}
}
