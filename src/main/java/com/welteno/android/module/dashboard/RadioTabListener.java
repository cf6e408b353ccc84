/*
 * Switches the ViewFlipper to the page whose position matches the checked radio button's position
 * in its group, so tabs and pages must be kept in the same order.
 */
package com.welteno.android.module.dashboard;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

/**
 * Listeners for tab radio group changes
 * 
 *
 */
class RadioTabListener implements RadioGroup.OnCheckedChangeListener {
	
	final DashboardActivity activity;
	
	final ViewFlipper flipper;
	
	RadioTabListener(DashboardActivity activity, ViewFlipper flipper) {
		this.activity = activity;
		this.flipper = flipper;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
		int index = group.indexOfChild(radioButton);
		flipper.setDisplayedChild(index);
	}
}
