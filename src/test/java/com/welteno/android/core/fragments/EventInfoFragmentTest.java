/*
 * Checks two dialog fragments under Robolectric. EventInfoFragment receives two guide events and a
 * start index through MediaAssetFragment.putAssetArguments, shows the event's title and a
 * description loaded in the background, and its next and previous buttons step through the list
 * with the button at each end disabled. ProgressDialogTask shows a ProgressDialogFragment whose
 * message must survive an activity recreation and which must be gone once doInBackground returns,
 * here held open by a latch. Asynchronous results are awaited by polling loops that drain the main
 * looper and sleep.
 */
package com.welteno.android.core.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.data.TimeRange;
import com.welteno.android.core.widgets.ViewIdResources;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventInfoFragmentTest {

	/** A guide event as the catalogue hands it to the dialog: name, description and times. */
	static class Event implements ScheduledItem {
		final String name;
		final String description;
		/**
		 * Start time in epoch milliseconds; every other time is derived from it.
		 */
		final long start;

		Event(String name, String description, long start) {
			this.name = name;
			this.description = description;
			this.start = start;
		}

		/**
		 * The name doubles as the id, so titles and ids in assertions are the same string.
		 */
		public String getId() { return name; }
		public String getDescription() { return description; }
		public int getChannelId() { return 1; }
		/**
		 * Derived from the name, so distinct names normally give distinct event ids.
		 */
		public int getEventId() { return name.hashCode(); }
		public boolean isAdult() { return false; }
		public int getParentalRating() { return 0; }
		public Date getStartTime() { return new Date(start); }
		/**
		 * Duration is a fixed 3600000 ms, so a start of 0 gives an end of 3600000, one hour later.
		 */
		public Date getEndTime() { return new Date(start + getDuration()); }
		public long getDuration() { return 3600000L; }
		public boolean overlaps(TimeRange timer) { return false; }
	}

	/** The description loads in the background; the main looper delivers it. */
	private static void idleUntil(TextView view, CharSequence text) throws InterruptedException {
		// Gives up after 500 rounds of about 10 ms, about 5 s, without failing; the assertions
		// after it report a timeout as a text mismatch.
		for (int i = 0; i < 500 && !text.toString().equals(view.getText().toString()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void arrowsStepThroughTheEventsAndLoadEachDescription() throws Exception {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		ArrayList<ScheduledItem> events = new ArrayList<ScheduledItem>();
		// Started half an hour ago, so News is on air now, while Match starts half an hour ahead.
		events.add(new Event("News", "Headlines of the day", System.currentTimeMillis() - 1800000L));
		events.add(new Event("Match", "Cup final, live", System.currentTimeMillis() + 1800000L));

		EventInfoFragment dialog = new EventInfoFragment();
		Bundle args = new Bundle();
		// Index 0 makes News the first event shown, so the previous button starts disabled.
		MediaAssetFragment.putAssetArguments(args, events.get(0), events, 0);
		dialog.setArguments(args);
		dialog.show(activity.getSupportFragmentManager(), "info");
		// Draining the looper runs the pending show transaction, so rootView is set before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		TextView title = (TextView) dialog.rootView.findViewById(ViewIdResources.assetTitle);
		idleUntil(dialog.descriptionView, "Headlines of the day");
		assertEquals("News", title.getText().toString());
		assertEquals("Headlines of the day", dialog.descriptionView.getText().toString());
		assertFalse(dialog.rootView.findViewById(ViewIdResources.assetPrevButton).isEnabled());

		// Next moves to index 1, the last event, which should disable next and enable previous.
		dialog.rootView.findViewById(ViewIdResources.assetNextButton).performClick();
		idleUntil(dialog.descriptionView, "Cup final, live");
		assertEquals("Match", title.getText().toString());
		assertEquals("Cup final, live", dialog.descriptionView.getText().toString());
		assertFalse(dialog.rootView.findViewById(ViewIdResources.assetNextButton).isEnabled());
		assertTrue(dialog.rootView.findViewById(ViewIdResources.assetPrevButton).isEnabled());

		dialog.rootView.findViewById(ViewIdResources.assetPrevButton).performClick();
		// Only the title is checked going back, so a single drain is used and the description is
		// not awaited.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("News", title.getText().toString());
	}

	@Test
	public void progressDialogKeepsItsMessageOverARotationAndClosesWhenTheTaskEnds() throws Exception {
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		// Holds doInBackground open until the test releases it, so the dialog is still up across
		// the recreation.
		final CountDownLatch loaded = new CountDownLatch(1);
		ProgressDialogTask<Void, Void, Void> task = new ProgressDialogTask<Void, Void, Void>(
				screen.get().getSupportFragmentManager(), "Loading icons", true) {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					loaded.await();
				} catch (InterruptedException e) {
					// Restores the interrupt flag instead of dropping it.
					Thread.currentThread().interrupt();
				}
				return null;
			}
		};
		task.execute();
		shadowOf(Looper.getMainLooper()).idle();

		// The user turns the phone while the task still runs.
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// Looked up by tag in the recreated activity's fragment manager, so this checks the
		// fragment exists in the new activity.
		ProgressDialogFragment shown = (ProgressDialogFragment) screen.get().getSupportFragmentManager()
				.findFragmentByTag("ProgressDialogFragment");
		TextView message = (TextView) shown.getDialog().findViewById(ViewIdResources.progressDialogTextView);
		assertEquals("Loading icons", message.getText().toString());

		// Releasing the latch lets doInBackground return, after which the dialog should be removed
		// on the main looper.
		loaded.countDown();
		// Polls up to 500 times about 10 ms apart for the tag to disappear; the assertNull after
		// it is what fails on a timeout.
		for (int i = 0; i < 500 && screen.get().getSupportFragmentManager().findFragmentByTag("ProgressDialogFragment") != null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("ProgressDialogFragment"));
	}
}
