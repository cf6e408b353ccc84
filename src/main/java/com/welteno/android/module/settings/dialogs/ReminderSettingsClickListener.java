/*
 * Replaces the contents of the outer fragment container with a new AccountsDialog under its TAG,
 * using the manager that hosts SettingsRootFragment.
 */
package com.welteno.android.module.settings.dialogs;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welteno.android.module.settings.SettingsViewIds;

/**
 * Helper click listener for "Reminder Settings" button
 */
class ReminderSettingsClickListener implements View.OnClickListener {

    private final SettingsRootFragment fragment;

    ReminderSettingsClickListener(SettingsRootFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AccountsDialog accountsDialog = new AccountsDialog();
        FragmentManager fm = this.fragment.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(SettingsViewIds.fragmentContainer, accountsDialog, AccountsDialog.TAG);
        // The back stack entry lets Back return to the settings root.
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

}
