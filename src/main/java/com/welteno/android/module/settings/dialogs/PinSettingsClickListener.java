/*
 * Opens a new PinSettingsDialog through the root fragment's parental check, so a PIN may be asked
 * for first.
 */
package com.welteno.android.module.settings.dialogs;

import android.view.View;

class PinSettingsClickListener implements View.OnClickListener {
    final RootSettingsFragment rootFragment;

    PinSettingsClickListener(RootSettingsFragment rootFragment) {
        this.rootFragment = rootFragment;
    }

    @Override
    public void onClick(View v) {
        PinSettingsDialog parentalDialog = new PinSettingsDialog();
        rootFragment.showFragmentWithParentalCheck(parentalDialog, "PinSettingsDialog");
    }
}
