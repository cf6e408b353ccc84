/*
 * A progress-dialog task that asks RegistrationManager in the background whether the device is
 * registered, then acts on the answer on the main thread. True fires the activity's pending
 * success callback. False opens the registration screen for a result with request code 1. An
 * unknown state shows a no-internet error. Both completion and cancellation clear the activity's
 * registering flag and call ModuleUtils.releaseLock.
 */
package com.welteno.android.core.activities;

import android.content.Intent;

import com.welteno.android.core.fragments.ProgressDialogTask;
import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;
import com.welteno.android.core.registration.RegistrationManager;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ModuleUtils;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.popup.PopupManager;
import com.welteno.ilite.starter.devreg.DevregException;
import com.welteno.ilite.multiroom.MultiroomException;

import java.net.SocketTimeoutException;

class RegistrationTask extends ProgressDialogTask {
	final RegistrationStarterActivity activity;

    public RegistrationTask(RegistrationStarterActivity activity) {
		super(activity.getSupportFragmentManager(), null, true);
		this.activity = activity;
	}

	protected Boolean checkRegistration(Void... params) {
		// Null means the state is unknown; it stays null after a socket timeout or either library
		// exception.
		Boolean result = null;
		
		try {
			result = RegistrationManager.isRegistered();
		} catch (SocketTimeoutException e) {
			// the registration state stays unknown
		} catch (DevregException e) {
			AppLog.e(getClass().getName(), e.getMessage());
		} catch (MultiroomException e) {
			AppLog.e(getClass().getName(), e.getMessage());
		}

		return result;
	}

	protected void onRegistrationResult(Boolean result) {	
		// The flag is cleared before any branch runs, so startRegistration accepts a new attempt
		// whatever the outcome.
		activity.isRegistering = false;
		ModuleUtils.releaseLock();
		if (result != null) {
			// On true the callback fires and is cleared here. On false it is kept so
			// onActivityResult can deliver the registration screen's outcome.
			if (result == true) {
				activity.pendingResult.onRegistrationSuccess();
				activity.pendingResult = null;
			} else {
				Intent action = new Intent(IntentActions.getActionName(activity, IntentAction.REGISTER));
				activity.startActivityForResult(action, 1);
			}
		} else {
			// unable to detect registration - internet problem or server problem
			PopupManager.showError(activity, activity.getString(StringRes.error_message_no_internet), activity.getString(StringRes.warning_app_requires_internet));
		}

		// This calls the superclass onPostExecute and not this class's override, which avoids
		// recursing back into onRegistrationResult.
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return checkRegistration();
	}

	@Override
	protected void onCancelled() {
		activity.isRegistering = false;
		ModuleUtils.releaseLock();
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		onRegistrationResult((Boolean) result);
	}
}
