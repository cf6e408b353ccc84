package com.welteno.android.module.live;

import android.view.View;

/** A listener to consume help hint clicks. */
class FirstTimeHintClickListener implements View.OnClickListener {
	final LivePlayerActivity activity;
	
	
	/**
	 * Constructs a new listener.
	 * @param activity the activity to which the listener belongs
	 */
	FirstTimeHintClickListener(LivePlayerActivity activity) {
		this.activity=activity;
	}
	

	@Override
	public void onClick(View v) {
		activity.helpScreen.setVisibility(View.GONE);
		activity.playerFragment.setControlsVisible(true);
		// commit() writes the flag synchronously before returning, unlike apply(), so it is stored
		// before the click finishes.
		activity.preferences.edit().putBoolean("IS_FIRST_TIME", false).commit();
	}
}
