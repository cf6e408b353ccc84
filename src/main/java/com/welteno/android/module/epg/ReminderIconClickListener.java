/*
 * On click, shows the reminder popup anchored to the icon, filled with the delegate's reminder
 * events and the activity's logo URLs. initReminderIcon must already have created both the popup
 * and the delegate.
 */
package com.welteno.android.module.epg;

import android.view.View;

/**
 * Reminder icon click listener.
 */
class ReminderIconClickListener implements View.OnClickListener {

    final ReminderController controller;

    ReminderIconClickListener(ReminderController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View anchor) {
        controller.reminderManager.show(anchor, controller.activity.reminderManager.getEvents(), controller.activity.serviceLogoUrls);
    }
}
