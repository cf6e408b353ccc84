package com.welteno.android.module.reminders;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.ResultListener;

class ReminderListChangeListener implements ResultListener {

	private final ReminderListActivity activity;

	ReminderListChangeListener(final ReminderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(AsyncResult<? extends Identifiable> result) {
		// Reminders reload only once the grouped channels are there, and isResumed is set before
		// refreshReminders runs.
		if (this.activity.assetsAdapter.getItems() != null) {
			this.activity.isResumed = true;
			this.activity.refreshReminders();
		}
	}
}
