/*
 * Opens the EPG for the reminder at the tapped position, taken from the activity's adapter,
 * passing the application context rather than the activity.
 */
package com.welteno.android.module.reminders;

import android.view.View;
import android.widget.AdapterView;

import com.welteno.android.core.data.ScheduledItem;

class ReminderItemClickListener implements AdapterView.OnItemClickListener {

	private final ReminderListActivity activity;

	ReminderItemClickListener(final ReminderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ScheduledItem asset = this.activity.adapter.getReminder(position);
		EpgNavigator.openEpgForAsset(this.activity.getApplicationContext(), asset);
	}
}
