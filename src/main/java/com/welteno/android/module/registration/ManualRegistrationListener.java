/*
 * Receives the credentials built from the manual registration form when it is submitted.
 */
package com.welteno.android.module.registration;

import com.welteno.ilite.starter.devreg.Credentials;

public interface ManualRegistrationListener {
	
	void onManualRegistration(Credentials credentials);

}
