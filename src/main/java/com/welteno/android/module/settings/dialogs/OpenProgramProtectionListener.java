/*
 * Opens ProgramProtectionDialog from PinSettingsDialog. It passes all protection labels and the
 * label of the current rating, and sets PinSettingsDialog as the target so the chosen index comes
 * back through ProgramProtectionListener.
 */
package com.welteno.android.module.settings.dialogs;

import android.view.View;

class OpenProgramProtectionListener implements View.OnClickListener {
    final PinSettingsDialog fragment;

    OpenProgramProtectionListener(PinSettingsDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The rating is used directly as an index into the labels, so it must lie within
        // 0..size-1.
        ProgramProtectionDialog programProtectionSettings = ProgramProtectionDialog
                .newInstance(fragment.programProtectionLabels,
                        fragment.programProtectionLabels.get(fragment.protectionSettings.getRating()));
        programProtectionSettings.setTargetFragment(fragment, 0);
        fragment.showFragment(programProtectionSettings, "ProgramProtectionDialog");
    }
}
