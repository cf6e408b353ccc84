/*
 * A cancel listener for RegistrationTask that reports a cancelled check as a failed registration
 * to the activity's pending callback, if one is still set.
 */
package com.welteno.android.core.activities;

import com.welteno.android.core.fragments.CancelListener;

class RegistrationCancelCallback implements CancelListener {
	final RegistrationStarterActivity activity;

    RegistrationCancelCallback(RegistrationStarterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCancel() {
		if (activity.pendingResult != null) {
			activity.pendingResult.onRegistrationFailed();
		}
	}

}
