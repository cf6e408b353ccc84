/*
 * Receives the outcome of a registration attempt started by RegistrationStarterActivity.
 */
package com.welteno.android.core.activities;

public interface RegistrationCallback {
	void onRegistrationSuccess();
	void onRegistrationFailed();
}
