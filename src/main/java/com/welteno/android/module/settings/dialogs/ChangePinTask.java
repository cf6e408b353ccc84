/*
 * Checks a PIN off the UI thread while a wait dialog is shown, then passes the boolean outcome
 * back to the owning ParentalPinFragment. onPreExecute opens the dialog, doInBackground calls
 * changePin, and onPostExecute calls applyResult, which closes the dialog and calls
 * showConfirmResult.
 */
package com.welteno.android.module.settings.dialogs;

import android.os.AsyncTask;

import com.welteno.android.core.fragments.ProgressDialogFragment;
import com.welteno.android.core.pin.PinSettingsManager;
import com.welteno.android.module.settings.Strings;

class ChangePinTask extends AsyncTask<Void, Void, Boolean> {
	final ParentalPinFragment owner;

	private String pin;
	private ProgressDialogFragment progressDialog;

	public ChangePinTask(ParentalPinFragment parentalPinFragment, String pin) {
		this.owner = parentalPinFragment;
		this.pin = pin;
	}

	/**
	 * Runs on the background thread. The result is what PinSettingsManager.isPinCorrect reports
	 * for the PIN given to the constructor.
	 */
	protected Boolean changePin(Void... params) {
		return PinSettingsManager.getInstance().isPinCorrect(pin);
	}

	protected void applyResult(Boolean result) {
		// If the fragment was detached while the check ran, nothing is dismissed or shown.
		// dismissAllowingStateLoss avoids an exception when the activity state has already been
		// saved.
		if (owner.getActivity() != null) {
			progressDialog.dismissAllowingStateLoss();
			progressDialog = null;

			owner.showConfirmResult(result);
		}
	}

	@Override
	protected void onPreExecute() {
		this.progressDialog = ProgressDialogFragment.newInstance();
		this.progressDialog.show(owner.getFragmentManager(),
				this.owner.getString(Strings.info_changing_pin_wait));

		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void[] params) {
		return changePin(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		applyResult(result);
	}
}
