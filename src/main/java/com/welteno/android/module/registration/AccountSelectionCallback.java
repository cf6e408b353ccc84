/*
 * Receives the chosen account plus the credentials, manual-registration flag and user data that
 * the selection dialog was created with.
 */
package com.welteno.android.module.registration;

import com.welteno.ilite.starter.devreg.Account;
import com.welteno.ilite.starter.devreg.Credentials;

import java.io.Serializable;

interface AccountSelectionCallback {

	void onAccountSelected(Account account, Credentials credentials, Boolean manualRegistration, Serializable userData);

}
