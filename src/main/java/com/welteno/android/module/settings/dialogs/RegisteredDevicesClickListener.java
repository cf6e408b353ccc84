/*
 * Shows a new RegisteredDevicesDialog through RootSettingsFragment.showFragment. Unlike the PIN
 * settings, this path has no parental check.
 */
package com.welteno.android.module.settings.dialogs;

import android.view.View;

class RegisteredDevicesClickListener implements View.OnClickListener {
    final RootSettingsFragment rootFragment;

    RegisteredDevicesClickListener(RootSettingsFragment rootFragment) {
        this.rootFragment = rootFragment;
    }

    @Override
    public void onClick(View v) {
        RegisteredDevicesDialog registeredDevicesDialog = RegisteredDevicesDialog.newInstance();
        rootFragment.showFragment(registeredDevicesDialog, "RegisteredDevicesSettingsDialog");
    }
}
