/*
 * An activity that runs a background registration check before going on, and routes the outcome to
 * a single pending RegistrationCallback. The outcome arrives either from RegistrationTask
 * directly, or from onActivityResult when the task has opened the registration screen with request
 * code 1.
 */
package com.welteno.android.core.activities;

import android.app.Activity;
import android.content.Intent;

import com.welteno.android.core.util.ThreadUtils;

public class RegistrationStarterActivity extends NetAccessActivity {
	boolean isRegistering = false;
	RegistrationCallback pendingResult;

	public void startActivityAfterRegistration(Intent intent) {
		startRegistration(new IntentRegistrationCallback(this, intent));
	}

	public void startRegistration(RegistrationCallback r) {
		// A call made while a check is running is ignored, and the callback passed with it is
		// never invoked.
		if (!isRegistering) {
			isRegistering = true;
			pendingResult = r;
			RegistrationTask registrationTask = new RegistrationTask(this);
			registrationTask.setCancelListener(new RegistrationCancelCallback(this));
			ThreadUtils.execute(registrationTask, new Void[0]);
		}
	}		
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && pendingResult != null) {
			if (resultCode == Activity.RESULT_OK) {
				pendingResult.onRegistrationSuccess();
			} else {
				pendingResult.onRegistrationFailed();
			}
			// The callback is cleared after delivery, so a later result with request code 1 is not
			// passed to it again.
			pendingResult = null;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
