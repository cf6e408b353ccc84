/*
 * Bridges the list adapter's single-argument selection event to the dialog's four-argument
 * callback. On a pick it reads whatever optional values newInstance stored in the dialog
 * arguments, passes them with the account to the activity, then dismisses the dialog.
 */
package com.welteno.android.module.registration;

import android.os.Bundle;

import com.welteno.ilite.starter.devreg.Account;
import com.welteno.ilite.starter.devreg.Credentials;

import java.io.Serializable;

class AccountSelectionForwarder implements AccountSelectionListener {

	final AccountSelectionDialog dialog;

	AccountSelectionForwarder(AccountSelectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onAccountSelected(Account account) {
		// With no callback attached the click is ignored and the dialog stays open.
		if ( dialog.listener != null ) {
			Boolean manualRegistration = null;
			Serializable userData = null;
			Credentials credentials = null;
			Bundle args = dialog.getArguments();
			// Keys that were never stored stay null, so a dialog created with all-null values
			// forwards nulls.
			if ( args != null ) {
				if ( args.containsKey("com.welteno.android.module.registration.AccountSelectionDialog:UserData") ) {
					userData = args.getSerializable("com.welteno.android.module.registration.AccountSelectionDialog:UserData");
				}
				if ( args.containsKey("com.welteno.android.module.registration.AccountSelectionDialog:ManualRegistration") ) {
					manualRegistration = (Boolean) args.getSerializable("com.welteno.android.module.registration.AccountSelectionDialog:ManualRegistration");
				}
				if ( args.containsKey("com.welteno.android.module.registration.AccountSelectionDialog:Credentials") ) {
					credentials = (Credentials) args.getSerializable("com.welteno.android.module.registration.AccountSelectionDialog:Credentials");
				}
			}
			dialog.listener.onAccountSelected( account, credentials, manualRegistration, userData );
			dialog.dismiss();	
		}
	}

}
