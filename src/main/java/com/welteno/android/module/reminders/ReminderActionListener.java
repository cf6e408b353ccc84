package com.welteno.android.module.reminders;

import android.view.View;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;

/**
 * Callback for reminder actions on an asset.
 */
public interface ReminderActionListener {

    /**
     * Receives the view that triggered the action, the recording, its reminder and the page name.
     */
    void onReminderAction(final View view, RecordingItem asset, ScheduledItem reminder, String page_name);

}
