/*
 * Drives CategoriesPopup over the live channels loaded from a JSON fixture into the stub engine.
 * It reads the row labels from the adapter and records each node handed to the SelectionListener.
 * Clicking a package row with subpackages inserts an "All in" row and its children below it.
 * Clicking a leaf or that all row reports the node, and the all row sets the all flag.
 */
package com.welteno.android.core.widgets.categories;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welteno.android.core.data.Queryable;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.widgets.ViewIdResources;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.ilite.IliteEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CategoriesPopupTest {
	/**
	 * Holds one entry per selection: the node id, plus " (all)" when the listener's all flag is
	 * set.
	 */
	private final List<String> picked = new ArrayList<String>();
	private CategoriesPopup popup;

	/** The row labels, waiting for a load or an expansion to arrive. */
	private String rows(int count) throws InterruptedException {
		// Polls up to 250 times with 20 ms sleeps, about five seconds. Real sleeps give work on
		// other threads time to run, and idling the main looper runs what that work posts. If the
		// count never arrives, the current labels are returned and the assertion fails showing
		// them.
		for (int i = 0; i < 250 && popup.adapter.getCount() != count; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < popup.adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row each time, so labels are read
			// from newly bound views.
			View row = popup.adapter.getView(i, null, popup.listView);
			labels.append('[').append(((TextView) row.findViewById(ViewIdResources.categoryName)).getText()).append(']');
		}
		return labels.toString();
	}

	private void click(int position) {
		popup.listView.performItemClick(popup.adapter.getView(position, null, popup.listView), position, 0);
	}

	@Test
	public void aPackageWithSubpackagesExpandsAndALeafIsChosen() throws Exception {
		// The fixture is loaded before the popup is built, because the channel data is handed to
		// the constructor.
		IliteEngine.load("widgets/series.json");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		popup = new CategoriesPopup(activity, RecordingService.getInstance(activity).getLiveChannels(), "All films", null, false,
				android.R.style.TextAppearance);
		popup.setSelectionListener(new SelectionListener() {
			@Override
			public void onSelected(Queryable node, boolean all) {
				picked.add(node.getId() + (all ? " (all)" : ""));
			}
		});
		popup.showCentered(activity.getWindow().getDecorView());
		// The first row carries the label passed to the constructor; the other two are the
		// top-level nodes.
		assertEquals("[All films][Movies][Series]", rows(3));

		// Position 2 is Series. Expanding it adds two rows: its all row at 3 and its subpackage at
		// 4.
		click(2);
		assertEquals("[All films][Movies][Series][All in Series][Drama series]", rows(5));
		click(4);
		click(3);
		click(1);

		// Traced: position 4 gave the leaf, position 3 gave Series with the all flag, and position
		// 1 gave Movies, in that order.
		assertEquals("[Drama series, Series (all), Movies]", picked.toString());
		assertEquals("[All films][Movies][Series]", rows(3));
	}
}
