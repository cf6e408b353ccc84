/*
 * Item-click handler for a ReminderPopup's list. It looks up the reminder at the clicked position
 * in the popup's adapter and passes it to the popup's listener if one is set. It then refreshes
 * the list and hides the popup.
 */
package com.welteno.android.module.reminders;

import android.view.View;
import android.widget.AdapterView;

import com.welteno.android.core.data.ScheduledItem;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final ReminderPopup popup;

    ItemClickListener(final ReminderPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ScheduledItem reminder = this.popup.adapter.getReminder(position);
        if (this.popup.listener != null) {
            this.popup.listener.onReminderSelected(reminder);
        }
        this.popup.adapter.notifyDataSetChanged();
        this.popup.hide();
    }
}
