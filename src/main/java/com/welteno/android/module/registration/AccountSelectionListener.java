package com.welteno.android.module.registration;

import com.welteno.ilite.starter.devreg.Account2;

/**
 * Row-level callback; AccountSelectionForwarder adds the dialog's stored arguments before passing
 * it on.
 */
public interface AccountSelectionListener {
	
	void onAccountSelected(Account2 account);

}
