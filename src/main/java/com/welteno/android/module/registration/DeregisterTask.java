/*
 * Deregisters one device in the background for the max-devices dialog. doInBackground calls
 * RegistrationManager with the first device. onPostExecute removes the task from the dialog's
 * pending set, closes the progress and main dialogs, rebuilds the account, credentials, flag and
 * user data from the dialog arguments, and passes them with the status to the activity. On
 * cancellation the task only removes itself from the pending set.
 */
package com.welteno.android.module.registration;

import android.os.AsyncTask;
import android.os.Bundle;

import com.welteno.android.core.registration.RegistrationManager;
import com.welteno.android.core.registration.RegistrationStatus;
import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.multiroom.MultiroomException;
import com.welteno.ilite.starter.devreg.Account;
import com.welteno.ilite.starter.devreg.Credentials;
import com.welteno.ilite.starter.devreg.Device;

import java.io.Serializable;

class DeregisterTask extends AsyncTask<Device, Void, RegistrationStatus> {

	final MaxDevicesRegisteredDialog dialog;
	
	DeregisterTask(MaxDevicesRegisteredDialog dialog) {
		this.dialog = dialog;
	}
	
	protected RegistrationStatus loadInBackground(Device... devices) {
		RegistrationStatus registrationStatus = null;
		try {
			// Only the first device is used; the caller passes a one-element array.
			registrationStatus = RegistrationManager.deregisterDevice(devices[0]);
		} catch (MultiroomException e) {
			// A failure is logged and reported as a null status rather than thrown, so the
			// activity callback still runs with null.
			AppLog.e(MaxDevicesRegisteredDialog.tag, e.getMessage());
		}
		return registrationStatus;
	}
	
	@Override
	protected RegistrationStatus doInBackground(Device... params) {
		return loadInBackground( params );
	}

	protected void onDeregisterResult(RegistrationStatus registrationStatus){
		dialog.pendingTasks.remove(this);
		if ( dialog.progressDialog != null ) {
			// dismissAllowingStateLoss avoids an exception if the result arrives after the
			// activity's state has been saved.
			dialog.progressDialog.dismissAllowingStateLoss();
			dialog.progressDialog = null;
		}
		dialog.dismiss();
		Bundle args = dialog.getArguments();
		// newInstance always writes the account key, so it is read without a containsKey check;
		// the other three values are optional.
		Account account = (Account) args.getSerializable("com.welteno.android.module.registration.MaxDevicesRegisteredDialog:Account");
		Boolean manualRegistration = null;
		if ( args.containsKey("com.welteno.android.module.registration.MaxDevicesRegisteredDialog:ManualRegistration") ) {
			manualRegistration = (Boolean) args.getSerializable("com.welteno.android.module.registration.MaxDevicesRegisteredDialog:ManualRegistration");
		}
		Serializable userData = null;
		if ( args.containsKey("com.welteno.android.module.registration.MaxDevicesRegisteredDialog:UserData") ) {
			userData = args.getSerializable("com.welteno.android.module.registration.MaxDevicesRegisteredDialog:UserData");
		}
		Credentials creds = null;
		if ( args.containsKey("com.welteno.android.module.registration.MaxDevicesRegisteredDialog:Credentials") ) {
			creds = (Credentials) args.getSerializable("com.welteno.android.module.registration.MaxDevicesRegisteredDialog:Credentials");
		}
		dialog.listener.onDevicesLoaded(registrationStatus, account, creds, manualRegistration, userData);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		dialog.pendingTasks.remove( this );
	}
	
	protected void onPostExecute(RegistrationStatus result) {
		onDeregisterResult( result );
	}
}
