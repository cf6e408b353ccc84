/*
 * List adapter that shows one button per account held by AccountManager, labelled with the account
 * name; a click on a row goes to an AccountItemClickListener built with this adapter and the row
 * position.
 */
package com.welteno.android.module.registration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.welteno.android.core.registration.AccountManager;
import com.welteno.ilite.starter.devreg.Account;

/**
 * Reads AccountManager's list on every call, so the rows always reflect the current accounts.
 */
public class AccountSelectionAdapter extends BaseAdapter {
    private final Context context;

    /**
     * Package-visible; setOnAccountSelectedListener replaces any earlier value.
     */
    AccountSelectionListener listener;

    public AccountSelectionAdapter(Context context) {
        this.context = context;

    }

    /**
     * position indexes straight into AccountManager's list, so it must be below getCount() at the
     * moment of the call.
     */
    public Account getAccount(int position) {
        return AccountManager.getAccounts().get(position);
    }

    public void setOnAccountSelectedListener(AccountSelectionListener selectionListener) {
        listener = selectionListener;
    }


    @Override
    public int getCount() {
        return AccountManager.getAccounts().size();
    }

    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused: each call inflates a fresh row and attaches a new click
        // listener for its position.
        View view = LayoutInflater.from(context).inflate(R.layout.account_selection_list_element, parent, false);
        Account item = getAccount(position);

        Button b =  ((Button) view.findViewById(R.id.buttonViewAccountData));

        b.setText(item.getName());
        b.setOnClickListener(new AccountItemClickListener(this, position));


        return view;
    }
}
