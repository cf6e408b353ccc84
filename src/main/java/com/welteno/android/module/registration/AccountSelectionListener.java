/*
 * Single-method hook that an account list adapter calls when a row is picked.
 */
package com.welteno.android.module.registration;

import com.welteno.ilite.starter.devreg.Account;

public interface AccountSelectionListener {
	
	void onAccountSelected(Account account);

}
