/*
 * Compound view for four-digit PIN entry: a grid of keys from PinPadAdapter, four boxes that mask
 * each entered digit with "X", and a title. Clicks arrive in onClick by the key's tag; digits fill
 * pinDigits left to right, and on the fourth digit input is locked and a PinSubmitTask is posted
 * 200 ms later, which clears the widget, hands the PIN to the listener and unlocks input.
 * Backspace and cancel keys are handled even while input is locked.
 */
package com.welteno.android.core.widgets.parental;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.ViewIdResources;

public class PinEnterWidget extends LinearLayout implements View.OnClickListener {

	private char[] pinDigits = new char[4];
	private TextView[] pinBoxes = new TextView[4];

	/**
	 * Index of the last filled digit; -1 means none are entered, 3 means all four.
	 */
	private int pinIndex = -1;

	private PinPadAdapter padAdapter;

	PinEnterListener listener;
	private Handler handler;

	/**
	 * Set between the fourth digit and the submit task, so digit keys are ignored while a PIN is
	 * pending.
	 */
	private boolean inputLocked = false;

	public PinEnterWidget(Context context) {
		super(context);
		initViews(context);
	}

	public PinEnterWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public PinEnterWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void handleDigit(int digit){
        AppLog.i("PARENTAL_TAG", "Key btn clidked:" + digit);

        // Boxes from an earlier attempt stay visible until the first digit of the next one clears
        // them.
        clearIfEmpty();
		appendDigit(digit);
		checkPinComplete();
	}

	private void initViews(Context context) {
		View root = LayoutInflater.from(context).inflate(LayoutIds.pin_widget_layout, this, true);
		GridView gridview = (GridView) root.findViewById(ViewIdResources.gridview);
		padAdapter = new PinPadAdapter(context, this);
		gridview.setAdapter(padAdapter);

		pinBoxes[0] = (TextView) root.findViewById(ViewIdResources.pin_box_1);
		pinBoxes[1] = (TextView) root.findViewById(ViewIdResources.pin_box_2);
		pinBoxes[2] = (TextView) root.findViewById(ViewIdResources.pin_box_3);
		pinBoxes[3] = (TextView) root.findViewById(ViewIdResources.pin_box_4);
		
		handler = new Handler();
	}

	private void onPinEntered(String pin) {
		lockInput();
		handler.postDelayed(new PinSubmitTask(this, pin), 200);

	}

	private void appendDigit(int digit) {
		// Pre-increment moves from -1 to 0 for the first digit; Character.forDigit(7, 10) gives
		// '7'.
		pinDigits[++pinIndex] = Character.forDigit(digit, 10);
		pinBoxes[pinIndex].setText("X");
	}

	private void checkPinComplete() {
		if (pinIndex == 3) {
			// we're done
			String enteredPin = String.valueOf(pinDigits);
			// Reset before submitting so the next digit starts a new PIN; the boxes keep their
			// marks until the task or the next digit clears them.
			pinIndex = -1;
			onPinEntered(enteredPin);
		}
	}

	private void clearIfEmpty() {
		if (pinIndex == -1) {
			clearBoxes();
		}
	}

	private void onPinCancelled() {
        AppLog.i("PARENTAL_TAG", "Remove btn clidked");

        // Backspace drops the last digit and its mark, e.g. index 2 becomes 1; with nothing
        // entered it only clears the boxes.
        if (pinIndex > -1) {
			pinBoxes[pinIndex].setText("");
			pinDigits[pinIndex--] = 0;
		} else {
			clearBoxes();
		}
	}

	private void cancelPin() {
        AppLog.i("PARENTAL_TAG", "Cancel btn clidked");
		if (listener != null) {
			listener.onPinCancelled();
		}
	}

	private void resetPinState() {
		pinIndex = -1;
		pinDigits[0] = pinDigits[1] = pinDigits[2] = pinDigits[3] = 0;
	}

	private void clearBoxes() {
		pinBoxes[0].setText("");
		pinBoxes[1].setText("");
		pinBoxes[2].setText("");
		pinBoxes[3].setText("");
	}

	public void reset() {
		resetPinState();
		clearBoxes();
	}

	public void setTitleWithColor(String title, int color) {
		TextView titleTextView = (TextView) findViewById(ViewIdResources.pin_widget_title);
		titleTextView.setText(title);

		// -1 means keep the current text colour.
		if (color != -1) {
			titleTextView.setTextColor(color);
		}
	}

	public void showPrompt() {
		reset();
		if (getContext() != null) {
			String prompt = getContext().getString(StringRes.please_enter_pin);

			if (prompt != null) {
				setTitle(prompt);
			}
		}
	}

	public void lockInput() {
		inputLocked = true;
	}

	public void unlockInput() {
		inputLocked = false;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Tags come from PinPadAdapter: -1 backspace, -2 cancel, 0 to 9 digits; every key is
			// ignored while no listener is set.
			int keyCode = (Integer) v.getTag();
			switch (keyCode) {
			case -1:
				onPinCancelled();
				break;
			case -2:
				cancelPin();
				break;
			default:
				if (!inputLocked) {
					handleDigit(keyCode);
				}
				break;
			}
		}

	}

	// setters
	public void setCancelBtnEnabled(boolean enable){
		padAdapter.setCancelEnabled(enable);
	}

	public void setOnPinEnterListener(PinEnterListener listener) {
		this.listener = listener;
	}
	
	public void setTitle(String title) {
		setTitleWithColor(title, -1);
	}

}
