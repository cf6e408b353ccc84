/*
 * Checks the box-selection popup over two boxes. Each row must show the box's name, its smart-card
 * line and its markers. Clicking a row must report that box once through the callback, make it the
 * popup's selection and close the window. A plain activity's decor view anchors the drop-down.
 */
package com.welteno.android.core.widgets.stbselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.ViewIdResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StbSelectionPopupTest {

	/**
	 * Each box differs only by sc, which is appended to or used as its identifiers. Two calls with
	 * different sc therefore give distinct boxes, and "22" shows up as "Smart card: 22" in the
	 * row.
	 */
	private static UpnpDevice stb(String name, String sc) {
		return new UpnpDevice(name, "00:11:22:33:44:" + sc, "chip" + sc, sc, "uuid:" + sc, "http://127.0.0.1/", "127.0.0.1", "model");
	}

	@Test
	public void listsTheBoxesMarksTheRegisteredOneAndReportsThePick() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpnpDevice living = stb("Living room", "11"), bedroom = stb("Bedroom", "22");
		// The row assertions below show the argument order: the fourth argument is the current
		// selection and the fifth is the registered box. The Bedroom row shows the registered
		// marker but not the selection indicator.
		StbSelectionPopup popup = new StbSelectionPopup(activity, null, new ArrayList<UpnpDevice>(Arrays.asList(living, bedroom)),
				living, bedroom, StringRes.device_name, false);
		final List<UpnpDevice> picked = new ArrayList<UpnpDevice>();
		popup.setCallback(new SelectionCallback() {
			@Override
			public void onSelected(UpnpDevice stb) {
				picked.add(stb);
			}
		});
		popup.showDropDown(activity.getWindow().getDecorView());

		// The list sits in the window that showDropDown opened. Rows follow the order of the list
		// passed in, so row 1 is Bedroom.
		ListView list = (ListView) popup.popup.getContentView().findViewById(ViewIdResources.stbSelectionListView);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Bedroom", ((TextView) row.findViewById(ViewIdResources.stbSelectionFriendlyName)).getText().toString());
		assertEquals("Smart card: 22", ((TextView) row.findViewById(ViewIdResources.stbSelectionSmartCard)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(ViewIdResources.stbSelectionRegistered).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(ViewIdResources.stbSelectionFriendlyNameSelectionIndicator).getVisibility());

		// A null view is enough because the position picks the row. The click must report Bedroom
		// exactly once, store it in popup.selected and dismiss the window.
		list.performItemClick(null, 1, 0);
		assertEquals(Arrays.asList(bedroom), picked);
		assertEquals(bedroom, popup.selected);
		assertFalse(popup.popup.isShowing());
	}
}
