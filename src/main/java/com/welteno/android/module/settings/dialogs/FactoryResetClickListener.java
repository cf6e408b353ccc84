/*
 * Only shows FactoryResetConfirmDialog through the root fragment's FragmentManager. Nothing is
 * reset here.
 */
package com.welteno.android.module.settings.dialogs;

import android.view.View;

class FactoryResetClickListener implements View.OnClickListener {
    final RootSettingsFragment rootFragment;

    FactoryResetClickListener(RootSettingsFragment rootFragment) {
        this.rootFragment = rootFragment;
    }

    @Override
    public void onClick(View v) {
        FactoryResetConfirmDialog factoryResetConfirm = new FactoryResetConfirmDialog();

        factoryResetConfirm.show(rootFragment.getFragmentManager(),
                FactoryResetConfirmDialog.TAG);
    }
}
