package com.welteno.android.module.registration;

import com.welteno.ilite.multiroom.model.Account;

/**
 * Row-level callback; AccountSelectionForwarder adds the dialog's stored arguments before passing
 * it on.
 */
public interface AccountSelectionListener {
	
	void onAccountSelected(Account account);

}
