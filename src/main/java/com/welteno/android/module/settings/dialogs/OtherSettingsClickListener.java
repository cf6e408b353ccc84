/*
 * Opens the other-settings screen by replacing the contents of the outer fragment container with a
 * new OtherSettingsFragment.
 */
package com.welteno.android.module.settings.dialogs;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welteno.android.module.settings.SettingsViewIds;

/**
 * Helper click listener for "Other Settings" button
 */
class OtherSettingsClickListener implements View.OnClickListener {

    private final SettingsRootFragment fragment;

    OtherSettingsClickListener(SettingsRootFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        OtherSettingsFragment otherSettingsFragment = new OtherSettingsFragment();
        // Uses the manager that hosts SettingsRootFragment, not its child manager, so the whole
        // settings root is swapped out rather than only its inner area.
        FragmentManager fm = this.fragment.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(SettingsViewIds.fragmentContainer, otherSettingsFragment, OtherSettingsFragment.TAG);
        // The back stack entry lets Back restore the settings root.
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

}
