/*
 * List adapter that shows one row per Account from the given list. It marks the row whose account
 * name equals the selected account's name.
 */
package com.welteno.android.module.settings.dialogs;

import android.accounts.Account;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welteno.android.module.settings.Layouts;
import com.welteno.android.module.settings.SettingsViewIds;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {

	List<Account> accounts;
	private Context context;
	Account selectedAccount;

	public AccountListAdapter(Context context, List<Account> accounts, Account selectedAccount) {
		super();
		this.context = context;
		this.accounts = accounts;
		this.selectedAccount = selectedAccount;
	}

	public Account getAccount(int index) {
		return accounts.get(index);
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return getAccount(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id; use the position or
		// getAccount instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call and convertView is ignored, so no indicator
		// state carries over from a recycled row.
		View v = LayoutInflater.from(context).inflate(Layouts.acc_list_element, parent, false); 
		Account account = accounts.get(position);
		TextView accountNameView = (TextView)v.findViewById(SettingsViewIds.accountName);
		accountNameView.setText(account.name);
		
		// Show the selection indicator for the selected account
		if (selectedAccount != null && account.name.equals(selectedAccount.name))
		{
			// Matching is by name only. Two accounts with the same name both get the indicator,
			// and a null selectedAccount marks none.
			View accountSelectionIndicatorView = v.findViewById(SettingsViewIds.accountSelectionIndicator);
			accountSelectionIndicatorView.setVisibility(android.view.View.VISIBLE);
		}

		return v;
	}

}
