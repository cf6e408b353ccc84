/*
 * Drives PinEnterWidget by clicking cell views built by its GridView adapter, reads the four PIN
 * boxes, and records PinEnterListener calls. The third test does the same with the widget inside
 * PinEnterDialog and records PinResultListener outcomes. After the fourth digit, submission
 * happens 200 ms later on the main looper. Tests therefore advance the clock before checking
 * events or the cleared boxes.
 */
package com.welteno.android.core.widgets.parental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.welteno.android.core.widgets.ViewIdResources;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PinEnterWidgetTest {
	/**
	 * Reassigned in the dialog test to the dialog's own widget, so tap() and boxes() work on it.
	 */
	private PinEnterWidget widget;
	private GridView pad;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		widget = new PinEnterWidget(activity);
		activity.setContentView(widget);
		widget.setOnPinEnterListener(new PinEnterListener() {
			@Override
			public void onPinEntered(String pinDigits) {
				events.add(pinDigits);
			}

			@Override
			public void onPinCancelled() {
				events.add("cancelled");
			}
		});
		widget.showPrompt();
		pad = (GridView) widget.findViewById(ViewIdResources.gridview);
	}

	/** Taps the pad cell at the position: 0-8 are digits 1-9, 9 cancel, 10 zero, 11 backspace. */
	private void tap(int position) {
		// A null convertView builds a fresh cell each tap. The test relies on that view carrying
		// the cell's click handling.
		pad.getAdapter().getView(position, null, pad).performClick();
	}

	private String boxes() {
		// Box order is first to fourth, so the output reads in entry order. Filled boxes show X,
		// empty ones nothing.
		int[] ids = { ViewIdResources.pin_box_1, ViewIdResources.pin_box_2, ViewIdResources.pin_box_3, ViewIdResources.pin_box_4 };
		StringBuilder text = new StringBuilder();
		for (int id : ids) {
			text.append('[').append(((TextView) widget.findViewById(id)).getText()).append(']');
		}
		return text.toString();
	}

	@Test
	public void fourDigitsAreMaskedAndHandedOnAsThePin() {
		assertEquals("Enter your PIN", ((TextView) widget.findViewById(ViewIdResources.pin_widget_title)).getText().toString());
		// Positions 0, 10, 2 and 8 map to digits 1, 0, 3 and 9, giving the PIN "1039".
		tap(0);
		tap(10);
		tap(2);
		assertEquals("[X][X][X][]", boxes());
		tap(8);
		assertEquals("[X][X][X][X]", boxes());

		// Further digits are locked while the PIN is submitted, 200 ms later.
		tap(4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("[1039]", events.toString());
		assertEquals("[][][][]", boxes());
	}

	@Test
	public void backspaceRemovesTheLastDigitAndCancelTellsTheListener() {
		// Digits 5 and 6, then backspace removes the 6. Digits 7, 8 and 9 follow, giving "5789".
		tap(4);
		tap(5);
		tap(11);
		tap(6);
		tap(7);
		tap(8);
		// Idling first lets 5789 be submitted before the cancel cell, position 9, is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		tap(9);

		assertEquals("[5789, cancelled]", events.toString());
	}

	@Test
	public void theDialogChecksThePinWithTheDeviceRegistry() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PinEnterDialog dialog = PinEnterDialog.newInstance();
		dialog.setResultListener(new PinResultListener() {
			@Override
			public void onPinSuccess() {
				events.add("success");
			}

			@Override
			public void onPinFailure() {
				events.add("failure");
			}

			@Override
			public void onPinDismissed() {
				events.add("dismissed");
			}
		});
		dialog.show(activity.getSupportFragmentManager(), PinEnterDialog.TAG);
		// Idling commits the dialog's fragment transaction so its view and pinWidget exist.
		shadowOf(Looper.getMainLooper()).idle();
		widget = dialog.pinWidget;
		pad = (GridView) widget.findViewById(ViewIdResources.gridview);

		// Position 8 four times enters 9999. It is rejected, the title changes, and the dialog
		// stays added for another try.
		for (int position : new int[] { 8, 8, 8, 8 }) {
			tap(position);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("Wrong PIN, try again", ((TextView) widget.findViewById(ViewIdResources.pin_widget_title)).getText().toString());
		assertTrue(dialog.isAdded());

		// Positions 0 to 3 enter 1234, the PIN this test expects to succeed.
		for (int position : new int[] { 0, 1, 2, 3 }) {
			tap(position);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("[failure, success]", events.toString());
		// Success reports to the listener and removes the dialog.
		assertFalse(dialog.isAdded());
	}
}
