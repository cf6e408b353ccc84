/*
 * Drives the box-selection widget from a host activity that supplies the found boxes and records
 * each count change and selection it is told of, in order. The tests cover three cases: the first
 * box is picked by default and a user's pick outlives the widget; the selected box vanishing
 * raises a warning and moves the selection; all boxes vanishing clears it. They also check that a
 * search finishing after release reaches the host not at all. The widget searches off the main
 * thread, so helpers sleep and idle the main looper until its results are posted.
 */
package com.welteno.android.core.widgets.stbselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.ViewIdResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StbSelectionWidgetTest {
	static final UpnpDevice LIVING = stb("Living room", "11"), BEDROOM = stb("Bedroom", "22");

	/** A screen that lists the boxes the searcher found, as the radio and remote control screens do. */
	public static class Host extends FragmentActivity implements StbWidgetCallback {
		/**
		 * Each callback appends a line such as "count 2" or "selected Living room". A whole
		 * sequence of callbacks is then checked with one string comparison.
		 */
		final List<String> events = new ArrayList<String>();
		/**
		 * Tests replace this list to change what the next search finds. getStbs hands out a copy,
		 * so the widget never holds this list itself.
		 */
		List<UpnpDevice> found = new ArrayList<UpnpDevice>(Arrays.asList(LIVING, BEDROOM));
		TextView name;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			name = new TextView(this);
			// The widget is built over android.R.id.text1 and writes the selected box's name into
			// the view with that id. The tests read the label back from it.
			name.setId(android.R.id.text1);
			setContentView(name);
		}

		public void onStbFound(UpnpDevice stb) {
		}

		public void onStbCountChanged(int size) {
			events.add("count " + size);
		}

		public List<UpnpDevice> getStbs() {
			return new ArrayList<UpnpDevice>(found);
		}

		public void onSelectionUpdated(UpnpDevice selectedStb) {
			events.add("selected " + (selectedStb == null ? null : selectedStb.getFriendlyName()));
		}
	}

	/** A screen whose search for boxes is still running. */
	public static class SearchingHost extends Host {
		/**
		 * Keeps getStbs blocked until the test counts down. This lets a widget be released while
		 * its search is still running.
		 */
		final CountDownLatch searched = new CountDownLatch(1);

		@Override
		public List<UpnpDevice> getStbs() {
			try {
				// The widget's start returns while this waits, so the wait blocks the search
				// thread and not the test thread.
				searched.await();
			} catch (InterruptedException e) {
				// Restores the interrupt flag and still returns the list.
				Thread.currentThread().interrupt();
			}
			return super.getStbs();
		}
	}

	static UpnpDevice stb(String name, String sc) {
		return new UpnpDevice(name, "00:11:22:33:44:" + sc, "chip" + sc, sc, "uuid:" + sc, "http://127.0.0.1/", "127.0.0.1", "model");
	}

	/**
	 * Starts a widget and polls up to 250 times, 20 ms apart, which is about 5 s. Each pass idles
	 * the main looper so posted results are delivered. The loop stops early once a box is
	 * selected, and the widget is returned even if none is.
	 */
	private static StbSelectionWidget start(Host host) throws InterruptedException {
		StbSelectionWidget widget = new StbSelectionWidget(host, android.R.id.text1, StringRes.device_name, "test", false);
		widget.start();
		for (int i = 0; i < 250 && widget.getSelectedStb() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return widget;
	}

	@Test
	public void theFirstBoxIsSelectedUntilTheUserPicksAnotherWhichIsKept() throws Exception {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		StbSelectionWidget widget = start(host);
		// Two boxes are found, then the first becomes the selection because nothing was picked
		// before.
		assertEquals("[count 2, selected Living room]", host.events.toString());
		assertEquals("Living room", host.name.getText().toString());

		// Clicking the label opens the widget's popup. Row 1 of its list is Bedroom.
		host.name.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) widget.popup.popup.getContentView().findViewById(ViewIdResources.stbSelectionListView);
		list.performItemClick(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bedroom", host.name.getText().toString());
		widget.release();

		// A fresh widget over the same host and list selects Bedroom and not the first box. The
		// user's pick therefore outlives the release of the widget that took it.
		host.events.clear();
		start(host).release();
		assertEquals("[count 2, selected Bedroom]", host.events.toString());
	}

	@Test
	public void losingTheSelectedBoxWarnsAndLosingAllClearsTheSelection() throws Exception {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		StbSelectionWidget widget = start(host);

		// The selected Living room disappears while Bedroom stays.
		host.found = Arrays.asList(BEDROOM);
		// Calls the completion a search would make, instead of waiting for a real search.
		new StbSearchCallback(widget).onSearchComplete();
		shadowOf(Looper.getMainLooper()).idle();
		// The warning is looked up as a fragment by the popup tag. Its heading names the lost
		// access, and the selection has moved to the remaining box.
		Fragment warning = host.getSupportFragmentManager().findFragmentByTag("com.welteno.android.core.widgets.popup.");
		assertEquals("No access to the set-top box", ((TextView) warning.getView().findViewById(ViewIdResources.popupHead)).getText().toString());
		assertEquals(BEDROOM, widget.getSelectedStb());

		// With no boxes left, the selection becomes null and the label falls back to its default
		// text. The last event the host gets is a null selection.
		host.found = new ArrayList<UpnpDevice>();
		new StbSearchCallback(widget).onSearchComplete();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(widget.getSelectedStb());
		assertEquals("Set-top box", host.name.getText().toString());
		assertEquals("selected null", host.events.get(host.events.size() - 1));
	}

	@Test
	public void aListFoundAfterTheScreenClosedIsDropped() throws Exception {
		SearchingHost host = Robolectric.buildActivity(SearchingHost.class).setup().get();
		StbSelectionWidget widget = new StbSelectionWidget(host, android.R.id.text1, StringRes.device_name, "test", false);
		// Release comes while getStbs is still blocked on the latch. Opening the latch next lets
		// that search finish after the release.
		widget.start();
		widget.release();
		host.searched.countDown();
		// About a second of sleeping and idling gives a late result time to post. The event list
		// must still be empty, not even holding a count.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[]", host.events.toString());
	}
}
