/*
 * Callback that ItemClickListener calls with the reminder clicked in a ReminderPopup.
 */
package com.welteno.android.module.reminders;

import com.welteno.android.core.data.ScheduledItem;

public interface ReminderSelectListener {
    void onReminderSelected(ScheduledItem reminder);
}
