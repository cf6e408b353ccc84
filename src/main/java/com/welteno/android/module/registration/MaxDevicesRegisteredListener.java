/*
 * Receives a deregistration status, which is null after an exception, plus the account and
 * optional values the max-devices dialog was created with.
 */
package com.welteno.android.module.registration;

import com.welteno.android.core.registration.RegistrationStatus;
import com.welteno.ilite.starter.devreg.Account;
import com.welteno.ilite.starter.devreg.Credentials;

import java.io.Serializable;

public interface MaxDevicesRegisteredListener {

	void onDevicesLoaded(RegistrationStatus status, Account account, Credentials credentials, Boolean manualRegistration, Serializable userData);
}
