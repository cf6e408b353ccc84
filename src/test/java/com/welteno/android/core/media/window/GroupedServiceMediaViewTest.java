/*
 * Checks GroupedServiceMediaView and ServiceNameComparator against the channel catalog that
 * MediaProviderTest.service builds. The first test saves one favorite, lets the view fill its
 * items in the background while polling the main looper, then narrows the list with
 * setCurrentFilter by source type and by package name and checks which ids remain, and in what
 * order. The second test touches entry "ch-3" through IliteEngine.update and checks the
 * comparator's result in both directions and against null.
 */
package com.welteno.android.core.media.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Context;
import android.os.Looper;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.d.media.MediaProviderTest;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingQuery;
import com.welteno.android.core.util.FavoritesManager;

import stubs.ilite.IliteEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GroupedServiceMediaViewTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Collects each item's id in list order, so assertions check both membership and ordering.
	 */
	private static List<String> ids(List<RecordingItem> items) {
		List<String> ids = new ArrayList<String>();
		for (RecordingItem item : items) {
			ids.add(item.getId());
		}
		return ids;
	}

	@Test
	public void channelsAreGroupedBySourceFavoritesAndPackage() throws Exception {
		RecordingQuery channels = MediaProviderTest.service(VideoCodec.AVC, VideoCodec.MPEG).getRecordings();
		// The favorite "2" is saved before the view is built, so it is already stored when the
		// view groups the channels.
		FavoritesManager favorites = new FavoritesManager(context, "epg");
		favorites.addFavorite("2");
		favorites.saveFavorites();

		GroupedServiceMediaView view = new GroupedServiceMediaView(context, channels);
		// Right after construction nothing has loaded yet, so the count starts at 0; items arrive
		// later through the main looper.
		assertEquals(0, view.getTotalCount());
		// Polls up to 250 rounds of 20 ms, about 5 seconds, idling the main looper each round so
		// posted results are delivered; it stops as soon as items appear.
		for (int i = 0; i < 250 && view.getItems().isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// The expected order is the grouped one the test name describes, not plain alphabetical
		// order.
		assertEquals(Arrays.asList("News 24", "Sport 1", "Cinema HD", "Top Film", "Velvet Cinema"), ids(view.getItems()));
		assertEquals(5, view.getTotalCount());
		// getTitle(1) returns "News 24", the id that getItems lists first.
		assertEquals("News 24", view.getTitle(1));
		// A source type with a null package name keeps the four INTERNET channels and drops
		// "Cinema HD".
		view.setCurrentFilter(SourceType.INTERNET, null);
		assertEquals(Arrays.asList("News 24", "Sport 1", "Top Film", "Velvet Cinema"), ids(view.getItems()));
		// STB with an empty package name leaves only "Cinema HD".
		view.setCurrentFilter(SourceType.STB, "");
		assertEquals(Collections.singletonList("Cinema HD"), ids(view.getItems()));
		// A null source type filters by package alone, and "premium" matches only "Cinema HD".
		view.setCurrentFilter(null, "premium");
		assertEquals(Collections.singletonList("Cinema HD"), ids(view.getItems()));
		// getNamesForType lists package names per source type: "basic" appears for INTERNET and
		// "premium" does not.
		assertTrue(view.getNamesForType(SourceType.INTERNET).contains("basic"));
		assertTrue(!view.getNamesForType(SourceType.INTERNET).contains("premium"));
		// Unlike the STB case above, INTERNET with an empty package name matches nothing, so the
		// total count drops to 0.
		view.setCurrentFilter(SourceType.INTERNET, "");
		assertEquals(0, view.getTotalCount());
	}

	@Test
	public void servicesWithoutANameSortFirst() throws Exception {
		IliteEngine.update("ch-3", "name");
		List<RecordingItem> channels = MediaProviderTest.service(VideoCodec.AVC).getRecordings().load(0, 10, false).getItems();
		ServiceNameComparator comparator = new ServiceNameComparator();

		// The comparator returns exactly 1 and -1 here, not just a sign, and a null first argument
		// sorts before a real item.
		assertEquals(1, comparator.compare(channels.get(0), channels.get(1)));
		assertEquals(-1, comparator.compare(channels.get(1), channels.get(0)));
		assertEquals(-1, comparator.compare(null, channels.get(0)));
	}
}
