/*
 * A registration callback that starts a stored intent from the registration activity on success.
 * On failure it does nothing, so the intent is dropped.
 */
package com.welteno.android.core.activities;

import android.content.Intent;

class IntentRegistrationCallback implements RegistrationCallback {
	final RegistrationStarterActivity activity;
	final Intent intent;

    IntentRegistrationCallback(RegistrationStarterActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}
	@Override
	public void onRegistrationSuccess() {
		activity.startActivity(intent);
		
	}

	@Override
	public void onRegistrationFailed() {
		
	}
}
