/*
 * Row click handler: looks up the account at the stored position in the adapter and hands it to
 * the adapter's listener, doing nothing when none is set.
 */
package com.welteno.android.module.registration;

import android.view.View;

class AccountItemClickListener implements android.view.View.OnClickListener{

	final AccountSelectionAdapter adapter;
	final int position;
	
	AccountItemClickListener(AccountSelectionAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View view) {
        if (adapter.listener != null) {
        	adapter.listener.onAccountSelected(adapter.getAccount(position));
        }
	}

}
