/*
 * Holds a fragment and its tag until the PIN is verified. On success,
 * RootSettingsFragment.showFragment puts the fragment into the settings container. On failure or
 * dismissal nothing is shown.
 */
package com.welteno.android.module.settings.dialogs;

import android.support.v4.app.Fragment;

import com.welteno.android.core.widgets.parental.PinResultListener;

class ParentalVerifiedCallback implements PinResultListener {
    final RootSettingsFragment owner;
    final Fragment fragment;
    final String tag;

    ParentalVerifiedCallback(RootSettingsFragment owner, Fragment fragment, String tag) {
        this.owner = owner;
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public void onPinSuccess() {
        // fragment is the one passed to RootSettingsFragment.showFragmentWithParentalCheck.
        owner.showFragment(fragment, tag);
    }

    @Override
    public void onPinFailure() {
        // Nothing to do here
    }

    @Override
    public void onPinDismissed() {
        // Nothing to do here
    }
}
