/*
 * Drives a WindowWatcher of size 3 over the AVC channel list and records what its listener hears.
 * Opening happens in the background, so the test polls the main looper until the first event
 * arrives; moveNext then shifts the current item by one, and the moved event is delivered after
 * another idle. At the last item hasNext is false and a further moveNext throws
 * IndexOutOfBoundsException.
 */
package com.welteno.android.core.media.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.os.Looper;

import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.d.media.MediaProviderTest;
import com.welteno.android.core.data.RecordingItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WindowWatcherTest {

	@Test
	public void windowOpensThenMovesToTheNextChannelAndStopsAtTheEnd() throws Exception {
		final List<String> events = new ArrayList<String>();
		// onWindowMoving records nothing, so only opened and moved events land in the list, in
		// arrival order.
		AssetWindowListener<RecordingItem> listener = new AssetWindowListener<RecordingItem>() {
			@Override
			public void onWindowOpened(AssetWindow<RecordingItem> watcher) {
				events.add("opened " + watcher.getCurrent().getId());
			}

			@Override
			public void onWindowMoving(AssetWindow<RecordingItem> watcher, RecordingItem old, RecordingItem _new) {
			}

			@Override
			public void onWindowMoved(AssetWindow<RecordingItem> watcher, RecordingItem old, RecordingItem _new) {
				events.add("moved " + old.getId() + " > " + _new.getId());
			}
		};
		WindowWatcher<RecordingItem> window = new WindowWatcher<RecordingItem>(
				MediaProviderTest.service(VideoCodec.AVC).getRecordings().load(0, 10, false), 3, listener);
		// Up to 250 rounds of 20 ms, idling the main looper each time so the opened event is
		// delivered.
		for (int i = 0; i < 250 && events.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		window.moveNext();
		shadowOf(Looper.getMainLooper()).idle();

		// The window opened on "Top Film" and one move reached "Velvet Cinema", the last item,
		// which is why hasNext is false next.
		assertEquals("[opened Top Film, moved Top Film > Velvet Cinema]", events.toString());
		assertFalse(window.hasNext());
		try {
			window.moveNext();
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
	}
}
