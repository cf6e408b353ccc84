/*
 * Clickable part of the no-calendars message. A tap opens the system sync settings, started from
 * CalendarsDialog.
 */
package com.welteno.android.module.settings.dialogs;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

class SyncSettingsSpan extends ClickableSpan {
    final CalendarsDialog fragment;

    SyncSettingsSpan(CalendarsDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(android.provider.Settings.ACTION_SYNC_SETTINGS));
    }
}
