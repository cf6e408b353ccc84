/*
 * Checks that PopupManager's factory methods build a PopupDialogFragment showing the given head,
 * body and buttons. Clicking a button or cancelling reports to an added PopupCallback and, on a
 * click, removes the popup. A popup requested after the activity saved its state comes back as
 * null. SortPopup is also checked: it reports only a sort type different from the current one.
 */
package com.welteno.android.core.widgets.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welteno.android.core.widgets.ViewIdResources;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PopupManagerTest {
	private final List<String> actions = new ArrayList<String>();
	/**
	 * Every reported action goes into actions, which each test compares as a list string.
	 */
	private final PopupCallback recorder = new PopupCallback() {
		@Override
		public void onAction(String button) {
			actions.add(button);
		}
	};

	@Test
	public void popupShowsItsTextsAndReportsTheClickedButton() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The subtitle is null, which is why its view is absent below. The two strings become two
		// buttons in one row.
		PopupDialogFragment popup = PopupManager.show(activity, PopupType.CONFIRM, "Delete?", null, "It goes for good.",
				new String[] { "Yes", "No" }, true);
		popup.addListener(recorder);
		// Idling commits the show transaction, so getView() is no longer null.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Delete?", ((TextView) popup.getView().findViewById(ViewIdResources.popupHead)).getText().toString());
		assertEquals("It goes for good.", ((TextView) popup.getView().findViewById(ViewIdResources.popupBody)).getText().toString());
		// Without a subtitle its view is removed.
		assertNull(popup.getView().findViewById(ViewIdResources.popupSubtitle));
		ViewGroup row = (ViewGroup) ((ViewGroup) popup.getView().findViewById(ViewIdResources.popupButtons)).getChildAt(0);
		assertEquals(2, row.getChildCount());

		// Child 1 of the row is "No"; clicking it reports that label and dismisses the popup.
		row.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("[No]", actions.toString());
		assertFalse(popup.isAdded());
	}

	@Test
	public void cancellingReportsTheCancelActionAndErrorPopupHasOneCloseButton() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PopupDialogFragment popup = PopupManager.showError(activity, "No network", "Try later.");
		popup.addListener(recorder);
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup buttons = (ViewGroup) popup.getView().findViewById(ViewIdResources.popupButtons);
		// Here the button container has a single child. "Close" is the first view inside that
		// child.
		assertEquals(1, buttons.getChildCount());
		assertEquals("Close", ((TextView) ((ViewGroup) buttons.getChildAt(0)).getChildAt(0)).getText().toString());

		// Cancelling the dialog reports the fixed cancel action string instead of a button label.
		popup.getDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[DIALOG_CANCELLED_ACTION]", actions.toString());
	}

	@Test
	public void popupAfterTheActivitySavedItsStateIsDropped() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		// Once onSaveInstanceState has run, a fragment commit would throw IllegalStateException.
		// The test expects showInfo to return null instead.
		controller.pause().saveInstanceState(new android.os.Bundle()).stop();

		assertNull(PopupManager.showInfo(controller.get(), "Info", "Body"));
	}

	@Test
	public void sortPopupReportsOnlyANewSortType() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// "By time" is the current type, so picking it reports nothing.
		SortPopup popup = new SortPopup(activity, new String[] { "By time", "By name" }, "By time");
		popup.setListener(new SortListener() {
			@Override
			public void onSortChanged(String newSortType) {
				actions.add(newSortType);
			}
		});
		popup.showBelow(activity.getWindow().getDecorView());
		ListView list = (ListView) popup.popupWindow.getContentView().findViewById(ViewIdResources.sortTypeListView);
		// A null view is enough here, since only the position is used by the assertions.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 0);

		assertEquals("[By name]", actions.toString());
		assertEquals("By name", popup.selectedValue);
	}
}
