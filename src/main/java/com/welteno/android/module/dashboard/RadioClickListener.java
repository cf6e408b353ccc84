/*
 * Opens the radio asset screen for a clicked channel, passing the ChannelDetails as the
 * PARAM_RADIO_ASSET extra.
 */
package com.welteno.android.module.dashboard;

import android.content.Intent;
import android.view.View;

import com.welteno.android.core.data.ChannelDetails;
import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;

/**
 * radio asset click listener
 * 
 *
 */
class RadioClickListener implements ItemClickListener<ChannelDetails> {
	/**
	 * Dashboard activity
	 */
	final DashboardActivity activity;
	
	/**
	 * Constructor that accepts dashboard activity
	 * @param activity activity reference
	 */
	RadioClickListener(DashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View view, ChannelDetails item) {
		// The action name is resolved through IntentActions for this activity; unlike playback
		// clicks, no lock is taken before starting it.
		Intent intent = new Intent(IntentActions.getActionName(activity, IntentAction.GOTO_RADIO_ASSET));
		intent.putExtra("PARAM_RADIO_ASSET", item);
		activity.startActivity(intent);
	}
}
