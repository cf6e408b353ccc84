/*
 * Clickable tail of the empty-account message; a click opens the system add-account screen and
 * leaves the popup open.
 */
package com.welteno.android.module.reminders;

import android.content.Intent;
import android.provider.Settings;
import android.text.style.ClickableSpan;
import android.view.View;

class AddAccountSpan extends ClickableSpan {

    final AccountPopup popup;

    AddAccountSpan(AccountPopup accountPopup) {
        this.popup = accountPopup;
    }

    @Override
    public void onClick(View widget) {
        // NEW_TASK lets startActivity work even when popup.context is not an Activity.
        Intent addAccountIntent = new Intent(Settings.ACTION_ADD_ACCOUNT).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        popup.context.startActivity(addAccountIntent);
    }
}
