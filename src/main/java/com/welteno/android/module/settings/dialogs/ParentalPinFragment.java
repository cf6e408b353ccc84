/*
 * PIN change dialog that runs as a state machine over the step field. Step 0 asks for the old PIN,
 * 1 for the new PIN, 2 for its confirmation, and 3 means input is locked while a result is pending
 * or shown. Each entered PIN goes through onPinEntered, which acts on the current step. A matching
 * confirmation starts ChangePinTask, whose outcome returns through showConfirmResult, and that
 * call schedules the dialog to close two seconds later.
 */
package com.welteno.android.module.settings.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welteno.android.core.pin.PinSettingsManager;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.widgets.parental.PinEnterDialog;
import com.welteno.android.core.widgets.parental.PinEnterListener;
import com.welteno.android.module.settings.ColorResources;
import com.welteno.android.module.settings.Strings;

public class ParentalPinFragment extends PinEnterDialog implements PinEnterListener {
	private String pin;
	/**
	 * Takes the values 0 to 3 described above. Only resetState sets 3.
	 */
	private int step;
	private DelayedActionScheduler scheduler;
	protected static final String LOG_TAG = ParentalPinFragment.class.getName();

	//while verifying OLD pin force user to enter it
	private void promptOldPin() {
		showStep(Strings.settings_enter_old_pin, 0);
	}

	private void promptNewPin() {
		showStep(Strings.settings_enter_new_pin, 1);
		this.pin = null;
	}

	/**
	 * Any exception from the PIN manager is logged and treated as a wrong PIN.
	 */
	private boolean verifyPin(String pin) throws InterruptedException {
		boolean result = false;
		try {
			result = PinSettingsManager.getInstance().verifyPin(pin);

		} catch (Exception e) {
			AppLog.e(LOG_TAG, e.getMessage());
		}

		return result;
	}

	private void promptConfirmPin() {
		showStep(Strings.settings_enter_new_pin_again, 2);
	}

	private void showStep(int stringId, int step) {
		pinWidget.setTitle(getString(stringId));
		pinWidget.reset();
		this.step = step;
	}

	/**
	 * The PIN is copied before resetState clears the field, because the task still needs it.
	 */
	private void submitPinChange() {
		String pin = this.pin;
		resetState();
		ThreadUtils.execute(new ChangePinTask(this, pin), new Void[0]);
	}

	private void resetState() {
		pinWidget.reset();
		pinWidget.lockInput();

		this.step = 3;
		this.pin = null;
	}

	private void onPinMismatch() {
		resetState();
		showConfirmResult(false);
	}

	@Override
	public void onPinEntered(String pin) {
		switch (step) {
			case 0:
				try {
					// A wrong old PIN keeps step 0, so the next entry is checked again as the old
					// PIN.
					if(verifyPin(pin)){
						AppLog.i("PARENTAL_TAG","PIN CORRECT");
						promptNewPin();

					} else {
						AppLog.i("PARENTAL_TAG","PIN INVALID");
						pinWidget.setTitle(getString(Strings.incorrect_pin));
					}


				} catch (InterruptedException e) {
					pinWidget.setTitle(getString(Strings.incorrect_pin));
					e.printStackTrace();
				}
				break;
			case 1:
				this.pin = pin;
				promptConfirmPin();
				break;
			case 2:
				// this.pin holds the entry from step 1. A mismatch locks input, shows the failure
				// text and then closes the dialog after the delay.
				if (this.pin.equals(pin)) {
					submitPinChange();
				} else {
					onPinMismatch();
				}
				break;
		}
	}

	@Override
	public void onPinCancelled() {
		switch (step) {
			case 3:
				// In step 3 a delayed dismissal may be pending, so it is cancelled before the
				// direct dismiss.
				scheduler.cancel();
				break;
		}

		this.step = 0;

		dismiss();
	}

	final void showConfirmResult(boolean correct) {
		if (correct) {
			pinWidget.setTitleWithColor(getString(Strings.settings_new_pin_confirmed),
					getActivity().getResources().getColor(ColorResources.deregsiter_text_color));
		} else {
			pinWidget.setTitleWithColor(getString(Strings.settings_new_pin_not_confirmed),
					getActivity().getResources().getColor(ColorResources.deregsiter_text_color));
		}

		// Closes the dialog after 2000 ms through DelayedActionScheduler, whether the result was
		// true or false.
		scheduler.schedule();
	}

	public static ParentalPinFragment newChangePinInstance() {
		return new ParentalPinFragment();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// The scheduler is created before the first prompt, so it exists by the time any result
		// reaches showConfirmResult.
		scheduler = new DelayedActionScheduler(this);
		this.pin = PinSettingsManager.getInstance().loadSettings(getActivity()).getPin();
		promptOldPin();
		return view;
	}

	@Override
	public void onDestroy() {
		this.step = 0;
		this.pin = null;
		this.scheduler = null;
		this.pinWidget = null;

		super.onDestroy();
	}
}
