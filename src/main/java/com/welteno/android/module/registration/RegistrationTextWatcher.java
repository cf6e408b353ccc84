/*
 * Keeps the register button of the manual registration dialog enabled only while both the
 * contract-or-PESEL field and the password field are non-empty, re-checking both on every change
 * to either field.
 */
package com.welteno.android.module.registration;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class RegistrationTextWatcher implements TextWatcher {

	final ManualRegistrationDialog dialog;
	final EditText contractField;
	final EditText passwordField;
	
	RegistrationTextWatcher(ManualRegistrationDialog dialog, EditText contractField, EditText passwordField) {
		this.dialog = dialog;
		this.contractField = contractField;
		this.passwordField = passwordField;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are read directly, so it does not matter which one fired the event.
        if (contractField.getText().length() > 0 && passwordField.getText().length() > 0) {
            dialog.setRegisterEnabled(true);
        } else {
        	dialog.setRegisterEnabled(false);
        }
	}

}
