/*
 * Checks CategoryPopup and QualityPopup shown on the activity's decor view. For categories,
 * insertFavoriteCategory adds a favourite row at the top. Picking a row reports its name with a
 * CategoryType and closes the popup, and picking the current category again reports nothing. The
 * favourite row is kept while it is selected. QualityPopup reports the picked quality, closes, and
 * hides itself about two seconds after showAtBottom.
 */
package com.welteno.android.core.widgets.popup.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welteno.android.core.widgets.ViewIdResources;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilterPopupTest {
	private Activity activity;
	private View anchor;
	private final List<String> picked = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		anchor = activity.getWindow().getDecorView();
	}

	private CategoryPopup categories() {
		// Arguments: caption, the normal categories, the grouping row label, the favourite row
		// label, text style, and a flag.
		CategoryPopup popup = new CategoryPopup(activity, "Genre", Arrays.asList("News", "Sport"), "All", "Favourites", android.R.style.TextAppearance, false);
		popup.setCategoryListener(new CategorySelectListener() {
			@Override
			public void onCategorySelected(String categoryName, CategoryType type) {
				picked.add(categoryName + ":" + type);
			}
		});
		popup.show(anchor);
		return popup;
	}

	private static ListView list(View content, int id) {
		return (ListView) content.findViewById(id);
	}

	@Test
	public void pickingACategoryReportsItsTypeAndClosesThePopup() {
		CategoryPopup popup = categories();
		popup.insertFavoriteCategory();
		ListView list = list(popup.popupWindow.getContentView(), ViewIdResources.categoriesListView);
		assertEquals("Genre", ((TextView) popup.popupWindow.getContentView().findViewById(ViewIdResources.categoryPopupCaption)).getText().toString());
		// The favourite row goes before the grouping row, so the positions are 0 Favourites, 1
		// All, 2 News, 3 Sport.
		assertEquals(Arrays.asList("Favourites", "All", "News", "Sport"), popup.adapter.categories);

		// Position 2 is News, reported as NORMAL. The popup then closes, so it is shown again
		// before the next click.
		list.performItemClick(null, 2, 0);
		assertFalse(popup.isShowing());
		popup.show(anchor);
		list.performItemClick(null, 0, 0);
		// The current category again is no change.
		popup.show(anchor);
		// Favourites is now current, so this click adds no entry.
		list.performItemClick(null, 0, 0);

		assertEquals("[News:NORMAL, Favourites:FAVORITE]", picked.toString());
		assertEquals("Favourites", popup.getSelectedCategory());
	}

	@Test
	public void theSelectedFavouriteCategoryIsNotRemoved() {
		CategoryPopup popup = categories();
		popup.insertFavoriteCategory();
		// A distinct String instance with the same text still counts as the favourite selection,
		// so the check compares by content.
		popup.setSelectedCategory(new String("Favourites"));
		popup.removeFavoriteCategory();
		assertEquals(Arrays.asList("Favourites", "All", "News", "Sport"), popup.adapter.categories);

		// Once the selection moves to the grouping category, removeFavoriteCategory does take the
		// row out.
		popup.selectGroupingCategory();
		popup.removeFavoriteCategory();
		assertEquals(Arrays.asList("All", "News", "Sport"), popup.adapter.categories);
	}

	@Test
	public void qualityPopupReportsAPickAndHidesItselfAfterTwoSeconds() {
		QualityPopup popup = new QualityPopup(activity, "Quality", Arrays.asList("SD", "HD"), android.R.style.TextAppearance, false);
		popup.setOnQualitiesClickListener(new QualitySelectListener() {
			@Override
			public void onQualitySelected(String selectedQuality) {
				picked.add(selectedQuality);
			}
		});
		popup.showAtBottom(anchor);
		list(popup.popupWindow.getContentView(), ViewIdResources.qualityListView).performItemClick(null, 1, 0);
		assertEquals("[HD]", picked.toString());
		assertFalse(popup.isShowing());

		popup.showAtBottom(anchor);
		// At 1900 ms the popup is still showing; after another 200 ms, 2100 ms in all, it is gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertTrue(popup.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(popup.isShowing());
	}
}
