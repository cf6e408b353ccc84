/*
 * Opens the parental PIN dialog in change-PIN mode over PinSettingsDialog. PinSettingsDialog is
 * set as its target fragment.
 */
package com.welteno.android.module.settings.dialogs;

import android.view.View;

class ChangePinClickListener implements View.OnClickListener {
    final PinSettingsDialog fragment;

    ChangePinClickListener(PinSettingsDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // This local fragment shadows the field; this.fragment below is the PinSettingsDialog.
        ParentalPinFragment fragment = ParentalPinFragment.newChangePinInstance();
        fragment.setTargetFragment(this.fragment, 0);
        fragment.show(this.fragment.getFragmentManager(), ParentalPinFragment.TAG);
    }
}
