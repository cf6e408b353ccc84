/*
 * Handles the register button of the manual registration dialog. It validates the entry, remembers
 * it in ManualRegistrationDialog.lastEntered, and passes credentials built by CredentialsFactory
 * to the dialog's listener.
 */
package com.welteno.android.module.registration;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.welteno.android.core.widgets.popup.PopupManager;
import com.welteno.ilite.starter.devreg.Credentials;
import com.welteno.ilite.starter.devreg.CredentialsFactory;

class RegisterClickListener implements View.OnClickListener {

	final ManualRegistrationDialog dialog;
	final View view;
	
	RegisterClickListener(ManualRegistrationDialog dialog, View view) {
		this.dialog = dialog;
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		boolean findCredentials = true;
		EditText editTextContract = (EditText)view.findViewById(R.id.editTextContractOrPesel);
		EditText editTextPassword = (EditText)dialog.rootView.findViewById(R.id.editTextPassword);
		RadioButton peselRadio = (RadioButton) view.findViewById(R.id.radioPesel);
		String contractNumber = editTextContract.getText().toString();
		String password = editTextPassword.getText().toString();
		String message = null;

		// Only PESEL entries are length-checked, and they must be exactly 11 characters. For
		// example, a 10-character entry shows an error, refocuses the field with the cursor at the
		// end and keeps the dialog open, while a contract number of any length passes.
		if ( peselRadio.isChecked() && ( contractNumber.length() != 11 ) ) {
			message = dialog.getString(R.string.registration_correct_pesel);
			PopupManager.showError(dialog.getActivity(), dialog.getString(R.string.registration_incorrect_data), message);
			editTextContract.requestFocus();
			editTextContract.setSelection(editTextContract.getText().length());
			findCredentials = false;
		}

		if (findCredentials) {
			dialog.dismiss();
			// Saved before the listener call so a later dialog can prefill it; isContract is the
			// inverse of the PESEL radio state.
			ManualRegistrationDialog.lastEntered = new ManualRegistrationData(dialog, ( !peselRadio.isChecked() ), contractNumber, password);
			if (dialog.listener != null) {
				Credentials credentials;
				// The PESEL radio chooses type-2 credentials, otherwise type-1.
				if (peselRadio.isChecked()) {
					credentials = CredentialsFactory.credentialsType2(contractNumber, password);
				} else {
					credentials = CredentialsFactory.credentialsType1(contractNumber, password);
				}
				dialog.listener.onManualRegistration(credentials);
			}
		}
	}

}
