/*
 * Handles a tap on an account row. It stores the chosen account's name through CalendarUtils, then
 * replaces the settings container with a CalendarsDialog, so the user moves on to that account's
 * calendars.
 */
package com.welteno.android.module.settings.dialogs;

import android.accounts.Account;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.welteno.android.module.reminders.calendar.CalendarUtils;
import com.welteno.android.module.settings.SettingsViewIds;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final AccountsDialog fragment;

    AccountItemClickListener(AccountsDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter that AccountsDialog builds in populateAccounts before it
        // attaches this listener.
        Account acc = fragment.accountsAdapter.getAccount(position);
        // The name is stored before the transaction. CalendarsDialog asks CalendarUtils for the
        // selected account when it builds its view.
        CalendarUtils.saveAccountName(fragment.getActivity(), acc.name);
        CalendarsDialog calendarsDialog = new CalendarsDialog();
        FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
        ft.replace(SettingsViewIds.fragmentContainer, calendarsDialog, CalendarsDialog.TAG);
        // The back stack entry lets Back return to the account list.
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }
}
