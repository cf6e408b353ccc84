/*
 * Dismisses the owning factory reset confirm dialog when its confirm button is clicked, and does
 * nothing else.
 */
package com.welteno.android.module.settings.dialogs;

import android.view.View;

class FactoryResetConfirmClickListener implements View.OnClickListener {

    final FactoryResetConfirmDialog fragment;

    FactoryResetConfirmClickListener(FactoryResetConfirmDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.dismiss();
    }
}
