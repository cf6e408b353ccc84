/*
 * Dismisses the owning factory reset confirm dialog when its cancel button is clicked, and does
 * nothing else.
 */
package com.welteno.android.module.settings.dialogs;

import android.view.View;

class FactoryResetCancelClickListener implements View.OnClickListener {

    final FactoryResetConfirmDialog fragment;

    FactoryResetCancelClickListener(FactoryResetConfirmDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.dismiss();
    }
}
