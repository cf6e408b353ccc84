package com.welteno.android.module.live;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.util.ModuleUtils;

import java.util.ArrayList;
import java.util.List;

/** To handle user actions during event selection in events list. */
class ExtendedInfoDialogListener implements EventSelectionListener {
	final LivePlayerActivity activity;
	
	
	/**
	 * Constructs an event selection listener. 
	 * @param activity the activity to which the listener belongs
	 */
	ExtendedInfoDialogListener(LivePlayerActivity activity) {
		this.activity=activity;
	}
	

	@Override
	public void onEventSelected(List<ScheduledItem> events,int position) {
		// Selections are ignored whenever tryAcquireLock returns false.
		if (ModuleUtils.tryAcquireLock()) {
			FragmentTransaction sessionTransaction=activity.getSupportFragmentManager().beginTransaction();
			// Any dialog already shown under the same tag is removed in the same transaction, so
			// only one stays open.
			Fragment previousDialog=activity.getSupportFragmentManager().findFragmentByTag("EXTENDED_INFO_DIALOG");
			if (previousDialog!=null) {
				sessionTransaction.remove(previousDialog);
			}
			
			sessionTransaction.addToBackStack(null);

			ArrayList<ScheduledItem> actualEvents=null;
			if (events!=null&&!events.isEmpty()) {
				// The dialog gets its own copy of the list; an empty list is passed on as null.
				actualEvents=new ArrayList<ScheduledItem>(events);
			}

			ScheduledItem forSelection=events.get(position);

			LiveExtendedInfoDialog.newInstance(1,false,activity.currentAsset,activity.sourceType,forSelection,actualEvents,position).show(sessionTransaction,"EXTENDED_INFO_DIALOG");
		}
	}
}
