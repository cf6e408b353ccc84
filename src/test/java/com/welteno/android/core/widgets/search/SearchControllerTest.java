/*
 * Drives SearchController with a SmartphoneSearchWidget and a SearchResultAdapter over the channel
 * list. The first test checks that showing the search lists recent searches and that typed text,
 * after a delay, switches to results. Picking a result reports the item, hides the search, clears
 * the text and marks recent searches dirty. The second test checks that typed text narrows the
 * recent searches and that a picked one moves to the top of the saved list for its key.
 */
package com.welteno.android.core.widgets.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.RecordingService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchControllerTest {
	private final List<String> events = new ArrayList<String>();

	/**
	 * Waits while the progress bar is visible, up to 250 rounds of a 20 ms sleep plus a
	 * main-looper idle.
	 */
	private static void idleUntil(View progressBar) throws InterruptedException {
		for (int i = 0; i < 250 && progressBar.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void typedTextSearchesTheRadioChannelsAndAPickedResultClosesTheSearch() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SmartphoneSearchWidget widget = new SmartphoneSearchWidget(activity);
		activity.setContentView(widget);
		SearchController controller = new SearchController(activity, new SearchVisibilityListener() {
			@Override
			public void onSearchShown() {
				events.add("shown");
			}

			@Override
			public void onSearchHidden() {
				events.add("hidden");
			}
		}, true);
		controller.setSearchWidget(widget);
		// The second argument is the key that scopes the search and its recent searches. The other
		// test uses "tv".
		controller.setSearchAdapter(new SearchResultAdapter(activity, RecordingService.getInstance(activity).getChannels()), "radio");
		controller.setResultClickListener(new SearchResultListener() {
			@Override
			public void onResultSelected(View view, Identifiable item, int position, List<Identifiable> list) {
				events.add(item.getId());
			}
		});

		controller.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Recent searches", widget.resultTitle.getText().toString());

		widget.getEditText().setText("Jaz");
		// The clock is moved 1500 ms before the title is checked, so the search starts from a
		// posted callback and not on every keystroke.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals("Search results", widget.resultTitle.getText().toString());
		idleUntil(widget.getProgressBar());
		ListAdapter results = widget.resultList.getAdapter();
		// Only one channel matches "Jaz".
		assertEquals(1, results.getCount());
		widget.resultList.performItemClick(null, 0, 0);

		// "shown" comes from show(); "hidden" is recorded before the picked item's id reaches the
		// result listener.
		assertEquals("[shown, hidden, Jazz FM]", events.toString());
		assertEquals("", widget.getEditText().getText().toString());
		assertTrue(widget.recentSearches.isDirty());
	}

	@Test
	public void aRecentSearchPickedFromTheFilteredListMovesToTheTopAndIsSaved() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SmartphoneSearchWidget widget = new SmartphoneSearchWidget(activity);
		activity.setContentView(widget);
		SearchController controller = new SearchController(activity, new SearchVisibilityListener() {
			@Override
			public void onSearchShown() {
			}

			@Override
			public void onSearchHidden() {
			}
		}, true);
		controller.setSearchWidget(widget);
		controller.setSearchAdapter(new SearchResultAdapter(activity, RecordingService.getInstance(activity).getChannels()), "tv");
		controller.show();
		shadowOf(Looper.getMainLooper()).idle();
		// Added oldest to newest: jazz, news, jam, rock.
		widget.recentSearches.add("jazz");
		widget.recentSearches.add("news");
		widget.recentSearches.add("jam");
		widget.recentSearches.add("rock");

		widget.getEditText().setText("ja");
		// The adapter is taken before filtering finishes. Polling waits until it holds the two
		// entries starting with "ja": jam, the newer one, at 0 and jazz at 1.
		ListAdapter recent = widget.resultList.getAdapter();
		for (int i = 0; i < 250 && recent.getCount() != 2; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("jazz", recent.getItem(1));
		widget.resultList.performItemClick(null, 1, 0);

		// A new RecentSearches instance reads the saved list back, and an empty prefix matches
		// every entry. Newest first was rock, jam, news, jazz; moving jazz to the top gives jazz,
		// rock, jam, news.
		assertEquals("[jazz, rock, jam, news]", new RecentSearches(activity, "tv").findMatches("").toString());
	}
}
