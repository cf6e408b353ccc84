/*
 * Drives AmcView through browse and search commands against the IliteEngine test engine and
 * records what each change callback shows. onChanged turns every callback into a list of strings
 * and queues it. next() takes one list off the queue, so each execute, move or engine change in a
 * test is matched against one expected array.
 */
package com.welteno.ilite.amc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.ilite.IliteEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AmcViewTest implements AmcViewListener {

	/** One entry a callback: the event, the window start, the total, then "#id:property" of each object. */
	private final BlockingQueue<List<String>> updates = new LinkedBlockingQueue<List<String>>();
	/**
	 * The property read from each object in onChanged; a test sets it before executing its command
	 * so the read matches the properties that command requested.
	 */
	private String property = "name";

	@Override
	public void onChanged(AmcView view, AmcViewEvent event) {
		List<String> update = new ArrayList<String>();
		// On an error event only the status is recorded. Otherwise the view is locked while the
		// window is read and unlocked in a finally, and the properties context is released before
		// that, so a failing read cannot leave the view locked; an AmcException adds its message
		// as the last entry.
		try {
			update.add(view.getStatus().name());
			if (event != AmcViewEvent.AMC_VIEW_ERROR) {
				AmcUpdateInfo info = view.lock();
				try {
					update.add(info.getStartingIndex() + "/" + info.getTotalMatches());
					AmcPropertiesContext context = view.createPropertiesContext(property);
					try {
						for (AmcObject object : view.getProperties(context, 0, info.getObjectsCount())) {
							update.add(object.getId() + ":" + object.getString(property));
						}
					} finally {
						context.release();
					}
				} finally {
					view.unlock();
				}
			}
		} catch (AmcException e) {
			update.add(e.getMessage());
		}
		updates.add(update);
	}

	private String[] next() throws InterruptedException {
		// Waits up to ten seconds for a callback; on timeout it returns null, which makes the
		// comparing assertArrayEquals fail.
		List<String> update = updates.poll(10, TimeUnit.SECONDS);
		return update == null ? null : update.toArray(new String[0]);
	}

	@Test
	public void browseFiltersSortsAndPages() throws Exception {
		String local = AmcUtil.getContainerId("0", "local");
		String live = AmcUtil.getContainerId(local, "netlive");
		property = "presentationCount";
		AmcView view = new AmcView(this);
		// Filters containers below netlive, sorts by presentationCount descending and asks for a
		// window of one object from index 0: the expected "0/5" is window start 0 of five matches,
		// with ch-2 (count 5) first.
		view.execute(live, new BrowseCommand("#type = \"container\"", "-presentationCount", property, 0, 1));
		assertArrayEquals(new String[] {"AMC_VIEW_CHANGED", "0/5", "ch-2:5"}, next());
		// Moving the window to index 1 brings the next object, ch-1 with count 0, reported as
		// "1/5".
		view.move(1);
		assertArrayEquals(new String[] {"AMC_VIEW_CHANGED", "1/5", "ch-1:0"}, next());
		view.destroy();
	}

	@Test
	public void searchFindsEventsByTimeAndTextAnywhereBelow() throws Exception {
		long now = System.currentTimeMillis();
		AmcView view = new AmcView(this);
		// The filter spans the next two hours (7200000 ms) and "+startTime" sorts ascending, so
		// the three events are expected in start order.
		view.execute("local", new SearchCommand("(startTime >= \"" + now + "\") and (startTime < \"" + (now + 7200000)
				+ "\")", "+startTime", "name", 0, 10));
		assertArrayEquals(new String[] {"AMC_VIEW_CHANGED", "0/3", "ev-2:Weather", "ev-7:Goals", "ev-5:Late show"}, next());
		// With an empty sort string the test expects r-1 and vod-2 in that order.
		view.execute("local", new SearchCommand("object contains \"JAZZ\" or name = \"Cartoons\"", "", "name", 0, 10));
		assertArrayEquals(new String[] {"AMC_VIEW_CHANGED", "0/2", "r-1:Jazz FM", "vod-2:Cartoons"}, next());
		view.destroy();
	}

	@Test
	public void setTopBoxesAreFoundAndWatched() throws Exception {
		property = "collectingState";
		AmcView view = new AmcView(this);
		view.execute("0", new BrowseCommand("X_ADB_macNumber exists true", "", "friendlyName,collectingState", 0, 10));
		assertArrayEquals(new String[] {"AMC_VIEW_CHANGED", "0/1", "stb-1:done"}, next());
		// Changing a property in the engine after execute is expected to call back again with the
		// new value, without a new command.
		IliteEngine.update("stb-1", "collectingState", "in progress");
		assertArrayEquals(new String[] {"AMC_VIEW_CHANGED", "0/1", "stb-1:in progress"}, next());
		// Once the box is removed the window holds nothing, so only the status and "0/0" are
		// recorded.
		IliteEngine.remove("stb-1");
		assertArrayEquals(new String[] {"AMC_VIEW_CHANGED", "0/0"}, next());
		// Browsing below the removed box yields an error event, recorded as the status alone.
		view.execute("stb-1", new BrowseCommand("*", "", "*", 0, 10));
		assertArrayEquals(new String[] {"AMC_VIEW_ERROR"}, next());
		view.destroy();
	}
}
