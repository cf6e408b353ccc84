/*
 * Clickable part of the empty-accounts message. A tap opens the system screen for adding an
 * account, started with FLAG_ACTIVITY_NEW_TASK.
 */
package com.welteno.android.module.settings.dialogs;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

class AddAccountSpan extends ClickableSpan {
    final AccountsDialog fragment;

    AddAccountSpan(AccountsDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(
                android.provider.Settings.ACTION_ADD_ACCOUNT)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
